/*
 * Declares the meter read data contract, keyed by contract id: fetching a contract's read, and
 * submitting a new read that returns an overview, each as a Flow of Either results.
 */
package au.com.mitenor.aglenergydev.data.meterread

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmission
import kotlinx.coroutines.flow.Flow

object MeterReadContract {
    interface Repository {
        fun get(contractId: String): Flow<Either<MeterRead>>

        fun set(
            contractId: String,
            submission: MeterReadSubmission,
        ): Flow<Either<MeterReadOverview>>
    }
}
