/*
 * Lists the feature flags the app recognises, each bound to the exact string key used for it in
 * JSON. Moshi reads and writes a Feature by its @Json name, while fromString maps a raw string to
 * a constant by comparing it against value. Both lookups depend on each annotation name matching
 * its constructor value. If the two drift apart, JSON parsing and fromString would disagree for
 * that flag.
 */
package au.com.mitenor.aglenergydev.data.entity.data

import com.squareup.moshi.Json

enum class Feature(val value: String) {
    /**
     * To add a flag, add a constant whose annotation name and constructor value are the same
     * string, and place it before the terminating semicolon.
     */
    @Json(name = "AccountEnableOffers")
    ACCOUNT_OFFER("AccountEnableOffers"),

    @Json(name = "AccountEnableDirectWebviewLinks")
    ACCOUNT_DIRECT_WEBVIEW_LINKS("AccountEnableDirectWebviewLinks"),

    @Json(name = "AccountEnableMessaging")
    ACCOUNT_MESSAGING("AccountEnableMessaging"),

    @Json(name = "AccountEnableMessagingInfoItem")
    ACCOUNT_ENABLE_MESSAGING_INFO_ITEM("AccountEnableMessagingInfoItem"),

    @Json(name = "OverviewEnableOffer")
    OVERVIEW_OFFER("OverviewEnableOffer"),

    /**
     * The constant name and its key differ here, so look this flag up by its key string, not by
     * the constant name.
     */
    @Json(name = "OverviewEnableBushfire")
    OVERVIEW_EMERGENCY("OverviewEnableBushfire"),

    @Json(name = "OverviewEnableMessaging")
    OVERVIEW_MESSAGING("OverviewEnableMessaging"),

    @Json(name = "LoginEnableSupport")
    LOGIN_SUPPORT("LoginEnableSupport"),

    @Json(name = "QuickTourEnable")
    QUICK_TOUR("QuickTourEnable"),

    @Json(name = "OverviewEnableBattery")
    OVERVIEW_BATTERY("OverviewEnableBattery"),

    @Json(name = "EnableInAppReview")
    IN_APP_REVIEW("EnableInAppReview"),

    @Json(name = "EnableHelpCentre")
    HELP_CENTRE("EnableHelpCentre"),

    @Json(name = "HelpCentreEnableTelecommunicationInfo")
    HELP_CENTRE_TELECOMMUNICATION_INFO("HelpCentreEnableTelecommunicationInfo"),

    @Json(name = "PushEnablePreferenceManagement")
    NOTIFICATION_PREFERENCE("PushEnablePreferenceManagement"),

    @Json(name = "AccountEnableTelecommunicationInfo")
    ACCOUNT_TELECOMMUNICATION_INFO("AccountEnableTelecommunicationInfo"),

    @Json(name = "OverviewEnableTelecommunicationInfo")
    OVERVIEW_TELECOMMUNICATION_INFO("OverviewEnableTelecommunicationInfo"),

    /**
     * This name also differs from its key, so fromString only finds it when given
     * UsageEnableIAMeterRead.
     */
    @Json(name = "UsageEnableIAMeterRead")
    SSMR_UPLIFT("UsageEnableIAMeterRead"),

    @Json(name = "UsageEnableBattery")
    BATTERY_USAGE("UsageEnableBattery"),

    @Json(name = "BillingEnableTelecommunicationInfo")
    BILLING_TELECOMMUNICATION_INFO("BillingEnableTelecommunicationInfo"),

    @Json(name = "OverviewEnableMultiOffers")
    OVERVIEW_MULTIPLE_OFFERS("OverviewEnableMultiOffers"),

    @Json(name = "BillingEnableCreditManagement")
    BILLING_CREDIT_MANAGEMENT("BillingEnableCreditManagement"),

    @Json(name = "UsageEnableNorveLor")
    USAGE_ENABLE_BATTERY_SAVINGS("UsageEnableNorveLor"),

    @Json(name = "UsageEnableTelecommunicationInfo")
    USAGE_TELECOMMUNICATION_INFO("UsageEnableTelecommunicationInfo"),

    @Json(name = "UsageEnableMobileData")
    USAGE_MOBILE_DATA("UsageEnableMobileData"),

    @Json(name = "UsageEnableVirtualPowerPlant")
    USAGE_ENABLE_VIRTUAL_POWER_PLANT("UsageEnableVirtualPowerPlant"),

    @Json(name = "UsageEnableMultiMeterRead")
    USAGE_ENABLE_MULTI_METER_READ("UsageEnableMultiMeterRead"),

    @Json(name = "UsageEnableHistoricalMeterReads")
    USAGE_ENABLE_HISTORICAL_METER_READS("UsageEnableHistoricalMeterReads"),

    @Json(name = "AccountEnableCarbonNeutral")
    ACCOUNT_CARBON_NEUTRAL("AccountEnableCarbonNeutral"),

    @Json(name = "OverviewEnableV3")
    OVERVIEW_ENABLE_V3("OverviewEnableV3"),

    @Json(name = "OverviewV3EnableSolarHealth")
    OVERVIEW_V3_ENABLE_SOLAR_HEALTH("OverviewV3EnableSolarHealth"),

    @Json(name = "UsageTelcoAdditionalDataAlert")
    USAGE_TELCO_ADDITIONAL_DATA_ALERT("UsageTelcoAdditionalDataAlert"),

    @Json(name = "EnableInAppSales")
    ENABLE_IN_APP_SALES("EnableInAppSales"),

    @Json(name = "OverviewEnableOfferMessaging")
    OVERVIEW_OFFER_MESSAGING("OverviewEnableOfferMessaging"),

    @Json(name = "EnableAndroidInAppUpdate")
    ENABLE_IN_APP_UPDATE("EnableAndroidInAppUpdate"),

    @Json(name = "ServiceHubEnableEnergyPlan")
    ENABLE_ENERGY_PLAN("ServiceHubEnableEnergyPlan"),

    @Json(name = "AccountEnableTelcoDirectDebit")
    ACCOUNT_ENABLE_TELCO_DIRECT_DEBIT("AccountEnableTelcoDirectDebit"),

    @Json(name = "BillingEnableV3")
    BILLING_ENABLE_V3("BillingEnableV3"),

    @Json(name = "EnableServiceHub")
    ENABLE_SERVICE_HUB("EnableServiceHub"),

    @Json(name = "EnableAndroidWidgets")
    ENABLE_WIDGET("EnableAndroidWidgets"),

    @Json(name = "AccountEnableSolarStatus")
    ACCOUNT_ENABLE_SOLAR_STATUS("AccountEnableSolarStatus"),

    @Json(name = "EnableTelcoServiceHub")
    ENABLE_TELCO_SERVICE_HUB("EnableTelcoServiceHub"),

    /**
     * The semicolon ends the constant list, and the companion object must come after it.
     */
    @Json(name = "ServiceHubEnableMobileConfiguration")
    ENABLE_TELCO_SERVICE_HUB_MOBILE_CONFIGURATION("ServiceHubEnableMobileConfiguration");

    companion object {
        /**
         * Scans every constant in declaration order and returns the first whose value equals the
         * input exactly, or null when none does. For example, "QuickTourEnable" gives QUICK_TOUR,
         * but "quicktourenable" gives null. values() builds a new array on each call.
         */
        fun fromString(value: String): Feature? {
            return values().find { it.value == value }
        }
    }
}
