/*
 * Turns a telco plan from the service hub into the flat list of ViewPlanSection rows that
 * ViewPlanTabAdapter shows. Each list has one Title, then Field rows with localized keys, then
 * WebLink rows carrying an analytics tag. mapMobile can drop rows: the excess-charge link when its
 * URL is null, and any Field whose value is null. mapNBN keeps every row. Both methods format the
 * monthly cost the same way, and Context is used only to read string resources.
 */
package au.com.mitenor.aglenergydev.view.viewplan.model

import android.content.Context
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub
import au.com.mitenor.aglenergydev.util.roundTo

class TelcoViewPlanSectionMapper(private val context: Context) {
    /**
     * The suppression covers the final cast. filterNot yields a list of nullable sections, and the
     * cast to List<ViewPlanSection> holds only because the filter has removed every null. Up to
     * ten sections come back in the listed order. The cost row is always kept, because getString
     * returns a non-null string.
     */
    @Suppress("UNCHECKED_CAST")
    fun mapMobile(mobileViewPlan: TelcoServiceHub.Setting.TelcoViewPlan.MobileViewPlan): List<ViewPlanSection> = mutableListOf(
        ViewPlanSection.Title(context.getString(R.string.view_plan_features_plan_details_section_title)),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_mobile_number),
            value = mobileViewPlan.mobileNumber
        ),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_account_number),
            value = mobileViewPlan.accountNumber
        ),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_service_number),
            value = mobileViewPlan.serviceNumber
        ),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_sim_number),
            value = mobileViewPlan.simCardNumber
        ),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_personal_unlocking_key),
            value = mobileViewPlan.personalUnlockingKey
        ),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_cost_of_plan),
            value = context.getString(
                R.string.service_hub_cost_per_month,
                context.getString(R.string.dollar_amount, mobileViewPlan.planMonthlyCost.roundTo(2))
            )
        ),
        mobileViewPlan.excessChargeInformationUrl?.let {
            // When excessChargeInformationUrl is null, this let yields null, and the filter at the
            // end removes it. The row then disappears instead of showing a link with no target.
            ViewPlanSection.WebLink(
                key = context.getString(R.string.view_plan_excess_charge_warning),
                webUrl = it,
                analyticTag = ANALYTICS_MOBILE_EXCESS_CHARGE_SELECTED
            )
        },
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_contract_type),
            value = mobileViewPlan.contractType.value
        ),
        ViewPlanSection.WebLink(
            key = context.getString(R.string.view_plan_important_documents),
            webUrl = mobileViewPlan.criticalInformationSummary,
            analyticTag = ANALYTICS_MOBILE_IMPORTANT_DOCUMENT_SELECTED
        )
    ).filterNot { it == null || (it is ViewPlanSection.Field && it.value == null) } as List<ViewPlanSection>

    /**
     * Unlike mapMobile, nothing is filtered, so all six sections come back in this order. A Field
     * keeps its place even if its value is null. The cost row rounds planMonthlyCost with
     * roundTo(2), puts the result into dollar_amount, and then puts that text into
     * service_hub_cost_per_month.
     */
    fun mapNBN(nbnViewPlan: TelcoServiceHub.Setting.TelcoViewPlan.NBNViewPlan): List<ViewPlanSection> = mutableListOf(
        ViewPlanSection.Title(context.getString(R.string.view_plan_features_plan_details_section_title)),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_account_number),
            value = nbnViewPlan.accountNumber
        ),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_connection_address),
            value = nbnViewPlan.address
        ),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_service_number),
            value = nbnViewPlan.serviceNumber
        ),
        ViewPlanSection.Field(
            key = context.getString(R.string.view_plan_cost_of_plan),
            value = context.getString(
                R.string.service_hub_cost_per_month,
                context.getString(R.string.dollar_amount, nbnViewPlan.planMonthlyCost.roundTo(2))
            )
        ),
        ViewPlanSection.WebLink(
            key = context.getString(R.string.view_plan_important_documents),
            webUrl = nbnViewPlan.criticalInformationSummary,
            analyticTag = ANALYTICS_NBN_IMPORTANT_DOCUMENT_SELECTED
        )
    )

    /**
     * Each tag travels with its WebLink and reaches the adapter's callback as the second argument
     * when the link is tapped. The two important-document tags differ only in their mobile or nbn
     * segment.
     */
    private companion object {
        private const val ANALYTICS_MOBILE_IMPORTANT_DOCUMENT_SELECTED = "cta.servicehub:mobile:viewplan:important-document"
        private const val ANALYTICS_MOBILE_EXCESS_CHARGE_SELECTED = "cta.servicehub:mobile:viewplan:excesscharges"
        private const val ANALYTICS_NBN_IMPORTANT_DOCUMENT_SELECTED = "cta.servicehub:nbn:viewplan:important-document"
    }
}
