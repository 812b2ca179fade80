/*
 * Turns service hub data into an ordered list of view items for a list screen. One path builds
 * items from a ServiceHubResponse and a contract number, and adds some options only when their
 * part of the response is present. The other path converts each telco setting into exactly one
 * option or link option. Every item's tap is bound by method reference to a caller-supplied
 * Listeners implementation, so a selection reaches the caller with either a contract or service
 * number, or a WebUrl.
 */
package au.com.mitenor.aglenergydev.view.servicehub

import android.content.Context
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl

object ServiceHubItemMapper {
    /**
     * Every method has an empty default body, so an implementer overrides only the selections it
     * handles, and a tap on any other item does nothing.
     */
    interface Listeners {
        fun meterReadSelected(contractNumber: String) {}

        fun managePlanSelected(contractNumber: String) {}

        fun pastUsageSelected(contractNumber: String) {}

        fun manageMobileSelected(url: WebUrl) {}

        fun orderReplacementSelected(url: WebUrl) {}
    }

    /**
     * The order is fixed: meter read when ssmr is non-null, then past usage, then a settings
     * header followed by manage plan when managePlan is non-null. With neither ssmr nor managePlan
     * present, the result holds only the past usage option.
     */
    fun map(
        context: Context,
        serviceHubSelectionListeners: Listeners,
        serviceHubResponse: ServiceHubResponse,
        contractNumber: String,
    ): List<ServiceHubViewItem> {
        // The divider flag on past usage reads this list's size at that moment. If ssmr is
        // present, the list already holds one item and the divider shows. If it is absent, the
        // list is empty and no divider is drawn.
        val serviceHubOptions = mutableListOf<ServiceHubViewItem>()

        if (serviceHubResponse.ssmr != null) {
            serviceHubOptions.add(
                ServiceHubViewItem.ServiceHubOption(
                    title = context.getString(R.string.service_hub_ssmr_title),
                    imageResource = R.drawable.service_hub_meter,
                    clickListener = serviceHubSelectionListeners::meterReadSelected,
                    contract = contractNumber,
                ),
            )
        }

        // Past usage is always listed; a tap hands on the usage URL rather than the contract.
        serviceHubOptions.add(
            ServiceHubViewItem.ServiceHubOption(
                title = context.getString(R.string.service_hub_past_usage_title),
                imageResource = R.drawable.service_hub_past_usage,
                clickListener = serviceHubSelectionListeners::pastUsageSelected,
                contract = contractNumber,
                url = serviceHubResponse.usage,
                shouldShowDivider = serviceHubOptions.isNotEmpty(),
            ),
        )

        // The header is added only together with manage plan, so a settings section never appears
        // without an entry under it.
        if (serviceHubResponse.managePlan != null) {
            serviceHubOptions.add(
                ServiceHubViewItem.Header(title = context.getString(R.string.service_hub_settings_section_title)),
            )
            serviceHubOptions.add(
                ServiceHubViewItem.ServiceHubOption(
                    title = context.getString(R.string.service_hub_manage_plan_title),
                    imageResource = R.drawable.service_hub_manage_plan,
                    clickListener = serviceHubSelectionListeners::managePlanSelected,
                    contract = contractNumber,
                ),
            )
        }

        return serviceHubOptions
    }

    /**
     * Keeps the order of telco settings. Because the when has no else branch, each Setting subtype
     * needs its own branch here. View plan reuses managePlanSelected, passes the service number as
     * the contract and never shows a divider. The two link settings hand their link to the
     * listener instead of a number.
     */
    fun mapTelcoServiceHubSections(
        context: Context,
        serviceHubSelectionListeners: Listeners,
        telcoServiceHub: TelcoServiceHub,
    ): List<ServiceHubViewItem> =
        telcoServiceHub.settings.map { setting ->
            when (setting) {
                is TelcoServiceHub.Setting.TelcoViewPlan ->
                    ServiceHubViewItem.ServiceHubOption(
                        title = context.getString(R.string.service_hub_view_plan_title),
                        imageResource = R.drawable.service_hub_manage_plan,
                        clickListener = serviceHubSelectionListeners::managePlanSelected,
                        contract = setting.serviceNumber,
                        shouldShowDivider = false,
                    )

                is TelcoServiceHub.Setting.LinkSetting.ManageMobileSetting ->
                    ServiceHubViewItem.ServiceHubLinkOption(
                        title = context.getString(R.string.service_hub_manage_mobile_title),
                        imageResource = R.drawable.ic_basic_account_settings,
                        clickListener = serviceHubSelectionListeners::manageMobileSelected,
                        url = setting.link,
                        true,
                    )

                is TelcoServiceHub.Setting.LinkSetting.OrderReplacementSetting ->
                    ServiceHubViewItem.ServiceHubLinkOption(
                        title = context.getString(R.string.service_hub_order_replacement_title),
                        imageResource = R.drawable.ic_basic_find_help,
                        clickListener = serviceHubSelectionListeners::orderReplacementSelected,
                        url = setting.link,
                        true,
                    )
            }
        }

}
