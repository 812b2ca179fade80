/*
 * Declares the facade interface through which callers ask for the payment assistance options of an
 * account and contract, returned as a flow of Either-wrapped results.
 */
package au.com.mitenor.aglenergydev.domain.paymentassistance

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance
import kotlinx.coroutines.flow.Flow

object PaymentAssistanceContract {
    interface Facade {
        fun getPaymentAssistanceAvailability(
            accountNumber: String,
            contractNumber: String,
            hasBill: Boolean,
            hasBillSmoothing: Boolean
        ): Flow<Either<PaymentAssistance>>
    }
}
