package au.com.mitenor.aglenergydev.data.repository

/**
 * Declaration order does not decide tour order; FeatureRepository.quickTourPages insertion
 * order does.
 */
enum class QuickTourPage {
    OVERVIEW,
    OVERVIEW_USAGE,
    NOTIFICATIONS,
    HELP_CENTRE,
    BATTERY_USAGE,
    CREDIT_MANAGEMENT,
    HISTORIC_METER_READ,
    IN_APP_SALES,
    SOLAR_HEALTH_CHECK,
    WIDGETS,
}
