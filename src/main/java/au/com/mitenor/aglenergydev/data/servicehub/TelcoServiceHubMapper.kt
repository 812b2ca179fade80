/*
 * Converts the raw telco service hub response into the TelcoServiceHub model. map chooses the
 * mobile or NBN builder from the response's usage subclass, and each builder copies its usage
 * fields. Both builders run the shared settings list through mapSettings. Raw URL strings are
 * wrapped in WebUrl.Simple, while link settings get their URL from extractWebUrl on their link.
 */
package au.com.mitenor.aglenergydev.data.servicehub

import au.com.mitenor.aglenergydev.data.servicehub.model.respose.TelcoServiceHubResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl

object TelcoServiceHubMapper {

    /**
     * Every setting in a mobile hub gets the same excessChargeInformationUrl, which may be null.
     * Only MobileViewPlan entries actually store it.
     */
    private fun mapMobileServiceHub(
        mobileUsage: TelcoServiceHubResponse.Usage.MobileUsage,
        settings: List<TelcoServiceHubResponse.Setting>,
        excessChargeInformationUrl: WebUrl?
    ) = TelcoServiceHub.Mobile(
        usageUrl = mobileUsage.usageUrl,
        mobileNumber = mobileUsage.mobileNumber,
        serviceStatus = mobileUsage.serviceStatus,
        planName = mobileUsage.planName,
        settings = mapSettings(settings, excessChargeInformationUrl)
    )

    /**
     * Passes null to mapSettings, so a MobileViewPlan setting inside an NBN hub ends up with no
     * excess-charge URL. speedCheckUrl is wrapped as it is, without any check.
     */
    private fun mapNBNServiceHub(
        nbnUsage: TelcoServiceHubResponse.Usage.NBNUsage,
        settings: List<TelcoServiceHubResponse.Setting>
    ) = TelcoServiceHub.NBN(
        address = nbnUsage.address,
        planName = nbnUsage.planName,
        planMonthlyCost = nbnUsage.planMonthlyCost,
        serviceStatus = nbnUsage.serviceStatus,
        speedCheckUrl = WebUrl.Simple(nbnUsage.speedCheckUrl),
        settings = mapSettings(settings, null)
    )

    /**
     * Produces one model setting per raw setting, in the same order. For example, three raw
     * settings give three model settings, and an empty list gives an empty list.
     */
    private fun mapSettings(
        settings: List<TelcoServiceHubResponse.Setting>,
        excessChargeInformationUrl: WebUrl?
    ): List<TelcoServiceHub.Setting> {
        // The when has no else branch, so these four raw subclasses must cover every Setting. A
        // new raw subclass needs its own branch here.
        return settings.map { setting: TelcoServiceHubResponse.Setting ->
            when (setting) {
                is TelcoServiceHubResponse.Setting.ViewPlan.NBNViewPlan ->
                    TelcoServiceHub.Setting.TelcoViewPlan.NBNViewPlan(
                        accountNumber = setting.accountNumber,
                        serviceNumber = setting.serviceNumber,
                        planName = setting.planName,
                        planMonthlyCost = setting.planMonthlyCost,
                        criticalInformationSummary = WebUrl.Simple(setting.criticalInformationSummary),
                        address = setting.address,
                        speedTier = setting.speedTier
                    )
                is TelcoServiceHubResponse.Setting.ViewPlan.MobileViewPlan ->
                    TelcoServiceHub.Setting.TelcoViewPlan.MobileViewPlan(
                        accountNumber = setting.accountNumber,
                        serviceNumber = setting.serviceNumber,
                        mobileNumber = setting.mobileNumber,
                        planName = setting.planName,
                        planMonthlyCost = setting.planMonthlyCost,
                        criticalInformationSummary = WebUrl.Simple(setting.criticalInformationSummary),
                        contractType = setting.contractType,
                        personalUnlockingKey = setting.personalUnlockingKey,
                        simCardNumber = setting.simCardNumber,
                        excessChargeInformationUrl = excessChargeInformationUrl
                    )
                is TelcoServiceHubResponse.Setting.LinkSetting.ManageMobile ->
                    TelcoServiceHub.Setting.LinkSetting.ManageMobileSetting(
                        setting.link.extractWebUrl()
                    )
                is TelcoServiceHubResponse.Setting.LinkSetting.OrderReplacement ->
                    TelcoServiceHub.Setting.LinkSetting.OrderReplacementSetting(
                        setting.link.extractWebUrl()
                    )
            }
        }
    }

    /**
     * Only the usage subclass decides the kind of hub, and the settings are not looked at. An NBN
     * response that carries a MobileViewPlan setting still becomes an NBN hub.
     */
    fun map(response: TelcoServiceHubResponse, excessChargeInformationUrl: WebUrl?): TelcoServiceHub =
        when (response.usage) {
            is TelcoServiceHubResponse.Usage.NBNUsage -> mapNBNServiceHub(
                response.usage as TelcoServiceHubResponse.Usage.NBNUsage,
                response.settings
            )
            is TelcoServiceHubResponse.Usage.MobileUsage -> mapMobileServiceHub(
                response.usage as TelcoServiceHubResponse.Usage.MobileUsage,
                response.settings,
                excessChargeInformationUrl
            )
        }
}
