/*
 * Holds self-powered data for a graph: maxReadings, an overall Reading, the per-point Readings,
 * the graph's start and end dates and an optional last-update time.
 */
package au.com.mitenor.aglenergydev.domain.usage

import org.threeten.bp.ZonedDateTime

data class SelfPoweredDetails(
    val maxReadings: Int,
    val totalDetails: Reading,
    val readings: List<Reading>,
    val graphStartDate: ZonedDateTime,
    val graphEndDate: ZonedDateTime,
    val lastUpdatedTimestamp: ZonedDateTime?
) {
    data class Reading(
        val dateTime: ZonedDateTime?,
        val selfPoweredPercentage: Float,
        val solarDetails: EnergyUsageDetails,
        val batteryDetails: EnergyUsageDetails,
        val gridDetails: EnergyUsageDetails
    )

    /**
     * Paired percentage and value for one energy source within a Reading.
     */
    data class EnergyUsageDetails(val percentage: Float, val value: Float)
}
