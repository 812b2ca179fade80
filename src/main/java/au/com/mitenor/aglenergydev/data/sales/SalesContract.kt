/*
 * Declares the sales data contract: a repository that exposes in-app sales services as a Flow of
 * Either.
 */
package au.com.mitenor.aglenergydev.data.sales

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import kotlinx.coroutines.flow.Flow

object SalesContract {

    interface Repository {
        fun getInAppSales(): Flow<Either<List<InAppSalesService>>>
    }
}
