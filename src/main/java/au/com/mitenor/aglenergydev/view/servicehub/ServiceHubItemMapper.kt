package au.com.mitenor.aglenergydev.view.servicehub

import android.content.Context
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl

object ServiceHubItemMapper {
    /**
     * Every callback has an empty default body, so a listener overrides only the selections it
     * handles.
     */
    interface Listeners {
        fun meterReadSelected(contractNumber: String) {}

        fun managePlanSelected(contractNumber: String) {}

        fun pastUsageSelected(contractNumber: String) {}

        fun manageMobileSelected(url: WebUrl) {}

        fun orderReplacementSelected(url: WebUrl) {}
    }

    fun map(
        context: Context,
        serviceHubSelectionListeners: Listeners,
        serviceHubResponse: ServiceHubResponse,
        contractNumber: String,
    ): List<ServiceHubViewItem> {
        // Order of adds is the display order: meter read, past usage, then the settings section.
        val serviceHubOptions = mutableListOf<ServiceHubViewItem>()

        if (serviceHubResponse.ssmr != null) {
            serviceHubOptions.add(
                ServiceHubViewItem.ServiceHubOption(
                    title = context.getString(R.string.service_hub_ssmr_title),
                    iconRes = R.drawable.service_hub_meter,
                    onItemClicked = serviceHubSelectionListeners::meterReadSelected,
                    data = contractNumber,
                ),
            )
        }

        // Past usage is always listed, even when usage is false; the flag only sets whether it is
        // enabled.
        serviceHubOptions.add(
            ServiceHubViewItem.ServiceHubOption(
                title = context.getString(R.string.service_hub_past_usage_title),
                iconRes = R.drawable.service_hub_past_usage,
                onItemClicked = serviceHubSelectionListeners::pastUsageSelected,
                data = contractNumber,
                enabled = serviceHubResponse.usage,
                useSingleOptionStyle = serviceHubOptions.isNotEmpty(),
            ),
        )

        // The settings header is added only with manage plan, so the header never appears without
        // an option below it.
        if (serviceHubResponse.managePlan != null) {
            serviceHubOptions.add(
                ServiceHubViewItem.Header(title = context.getString(R.string.service_hub_settings_section_title)),
            )
            serviceHubOptions.add(
                ServiceHubViewItem.ServiceHubOption(
                    title = context.getString(R.string.service_hub_manage_plan_title),
                    iconRes = R.drawable.service_hub_manage_plan,
                    onItemClicked = serviceHubSelectionListeners::managePlanSelected,
                    data = contractNumber,
                ),
            )
        }

        return serviceHubOptions
    }

    /**
     * Maps telco settings to view items without any header, unlike map.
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
                        iconRes = R.drawable.service_hub_manage_plan,
                        onItemClicked = serviceHubSelectionListeners::managePlanSelected,
                        data = setting.serviceNumber,
                        useSingleOptionStyle = false,
                    )

                is TelcoServiceHub.Setting.LinkSetting.ManageMobileSetting ->
                    ServiceHubViewItem.ServiceHubLinkOption(
                        title = context.getString(R.string.service_hub_manage_mobile_title),
                        iconRes = R.drawable.ic_basic_account_settings,
                        onItemClicked = serviceHubSelectionListeners::manageMobileSelected,
                        data = setting.link,
                        true,
                    )

                is TelcoServiceHub.Setting.LinkSetting.OrderReplacementSetting ->
                    ServiceHubViewItem.ServiceHubLinkOption(
                        title = context.getString(R.string.service_hub_order_replacement_title),
                        iconRes = R.drawable.ic_basic_find_help,
                        onItemClicked = serviceHubSelectionListeners::orderReplacementSelected,
                        data = setting.link,
                        true,
                    )
            }
        }

}
