package au.com.mitenor.aglenergydev.data.battery

import au.com.mitenor.aglenergydev.data.battery.model.Readings
import io.reactivex.Single

/**
 * Groups the battery state-of-charge contract so callers depend on the interface, not on the
 * Retrofit-backed class.
 */
object StateOfChargeContract {

    interface Repository {
        /**
         * Get battery readings.
         *   @param contractId Contract id for the customer.
         */
        fun getReadings(contractId: String): Single<Readings>
    }

}
