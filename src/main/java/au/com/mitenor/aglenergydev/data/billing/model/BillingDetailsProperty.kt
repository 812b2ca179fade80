/*
 * Models a property's billing details as one of two variants: an energy account holding a single
 * contract, or a telecommunications account. Each variant has its own bill subtype, payable amount
 * and optional dates. Because the class is sealed, a when over it can cover both cases
 * exhaustively.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import org.threeten.bp.LocalDate

sealed class BillingDetailsProperty {
    data class Energy(
        val address: String?,
        val accountNumber: String,
        val contract: Contract,
        val paymentExtension: Link
    ) : BillingDetailsProperty() {
        /**
         * Only the contract number, resource type, bill and payable amount are required. Every
         * other field defaults to null or false, so an unset flag reads as false.
         */
        data class Contract(
            val contractNumber: String,
            val resourceType: ResourceType,
            val bill: Bill.Energy,
            val payableAmount: Double,
            val instalmentPlan: InstalmentPlan.Detailed? = null,
            val extendedPayment: ExtendedPayment? = null,
            val amountBroughtForward: Double? = null,
            val hasDirectDebit: Boolean = false,
            val hasPendingPayment: Boolean = false,
            val hasPaymentExtension: Boolean = false,
            val isOverdue: Boolean = false,
            val nextBillDate: LocalDate? = null,
            val nextPaymentDate: LocalDate? = null
        )
    }

    data class Telecommunications(
        val account: Account
    ) : BillingDetailsProperty() {
        /**
         * Unlike the energy contract, every field here is required except the two optional dates.
         */
        data class Account(
            val accountNumber: String,
            val nextBillDate: LocalDate? = null,
            val payableAmount: Double,
            val carriedForwardCharges: Double,
            val paymentUrl: WebUrl,
            val hasDirectDebit: Boolean,
            val extendedPaymentDueDate: LocalDate? = null,
            val services: List<TelcoService>,
            val bill: Bill.Telecommunications
        )
    }
}
