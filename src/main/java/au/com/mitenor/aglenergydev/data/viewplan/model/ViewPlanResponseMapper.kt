/*
 * Converts a ViewPlanResponse into a ViewPlan made of two flat lists of display sections: plan
 * details with features and discounts, and rates grouped by GST. mapViewPlanRate reads every label
 * from Android string resources and passes each discount through appendDiscountType. It then hands
 * the pieces to mapFeatures and mapRates, which assemble the lists and drop any Field whose value
 * is null. The object holds no per-call state; the shared formatter and constants are its only
 * fields.
 */
package au.com.mitenor.aglenergydev.data.viewplan.model

import android.content.Context
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.viewplan.model.ViewPlan
import au.com.mitenor.aglenergydev.view.viewplan.model.ViewPlanSection
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object ViewPlanResponseMapper {
    val currencyFormatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)

    private const val FEED_IN_TARIFF_RATE = "Feed-in tariff"
    private const val RATE_HEADER = "header"

    /**
     * The pattern keeps at most two fraction digits and no trailing zeros, so rate rows and the
     * feed-in row render numbers the same way.
     */
    private val decimalFormatter = DecimalFormat("0.##") // 1 -> 1, 1.0 -> 1, 1.35 -> 1.35, 0.5 -> 0.5

    /**
     * The context is used only to look up strings and plurals; the result is features first, then
     * rates.
     */
    fun mapViewPlanRate(response: ViewPlanResponse, context: Context): ViewPlan {

        val directDebitTitle = context.getString(R.string.view_plan_feature_direct_debit_discount)
        // A missing discount object gives a null type, so appendDiscountType returns null and the
        // row is filtered out below.
        val directDebitDiscount = response.directDebit?.discount.appendDiscountType(
            context,
            response.directDebit?.type
        )

        val dualFuelTitle = context.getString(R.string.view_plan_feature_dual_fuel_discount)
        val dualFuelDiscount = response.dualFuel?.discount.appendDiscountType(
            context,
            response.dualFuel?.type
        )

        val ongoingDualFuelOptionTitle =
            context.getString(R.string.view_plan_feature_ongoing_dual_fuel_discount)
        // The ongoing text is shown as received, with no discount type appended.
        val ongoingDualFuelOptionText = response.dualFuel?.ongoing

        val guaranteedOngoingDiscountTitle =
            context.getString(R.string.view_plan_feature_guaranteed_ongoing_discount)
        val guaranteedOngoingDiscountValue =
            response.guaranteedDiscount.appendDiscountType(context, response.guaranteedDiscountType)

        val bonusValueTitle = context.getString(R.string.view_plan_feature_bonus_value)
        // Both parts must be present and non-empty, because ifEmpty turns "" into null. For
        // example, reward "50" and term "year" give "50 every year", while an empty term makes the
        // whole value null.
        val bonusValueText = response.loyaltyReward
            ?.ifEmpty { null }
            ?.let { reward ->
                response.bonusTerm
                    ?.ifEmpty { null }
                    ?.let { term ->
                        "$reward every $term"
                    }
            }
        val payOnTimeTitle =
            context.getString(R.string.view_plan_feature_pay_on_time)
        val payOnTimeValue = response.payOnTime?.discount.appendDiscountType(
            context,
            response.payOnTime?.type
        )

        val oneOffDiscountTitle = context.getString(R.string.view_plan_feature_one_off_discount)
        val oneOffDiscountOnceOff = response.accountCredit?.onceOff

        val annualTitle = context.getString(R.string.view_plan_feature_annual)
        val annualText = response.accountCredit?.annual

        // The order of this list is the display order; filtering on null values removes rows with
        // nothing to show.
        val featuresAndDiscounts: List<ViewPlanSection> = listOf(
            ViewPlanSection.Field(directDebitTitle, directDebitDiscount),
            ViewPlanSection.Field(dualFuelTitle, dualFuelDiscount),
            ViewPlanSection.Field(ongoingDualFuelOptionTitle, ongoingDualFuelOptionText),
            ViewPlanSection.Field(guaranteedOngoingDiscountTitle, guaranteedOngoingDiscountValue),
            ViewPlanSection.Field(bonusValueTitle, bonusValueText),
            ViewPlanSection.Field(payOnTimeTitle, payOnTimeValue),
            ViewPlanSection.Field(oneOffDiscountTitle, oneOffDiscountOnceOff),
            ViewPlanSection.Field(annualTitle, annualText),
        ).filter { it.value != null }
            .let { featuresAndDiscounts ->
                if (featuresAndDiscounts.isEmpty()) {
                    // An empty list is returned unchanged, so the section title never appears
                    // without rows under it.
                    featuresAndDiscounts
                } else {
                    // The divider on this title separates the discounts block from the plan
                    // details placed above it by mapFeatures.
                    val titleBlock = listOf<ViewPlanSection>(
                        ViewPlanSection.Title(
                            context.getString(R.string.view_plan_features_and_discount_section_title),
                            divider = true
                        ),
                    )
                    titleBlock + featuresAndDiscounts
                }
            }

        // The GST-inclusive rates are searched first, and the exclusive rates are used only when
        // no usable feed-in row is found there.
        val feedInValue =
            checkRatesForFeedInTariff(response.gstInclusiveRates)
                ?: checkRatesForFeedInTariff(response.gstExclusiveRates)

        // term.toInt() only picks the plural form; the term itself fills the format argument.
        val durationValue = response.contractTerm?.let { term ->
            context.resources.getQuantityString(
                R.plurals.view_plan_feature_plan_duration_value,
                term.toInt(),
                term
            )
        }
        val featuresAndDetails = mapFeatures(
            context,
            response.pricingOption?.text,
            durationValue,
            feedInValue,
            featuresAndDiscounts
        )

        // Headers are kept so they can become subtitles
        val includesGst = response.gstInclusiveRates
            .filter {
                // Every other inclusive row needs a price and a non-empty type, since mapRates
                // formats both into the value.
                it.kind == RATE_HEADER ||
                        (it.price != null &&
                                !it.type.isNullOrEmpty())
            }
        val excludesGst = response.gstExclusiveRates
            .filter {
                // Headers are not kept here, so the GST-exclusive group never gets subtitles.
                it.price != null &&
                        !it.type.isNullOrEmpty()
            }
        val rates = mapRates(context, includesGst, excludesGst)

        return ViewPlan(featuresAndDetails, rates)
    }

    /**
     * Builds each GST group separately and gives it a title only when the group has rows. For
     * example, one header and two priced inclusive rates with no exclusive rates give Title,
     * SubTitle, Field and Field.
     */
    private fun mapRates(
        context: Context,
        includesGst: List<ViewPlanResponse.Rate>,
        excludesGst: List<ViewPlanResponse.Rate>
    ): List<ViewPlanSection> {
        val includeRates: MutableList<ViewPlanSection> =
            includesGst
                .map {
                    if (it.kind == RATE_HEADER) {
                        ViewPlanSection.SubTitle(it.title)
                    } else {
                        ViewPlanSection.Field(
                            it.title,
                            "${decimalFormatter.format(it.price)} ${it.type}",
                            isRate = true
                        )
                    }
                }
                .toMutableList()

        val excludeRates: MutableList<ViewPlanSection> =
            excludesGst.map {
                ViewPlanSection.Field(
                    it.title,
                    "${decimalFormatter.format(it.price)} ${it.type}",
                    isRate = true
                )
            }.toMutableList()

        if (includeRates.isNotEmpty()) {
            // Inserting at index 0 puts the title ahead of the rows it labels.
            includeRates.add(
                0,
                ViewPlanSection.Title(context.getString(R.string.view_plan_rates_include_gst))
            )
        }

        if (excludeRates.isNotEmpty()) {
            excludeRates.add(
                0,
                ViewPlanSection.Title(
                    context.getString(R.string.view_plan_rates_exclude_gst),
                    divider = true
                )
            )
        }

        // The inclusive group always comes first; the divider on the exclusive title marks where
        // that group ends.
        return includeRates.plus(excludeRates)
    }

    private fun checkRatesForFeedInTariff(ratesToCheck: List<ViewPlanResponse.Rate>): String? {
        // Only the first row with this exact title is checked. If that row lacks a price or type,
        // the result is null even when a later row matches.
        val feedInTariff = ratesToCheck.firstOrNull { it.title == FEED_IN_TARIFF_RATE }
        if (feedInTariff != null &&
            feedInTariff.price != null &&
            feedInTariff.type != null
        ) {
            return "${decimalFormatter.format(feedInTariff.price)} ${feedInTariff.type}"
        }
        return null
    }

    /**
     * The plan details title stays even when all three detail fields are null, because the filter
     * removes only Field entries and keeps Title entries. The features block, which carries its
     * own title, follows the pricing option.
     */
    private fun mapFeatures(
        context: Context,
        pricingOption: String?,
        planDuration: String?,
        solarFeedIn: String?,
        featuresAndDiscount: List<ViewPlanSection>
    ): List<ViewPlanSection> = (
            listOf<ViewPlanSection>(
                ViewPlanSection.Title(
                    context.getString(R.string.view_plan_features_plan_details_section_title)
                ),
                ViewPlanSection.Field(
                    context.getString(R.string.view_plan_feature_plan_duration),
                    planDuration
                ),
                ViewPlanSection.Field(
                    context.getString(R.string.view_plan_feature_solar_business),
                    solarFeedIn,
                    isRate = true
                ),
                ViewPlanSection.Field(
                    context.getString(R.string.view_plan_feature_pricing_option),
                    pricingOption
                ),
            ) + featuresAndDiscount
            ).filter { !(it is ViewPlanSection.Field && it.value == null) }

    /**
     * A null type returns null. Otherwise the type is compared with three localised type names,
     * and a match formats the receiver into the matching template. The return inside let leaves
     * the whole function, because let is inline. Any other type yields "value type", such as "5%
     * other".
     */
    private fun String?.appendDiscountType(context: Context, type: String?): String? =
        type?.let {
            if (it == context.getString(R.string.view_plan_discount_type_usage)) {
                return context.getString(R.string.view_plan_discount_type_value_usage, this)
            }
            if (it == context.getString(R.string.view_plan_discount_type_supply)) {
                return context.getString(R.string.view_plan_discount_type_value_supply, this)
            }
            if (it == context.getString(R.string.view_plan_discount_type_combined)) {
                return context.getString(R.string.view_plan_discount_type_value_combined, this)
            }
            return "$this $it"
        }
}
