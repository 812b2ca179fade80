/*
 * Models a contract's billing state as one of five parcelable variants, each holding the resource
 * type and only the fields that state needs, so callers can branch on the variant instead of
 * checking flags.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.billing.model.response.OutstandingBill
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

/**
 * Because the class is sealed, a `when` over a Contract can list all five subclasses without an
 * else branch, and adding a variant makes such a `when` stop compiling until it handles the new
 * one.
 */
sealed class Contract : Parcelable {

    /**
     * Every variant must supply this, including the error variant.
     */
    abstract val resourceType: ResourceType

    /**
     * Unlike the outstanding-bill variant, nextPaymentDate here can never be null.
     */
    @Parcelize
    data class BillSmoothing(
        override val resourceType: ResourceType,
        val contractNumber: String,
        val amount: Double,
        val hasPendingPayment: Boolean,
        val billSmoothingAmount: Double,
        val nextPaymentDate: LocalDate,
        val billSmoothing: WebUrl,
        val paymentUrl: WebUrl,
    ) : Contract()

    /**
     * instalmentPlan and nextPaymentDate may be null.
     */
    @Parcelize
    data class WithOutstandingBill(
        override val resourceType: ResourceType,
        val contractNumber: String,
        val amount: Double,
        val isOverdue: Boolean,
        val isRestricted: Boolean,
        val hasPendingPayment: Boolean,
        val instalmentPlan: InstalmentPlan.Energy?,
        val outstandingBill: OutstandingBill.Energy,
        val hasAmountBroughtForward: Boolean,
        val nextPaymentDate: LocalDate?,
    ) : Contract()

    @Parcelize
    data class WithNoOutstandingBill(
        override val resourceType: ResourceType,
        val contractNumber: String,
        val amount: Double,
        val hasPendingPayment: Boolean,
        val isOverdue: Boolean,
        val isRestricted: Boolean,
        val nextBillDate: LocalDate?,
    ) : Contract()

    /**
     * Only the contract number is carried, with no amount or dates.
     */
    @Parcelize
    data class Inflight(
        override val resourceType: ResourceType,
        val contractNumber: String,
    ) : Contract()

    /**
     * The one variant without a contract number.
     */
    @Parcelize
    data class EnergyContractError(
        override val resourceType: ResourceType,
        val messagingEntryPoint: String,
    ) : Contract()
}
