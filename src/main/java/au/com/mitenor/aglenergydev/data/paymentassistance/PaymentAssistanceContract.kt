package au.com.mitenor.aglenergydev.data.paymentassistance

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistance
import kotlinx.coroutines.flow.Flow

/**
 * Groups the payment assistance data contracts so implementations and callers share one interface.
 */
object PaymentAssistanceContract {

    /**
     * Interface for payment assistance repository.
     */
    interface Repository {

        /**
         * Gets payment assistance by [accountNumber] and [contractNumber].
         * Provides [PaymentAssistance] if the get is successful.
         */
        fun get(
            accountNumber: String,
            contractNumber: String
        ): Flow<Either<PaymentAssistance>>
    }
}
