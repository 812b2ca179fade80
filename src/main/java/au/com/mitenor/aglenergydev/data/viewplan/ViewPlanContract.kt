/*
 * Declares how to fetch a plan by contract number as a flow of success-or-error results.
 */
package au.com.mitenor.aglenergydev.data.viewplan

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.viewplan.model.ViewPlanResponse
import kotlinx.coroutines.flow.Flow

object ViewPlanContract {
    interface Repository {
        fun getViewPlan(contractNumber: String): Flow<Either<ViewPlanResponse>>
    }
}
