/*
 * Holds the bill details for either an energy contract or a telecommunications account as a closed
 * set of parcelable values that can be passed between Android components.
 */
package au.com.mitenor.aglenergydev.domain.billing.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.billing.model.ExtendedPayment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

sealed class BillDetailsProperty : Parcelable {

    @Parcelize
    data class Energy(
        val address: String?,
        val accountNumber: String,
        val contract: Contract
    ) : BillDetailsProperty() {

        /**
         * Only contractNumber, resourceType and bill are required; a contract built from just
         * these has no plan, extension or next payment date and reads as not overdue.
         */
        @Parcelize
        data class Contract(
            val contractNumber: String,
            val resourceType: ResourceType,
            val bill: Bill.Energy,
            val instalmentPlan: InstalmentPlan.Detailed? = null,
            val extendedPayment: ExtendedPayment? = null,
            val nextPaymentDate: LocalDate? = null,
            val hasPendingPayment: Boolean = false,
            val hasPaymentExtension: Boolean = false,
            val isOverdue: Boolean = false,
        ) : Parcelable

    }

    @Parcelize
    data class Telecommunications(
        val account: Account
    ) : BillDetailsProperty() {

        /**
         * Unlike the dates and identifier, the amounts and service flags have no defaults and must
         * always be supplied.
         */
        @Parcelize
        data class Account(
            val accountNumber: String,
            val identifier: String? = null,
            val nextBillDate: LocalDate? = null,
            val nextPaymentDate: LocalDate? = null,
            val payableAmount: Double,
            val paymentUrl: WebUrl,
            val carriedForwardCharges: Double,
            val hasCarriedForwardCharges: Boolean,
            val hasDirectDebit: Boolean,
            val extendedPaymentDueDate: LocalDate? = null,
            val hasMobile: Boolean,
            val hasBroadband: Boolean,
            val hasHomePhone: Boolean,
            val bill: Bill.Telecommunications
        ) : Parcelable
    }
}
