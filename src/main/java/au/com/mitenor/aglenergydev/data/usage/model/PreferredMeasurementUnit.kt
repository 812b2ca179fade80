/*
 * Names the two preferred measurement units, AMOUNT and QUANTITY.
 */
package au.com.mitenor.aglenergydev.data.usage.model

enum class PreferredMeasurementUnit {
    AMOUNT,
    QUANTITY
}
