/*
 * Models the plan-details JSON as immutable values that Moshi's generated adapters build field by
 * field, with nested types grouping each discount, credit, fee and rate block. Callers only read
 * it after parsing; nothing here parses, checks or changes values.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/**
 * Non-null properties such as contractNumber and both rate lists make the generated adapter throw
 * if the JSON omits them or sends null, while nullable ones become null when absent. moveInDate
 * needs a LocalDate adapter registered on the Moshi instance, since Moshi has none built in.
 */
@JsonClass(generateAdapter = true)
data class ViewPlanResponse(
    val contractNumber: String,
    val fuelType: String,
    val contractType: String,
    val campaignName: String?,
    val productCode: String,
    val productName: String,
    val billFrequency: String?,
    val greenEnergy: String?,
    val moveInDate: LocalDate?,
    val contractTerm: Int?,
    val prepay: String?,
    val billSmoothing: String?,
    val guaranteedDiscount: String?,
    val payOnTime: PayOnTime?,
    val dualFuel: DuelFuel?,
    val loyaltyReward: String?,
    val bonusTerm: String?,
    val accountCredit: AccountCredit?,
    val timeOfUse: TimeOfUse?,
    val pricingOption: PricingOption?,
    val gstInclusiveRates: List<Rate>,
    val gstExclusiveRates: List<Rate>,
    val termFee: TermFee?,
    val bonuses: List<Bonus>?,
    val directDebit: DirectDebit?,
    val guaranteedDiscountType: String?,
    val changePlan: Link?
) {

    /**
     * A missing price is read as null, not zero, so display code must handle it; kind and title
     * are required in every rate.
     */
    @JsonClass(generateAdapter = true)
    data class Rate(
        val validTo: String?,
        val type: String?,
        val price: Double?,
        val kind: String,
        val title: String
    )

    @JsonClass(generateAdapter = true)
    data class DuelFuel(
        val discount: String?,
        val ongoing: String?,
        val type: String?,
        val onceOff: String?
    )

    @JsonClass(generateAdapter = true)
    data class PayOnTime(
        val discount: String?,
        val type: String?
    )

    @JsonClass(generateAdapter = true)
    data class DirectDebit(
        val discount: String?,
        val type: String?
    )

    @JsonClass(generateAdapter = true)
    data class AccountCredit(
        val onceOff: String?,
        val annual: String?
    )

    @JsonClass(generateAdapter = true)
    data class TimeOfUse(
        val prior: String?,
        val date: String?,
        val description: String?,
        val percentage: String?,
        val time: String?,
        val type: String?
    )

    @JsonClass(generateAdapter = true)
    data class TermFee(
        val values: String?,
        val text: String?
    )

    /**
     * Bonus values and text stay raw strings, with no numeric parsing.
     */
    @JsonClass(generateAdapter = true)
    data class Bonus(
        val value: String?,
        val text: String?
    )

    @JsonClass(generateAdapter = true)
    data class PricingOption(
        val text: String?,
        val value: String?
    )
}
