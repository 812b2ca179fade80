/*
 * Defines a feature-flag store with enabled and supported sets, and derives the quick-tour page
 * list from enabled alone. quickTourPages builds a mutableSetOf, which keeps insertion order, so
 * the order of the add calls below is the tour order. OVERVIEW_USAGE, HELP_CENTRE and
 * CREDIT_MANAGEMENT are added on every call, and the other pages depend on individual feature
 * checks.
 */
package au.com.mitenor.aglenergydev.data.repository

import au.com.mitenor.aglenergydev.data.entity.data.Feature
import au.com.mitenor.aglenergydev.data.entity.data.isBatteryUsageEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isInAppSalesEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isNotificationPreferenceEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isSolarHealthCheckEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isUsageHistoricalMeterReadEnabled
import au.com.mitenor.aglenergydev.data.entity.data.isWidgetEnabled

interface FeatureRepository {

    var enabled: Set<Feature>

    val supported: Set<Feature>

    /**
     * Recomputed on each read. enabled is read once into a local so that every check sees the same
     * snapshot. For example, with notification preference enabled but battery usage off, the
     * result is NOTIFICATIONS, OVERVIEW_USAGE, OVERVIEW, HELP_CENTRE, CREDIT_MANAGEMENT. With no
     * features enabled, it is OVERVIEW_USAGE, HELP_CENTRE, CREDIT_MANAGEMENT.
     */
    val quickTourPages: Set<QuickTourPage> get() {
        val pages = mutableSetOf<QuickTourPage>()
        val enabledFeatures = enabled
        if (enabledFeatures.isNotificationPreferenceEnabled()) {
            pages.add(QuickTourPage.NOTIFICATIONS)
        }
        if (enabledFeatures.isWidgetEnabled()) {
            pages.add(QuickTourPage.WIDGETS)
        }
        pages.add(QuickTourPage.OVERVIEW_USAGE)
        // BATTERY_USAGE and OVERVIEW never appear together. OVERVIEW is added only when battery
        // usage is off and notification preference is on, so the notification check is repeated
        // here on purpose.
        if (enabledFeatures.isBatteryUsageEnabled()) {
            pages.add(QuickTourPage.BATTERY_USAGE)
        } else if (enabledFeatures.isNotificationPreferenceEnabled()) {
            pages.add(QuickTourPage.OVERVIEW)
        }
        pages.add(QuickTourPage.HELP_CENTRE)
        pages.add(QuickTourPage.CREDIT_MANAGEMENT)
        if (enabledFeatures.isUsageHistoricalMeterReadEnabled()) {
            pages.add(QuickTourPage.HISTORIC_METER_READ)
        }
        if (enabledFeatures.isInAppSalesEnabled()) {
            pages.add(QuickTourPage.IN_APP_SALES)
        }
        if (enabledFeatures.isSolarHealthCheckEnabled()) {
            pages.add(QuickTourPage.SOLAR_HEALTH_CHECK)
        }
        return pages
    }

    companion object {

        /**
         * A read-only set shared by every caller. AppFeatureRepository returns it as supported.
         * Adding a Feature here does not enable it, since quickTourPages consults only enabled.
         */
        val SUPPORTED_FEATURES = setOf(
            Feature.ACCOUNT_OFFER,
            Feature.ACCOUNT_DIRECT_WEBVIEW_LINKS,
            Feature.ACCOUNT_MESSAGING,
            Feature.ACCOUNT_ENABLE_MESSAGING_INFO_ITEM,
            Feature.OVERVIEW_OFFER,
            Feature.OVERVIEW_EMERGENCY,
            Feature.OVERVIEW_MESSAGING,
            Feature.OVERVIEW_BATTERY,
            Feature.LOGIN_SUPPORT,
            Feature.QUICK_TOUR,
            Feature.IN_APP_REVIEW,
            Feature.NOTIFICATION_PREFERENCE,
            Feature.HELP_CENTRE,
            Feature.SSMR_UPLIFT,
            Feature.BATTERY_USAGE,
            Feature.ACCOUNT_TELECOMMUNICATION_INFO,
            Feature.OVERVIEW_TELECOMMUNICATION_INFO,
            Feature.HELP_CENTRE_TELECOMMUNICATION_INFO,
            Feature.BILLING_TELECOMMUNICATION_INFO,
            Feature.OVERVIEW_MULTIPLE_OFFERS,
            Feature.USAGE_ENABLE_BATTERY_SAVINGS,
            Feature.USAGE_TELECOMMUNICATION_INFO,
            Feature.USAGE_ENABLE_VIRTUAL_POWER_PLANT,
            Feature.USAGE_MOBILE_DATA,
            Feature.BILLING_CREDIT_MANAGEMENT,
            Feature.ACCOUNT_CARBON_NEUTRAL,
            Feature.USAGE_ENABLE_MULTI_METER_READ,
            Feature.USAGE_ENABLE_HISTORICAL_METER_READS,
            Feature.OVERVIEW_ENABLE_V3,
            Feature.ENABLE_ENERGY_PLAN,
            Feature.OVERVIEW_V3_ENABLE_SOLAR_HEALTH,
            Feature.ENABLE_IN_APP_SALES,
            Feature.ENABLE_IN_APP_UPDATE,
            Feature.ACCOUNT_ENABLE_TELCO_DIRECT_DEBIT,
            Feature.ACCOUNT_ENABLE_SOLAR_STATUS,
            Feature.ENABLE_SERVICE_HUB,
            Feature.BILLING_ENABLE_V3,
            Feature.ENABLE_TELCO_SERVICE_HUB,
        )
    }
}
