/*
 * Lists battery usage periods, each carrying a label string in value.
 */
package au.com.mitenor.aglenergydev.domain.usage.battery

enum class BatteryEnergyUsagePeriod(val value: String) {
    DAY("DAY"),
    TODAY_SO_FAR("TODAY SO FAR"),
    YESTERDAY("YESTERDAY"),
    THIS_WEEK("THIS WEEK"),
    LAST_WEEK("LAST WEEK"),
    THIS_MONTH("THIS MONTH"),
    LAST_MONTH("LAST MONTH"),
    /**
     * The label uses CURRENT where the constant's name says THIS.
     */
    THIS_BILLING_PERIOD("CURRENT BILLING PERIOD"),
    LAST_BILLING_PERIOD("PREVIOUS BILLING PERIOD"),
    THIS_YEAR("THIS YEAR"),
}
