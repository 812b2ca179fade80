/*
 * Defines the closed set of row models for a bill list, where each row carries display strings,
 * colour resource ids and the domain object it refers to. Every row also carries an id through the
 * abstract property. Because the class is sealed, exhaustive `when` expressions over BillSection
 * cover every row kind without an else branch, and they stop compiling until a new subtype is
 * handled. Data classes derive equals, hashCode and copy from their constructor properties,
 * including the var isLast flags.
 */
package au.com.mitenor.aglenergydev.view.billing.model

import androidx.annotation.ColorRes
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.billing.model.Contract
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.util.Equatable
import org.threeten.bp.LocalDate

sealed class BillSection : Equatable {

    /**
     * Every subtype takes this as its first constructor parameter, so it is part of that subtype's
     * equals and hashCode.
     */
    abstract val id: Int

    /**
     * Every parameter but id has a default, so Header(5) builds an untitled header with isFirst
     * and extraMargin both false.
     */
    data class Header (
        override val id: Int,
        val title: String? = null,
        val isFirst: Boolean = false,
        val extraMargin: Boolean = false
    ) : BillSection()

    data class SubHeader(
        override val id: Int,
        val title: String? = null,
        val value: String? = null,
        val isFirst: Boolean = false,
        val fullDivider: Boolean = false,
        val accessibilityLabel: String? = null
    ) : BillSection()

    /**
     * isLast is a var, so it can be set after construction, but as a constructor property it
     * changes equals and hashCode, so mutate it only while the instance is not held in a
     * hash-based collection.
     */
    data class EnergyBill(
        override val id: Int,
        val resourceType: ResourceType,
        val icon: Int?,
        val status: String,
        val amount: String,
        val accessibilityLabel: String,
        val amountTextColor: Int = R.color.black,
        val actionTextColor: Int = R.color.black,
        val isActionable: Boolean = true,
        val hasBill: Boolean = false,
        val property: BillListProperty,
        val contractNumber: String,
        val billId: String? = null,
        val action: String? = null,
        val nextPaymentDate: LocalDate? = null,
        val nextBillDate: LocalDate? = null,
        var isLast: Boolean = false
    ) : BillSection()

    /**
     * Unlike EnergyBill, this row holds the specific EnergyAccount and its Contract rather than a
     * whole BillListProperty and a contract number string.
     */
    data class EnergyAccountBill(
        override val id: Int,
        val resourceType: ResourceType,
        val icon: Int?,
        val status: String,
        val amount: String,
        val accessibilityLabel: String,
        val amountTextColor: Int = R.color.black,
        val actionTextColor: Int = R.color.black,
        val isActionable: Boolean = true,
        val hasBill: Boolean = false,
        val account: BillListProperty.EnergyAccounts.Success.Account.EnergyAccount,
        val contract: Contract,
        val action: String? = null,
        val directDebitText: String? = null,
        val nextBillDate: LocalDate? = null,
        var isLast: Boolean = false
    ) : BillSection()

    /**
     * Here isLast is a val, unlike the other row kinds with that flag, so marking the final row
     * needs copy(isLast = true); action and amount default to empty strings and isActionable to
     * false.
     */
    data class TelecommunicationsBill(
        override val id: Int,
        val icon: Int?,
        val title: String,
        val status: String,
        val action: String = "",
        val amount: String = "",
        val isActionable: Boolean = false,
        val billId: String? = null,
        val accountNumber: String,
        val accessibilityLabel: String,
        @ColorRes val amountTextColor: Int = R.color.black,
        @ColorRes val actionTextColor: Int = R.color.black,
        val property: BillListProperty.Telecommunications.Success,
        val hasDirectDebit: Boolean = false,
        val nextPaymentDate: LocalDate? = null,
        val isLast: Boolean = false
    ) : BillSection()

    /**
     * billId is non-null here, unlike the optional billId of the current-bill rows, and the amount
     * colour defaults to grey_6 instead of black.
     */
    data class PastBill(
        override val id: Int,
        val icon: Int?,
        val title: String?,
        val status: String,
        val amount: String,
        val amountTextColor: Int = R.color.grey_6,
        val billId: String,
        val accessibilityLabel: String,
        var isLast: Boolean = false
    ) : BillSection()

    data class BillError(
        override val id: Int,
        val icon: Int?,
        val title: String,
        val status: String
    ) : BillSection()

    /**
     * Has no icon; the failing product is given by productType together with a messagingEntryPoint
     * string.
     */
    data class BillErrorRefactored(
        override val id: Int,
        val title: String,
        val status: String,
        val productType: ProductType,
        val messagingEntryPoint: String
    ) : BillSection()

    /**
     * isLast has no default here, so every caller must state it.
     */
    data class Property(
        override val id: Int,
        val icon: Int?,
        val title: String?,
        val subtitle: String?,
        val property: BillListProperty,
        val accessibilityLabel: String,
        var isLast: Boolean
    ) : BillSection()
}
