/*
 * One timestamped reading of home consumption, solar production, and battery and grid flow in each
 * direction.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import org.threeten.bp.ZonedDateTime

data class EnergyUsage(
    val dateTime: ZonedDateTime,
    val homeUsage: Float,
    val batteryExport: Float,
    val gridImport: Float,
    val solarProduction: Float,
    val batteryImport: Float,
    val gridExport: Float
)
