/*
 * Builds the domain energy usage model from an energy system response in one pass over its
 * readings. Each reading feeds six flat value lists, used only to size the chart axis, and up to
 * three breakdown lists; the breakdown lists can differ in length. Totals go through mapReading,
 * which switches large values to megawatts. Every timestamp is parsed with a formatter built from
 * the response's time zone, so the zone must be resolved before any parsing.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.response.EnergySystemUsageResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import java.math.RoundingMode
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object EnergySystemMapper {

    /**
     * Chooses the unit by size, e.g. 12500 becomes 12.5 MEGAWATT, while 9999.4 stays 9999.4
     * KILOWATT.
     */
    private fun mapReading(reading: Float): EnergySystemUsage.Reading {
        return if (reading >= MIN_VALUE_FOR_MW) {
            EnergySystemUsage.Reading(reading / KILOWATT_TO_MEGAWATT_CONVERSION, EnergySystemUsage.UnitOfMeasurement.MEGAWATT)
        } else {
            EnergySystemUsage.Reading(reading, EnergySystemUsage.UnitOfMeasurement.KILOWATT)
        }
    }

    fun map(energySystem: EnergySystemUsageResponse): EnergySystemUsage {
        // These six lists are read only when computing autoAxisScaleValue; a largest reading of
        // 3.2 across all of them gives an axis value of 4.
        val solarReading = mutableListOf<Float>()
        val batteryImportReading = mutableListOf<Float>()
        val batteryExportReading = mutableListOf<Float>()
        val homeUsageReading = mutableListOf<Float>()
        val gridImportReading = mutableListOf<Float>()
        val gridExportReading = mutableListOf<Float>()

        val batteryLoadBreakdownData = mutableListOf<EnergyUsage>()
        val solarOutBreakdownData = mutableListOf<EnergyUsage>()
        val homeLoadBreakdownData = mutableListOf<EnergyUsage>()

        // ZoneId.of throws for an unknown or malformed zone id, so the whole mapping fails before
        // any reading is processed.
        val timeZone = ZoneId.of(energySystem.info.timeZone)
        // The response's zone is set as the formatter's override zone, and every timestamp in this
        // mapping, including state-of-charge and event times, is parsed through this formatter.
        val dateTimeFormatter = DateTimeFormatter
                .ISO_DATE_TIME
                .withZone(timeZone)

        energySystem.data.readings.forEach {
            // A malformed timestamp throws here and aborts the whole mapping rather than skipping
            // the reading.
            val dateTime = ZonedDateTime.parse(it.dateTime, dateTimeFormatter)

            solarReading.add(it.solarProduction)
            batteryImportReading.add(it.batteryImport)
            batteryExportReading.add(it.batteryExport)
            homeUsageReading.add(it.homeUsage)
            gridImportReading.add(it.gridImport)
            gridExportReading.add(it.gridExport)

            // Receives one entry for every reading, so its last element marks the time of the
            // final reading passed to the result.
            batteryLoadBreakdownData.add(
                    EnergyUsage(
                            dateTime = dateTime,
                            homeUsage = it.homeUsage,
                            batteryExport = it.batteryExport,
                            gridImport = it.gridImport,
                            solarProduction = it.solarProduction,
                            batteryImport = it.batteryImport,
                            gridExport = it.gridExport
                    )
            )

            // Added only when the reading carries a solar breakdown, so this list can be shorter
            // than the battery list; the 0f arguments fill the slots that a solar breakdown does
            // not supply.
            it.solarProductionBreakdown?.let { solarProduction ->
                solarOutBreakdownData.add(
                        EnergyUsage(
                                dateTime,
                                solarProduction.toLoad,
                                solarProduction.toBattery,
                                0f,
                                it.solarProduction,
                                0f,
                                solarProduction.toGrid
                        )
                )
            }

            // Likewise added only when a home usage breakdown is present, with 0f in the slots it
            // does not cover.
            it.homeUsageBreakdown?.let { homeUsage ->
                homeLoadBreakdownData.add(
                        EnergyUsage(
                                dateTime,
                                it.homeUsage,
                                0f,
                                homeUsage.fromGrid,
                                homeUsage.fromSolar,
                                homeUsage.fromBattery,
                                0f
                        )
                )
            }
        }

        val total = energySystem.total
        val totalValues = EnergySystemUsage.TotalValues(
                solarProduction = mapReading(total.solarProduction),
                batteryExport = mapReading(total.batteryExport),
                batteryImport = mapReading(total.batteryImport),
                gridImport = mapReading(total.gridImport),
                gridExport = mapReading(total.gridExport),
                homeUsage = mapReading(total.homeUsage)
        )

        // Largest reading rounded up, or 0 when there are no readings
        val autoAxisScaleValue = (listOf(
                solarReading,
                batteryExportReading,
                batteryImportReading,
                homeUsageReading,
                gridImportReading,
                gridExportReading
        )
                .flatten()
                .maxOrNull() ?: 0.0)
                .toString()
                .toBigDecimal()
                .setScale(0, RoundingMode.UP)
                .toInt()

        // Stays null when the response has no state-of-charge data; a reading without a state is
        // marked UNAVAILABLE.
        val batteryStateOfChargeDetailsData = energySystem
                .stateOfChargeData
                ?.readings
                ?.map {
                    StateOfChargeDetails.Reading(
                            dateTime = ZonedDateTime.parse(it.dateTime, dateTimeFormatter),
                            value = it.value,
                            state = it.state ?: StateOfChargeDetails.UsageState.UNAVAILABLE
                    )
                }

        // Dates are plain ISO local dates, turned into midnight in the response's zone.
        val usageEndDate: ZonedDateTime = LocalDate
                .parse(energySystem.info.endDate)
                .atStartOfDay(timeZone)
        val usageStartDate: ZonedDateTime = LocalDate
                .parse(energySystem.info.startDate)
                .atStartOfDay(timeZone)
        // Arguments are positional, so their order must match the EnergySystemUsage constructor. A
        // missing state-of-charge block gives a count of 0, and an empty reading list gives a null
        // last reading time.
        return EnergySystemUsage(
                timeZone,
                usageStartDate,
                usageEndDate,
                totalValues,
                energySystem.data.maxReadings,
                autoAxisScaleValue,
                batteryLoadBreakdownData,
                solarOutBreakdownData,
                homeLoadBreakdownData,
                batteryStateOfChargeDetailsData,
                energySystem.stateOfChargeData?.maxReadings ?: 0,
                batteryLoadBreakdownData.lastOrNull()?.dateTime,
                energySystem.virtualPowerPlantEvent?.let {
                    EnergySystemUsage.VirtualPowerPlantByobEvent(
                            eventStartDateTime = ZonedDateTime.parse(it.startDateTime, dateTimeFormatter),
                            eventEndDateTime = ZonedDateTime.parse(it.endDateTime, dateTimeFormatter),
                            vppFindMore = with(it.findMore) {
                                // The authenticated flag selects which WebUrl wrapper carries the
                                // same url.
                                if (authenticated) WebUrl.Authenticated(url) else WebUrl.Simple(url)
                            }
                    )
                }
        )
    }

    /**
     * Compared against raw kilowatt readings in mapReading; at or above this value the reading is
     * shown in megawatts.
     */
    private const val MIN_VALUE_FOR_MW = 9999.5
    /**
     * Dividing a Float by this Int keeps the result a Float.
     */
    private const val KILOWATT_TO_MEGAWATT_CONVERSION = 1000
}
