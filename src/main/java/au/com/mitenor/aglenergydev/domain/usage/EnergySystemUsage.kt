/*
 * Read-only value holder for one period's energy usage: its time zone and date range, totals for
 * each energy flow, reading lists, optional battery charge readings and an optional virtual power
 * plant event. Nothing here computes or checks values, so counts, maxima and totals must match the
 * lists as built by the caller.
 */
package au.com.mitenor.aglenergydev.domain.usage

import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Contains the necessary data to show Energy Usage in the App
 */
data class EnergySystemUsage(
    val timeZone: ZoneId,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime,
    val totalValues: TotalValues,
    val numberOfReadings: Int,
    val maxReadingValue: Int,
    val readings: List<EnergyUsage>,
    val solarProductionBreakdown: List<EnergyUsage>,
    val homeUsageBreakdown: List<EnergyUsage>,
    val stateOfChargeReadings: List<StateOfChargeDetails.Reading>?,
    val stateOfChargeNumberOfReadings: Int,
    val lastUpdatedTimestamp: ZonedDateTime?,
    val vppByobEvent: VirtualPowerPlantByobEvent?,
) {

    /**
     * An amount means nothing without its unit, and no code converts between units, so compare
     * amounts only when their units match.
     */
    data class Reading(
        val amount: Float,
        val unitOfMeasurement: UnitOfMeasurement,
    )

    /**
     * Each flow total carries its own unit, so two totals may use different units.
     */
    data class TotalValues(
        val solarProduction: Reading,
        val batteryExport: Reading,
        val batteryImport: Reading,
        val gridImport: Reading,
        val gridExport: Reading,
        val homeUsage: Reading,
    )

    /**
     * The start and end times are not checked for order here.
     */
    data class VirtualPowerPlantByobEvent(
        val eventStartDateTime: ZonedDateTime,
        val eventEndDateTime: ZonedDateTime,
        val vppFindMore: WebUrl,
    )

    enum class UnitOfMeasurement {
        KILOWATT, MEGAWATT
    }
}
