/*
 * Declares the repository contract that supplies solar health details for a given contract number
 * as a flow of Either results.
 */
package au.com.mitenor.aglenergydev.data.solarhealth

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.solarhealth.model.SolarHealthDetails
import kotlinx.coroutines.flow.Flow

object SolarHealthDetailsContract {
    interface Repository {
        fun getSolarHealthDetails(contractNumber: String): Flow<Either<SolarHealthDetails>>
    }
}
