/*
 * Gives each preference the JSON key it uses in the preferences map.
 */
package au.com.mitenor.aglenergydev.data.notificationpreference.model

enum class PreferenceType(val value: String) {
    PRE_DUE("predue"),
    SSMR("ssmr"),
    MESSAGING("messaging"),
    SOLAR_HEALTH_CHECK("solarHealthCheck")
}
