/*
 * Implements the facade by fetching assistance data for the account and contract from the
 * repository and applying rightMap to that flow. rightMap runs each repository result through the
 * mapper, which turns it into the domain model.
 */
package au.com.mitenor.aglenergydev.domain.paymentassistance

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.paymentassistance.PaymentAssistanceContract.Repository as PaymentAssistanceRepository
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistance
import au.com.mitenor.aglenergydev.domain.paymentassistance.model.PaymentAssistanceMapper
import au.com.mitenor.aglenergydev.util.rightMap
import kotlinx.coroutines.flow.Flow

class PaymentAssistanceFacade(private val paymentAssistanceRepository: PaymentAssistanceRepository) :
    PaymentAssistanceContract.Facade {
    /**
     * The two flags never reach the repository. They only decide which reason the mapper attaches
     * to unavailable options.
     */
    override fun getPaymentAssistanceAvailability(
        accountNumber: String,
        contractNumber: String,
        hasBill: Boolean,
        hasBillSmoothing: Boolean
    ): Flow<Either<PaymentAssistance>> =
        paymentAssistanceRepository.get(accountNumber, contractNumber).rightMap { paymentAssistance ->
            PaymentAssistanceMapper.map(paymentAssistance, hasBill, hasBillSmoothing)
        }
}
