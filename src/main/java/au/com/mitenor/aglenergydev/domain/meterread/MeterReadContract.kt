/*
 * Declares the domain-level Facade for meter reads. It loads a contract's reading and submits
 * meters, each as a Flow of Either results, and gives a synchronous check of whether the meters
 * may be submitted.
 */
package au.com.mitenor.aglenergydev.domain.meterread

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import kotlinx.coroutines.flow.Flow

object MeterReadContract {

    interface Facade {
        fun getMeterRead(contractId: String): Flow<Either<MeterRead>>

        fun submitMeters(contractId: String, meters: List<Meter>): Flow<Either<MeterReadOverview>>

        fun canSubmitMeters(
            meters: List<Meter>,
            wasFailedRegisterMostRecentlyChanged: Boolean
        ) : Boolean
    }
}
