/*
 * Turns a self-powered details response into the domain SelfPoweredDetails. The response's time
 * zone is resolved first and reused for every date: reading timestamps are parsed with an ISO
 * formatter bound to it, and the graph dates become midnight in it. The total and each reading are
 * copied field by field into Reading values with solar, battery and grid parts.
 */
package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.response.SelfPoweredDetailsResponse
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object SelfPoweredDetailsMapper {
    fun map(selfPoweredSummary: SelfPoweredDetailsResponse): SelfPoweredDetails {

        // ZoneId.of throws if the timeZone text is not a valid zone id or offset, which fails the
        // whole mapping.
        val timeZoneId = ZoneId.of(selfPoweredSummary.data.timeZone)
        // Binding the zone means a reading timestamp with no zone or offset of its own is placed
        // in the response's time zone.
        val iso8601Formatter = DateTimeFormatter.ISO_DATE_TIME.withZone(timeZoneId)
        // The total has no timestamp of its own, so its dateTime is null; only the per-reading
        // entries carry one.
        val total = SelfPoweredDetails.Reading(
            dateTime = null,
            selfPoweredPercentage = selfPoweredSummary.total.selfPoweredPercentage,
            solarDetails = SelfPoweredDetails.EnergyUsageDetails(
                selfPoweredSummary.total.solar.percentage,
                selfPoweredSummary.total.solar.value
            ),
            batteryDetails = SelfPoweredDetails.EnergyUsageDetails(
                selfPoweredSummary.total.battery.percentage,
                selfPoweredSummary.total.battery.value
            ),
            gridDetails = SelfPoweredDetails.EnergyUsageDetails(
                selfPoweredSummary.total.grid.percentage,
                selfPoweredSummary.total.grid.value
            )
        )

        val readings: List<SelfPoweredDetails.Reading> =
            selfPoweredSummary.data.readings.map { selfPoweredSummaryReading ->
                SelfPoweredDetails.Reading(
                    dateTime = ZonedDateTime.parse(selfPoweredSummaryReading.dateTime, iso8601Formatter),
                    selfPoweredPercentage = selfPoweredSummaryReading.selfPoweredPercentage,
                    solarDetails = SelfPoweredDetails.EnergyUsageDetails(
                        selfPoweredSummaryReading.solar.percentage,
                        selfPoweredSummaryReading.solar.value
                    ),
                    batteryDetails = SelfPoweredDetails.EnergyUsageDetails(
                        selfPoweredSummaryReading.battery.percentage,
                        selfPoweredSummaryReading.battery.value
                    ),
                    gridDetails = SelfPoweredDetails.EnergyUsageDetails(
                        selfPoweredSummaryReading.grid.percentage,
                        selfPoweredSummaryReading.grid.value
                    )
                )
            }

        // Graph dates are parsed as plain yyyy-MM-dd text and moved to the start of that day in
        // the response zone. lastUpdatedTimestamp comes from the final reading in response order,
        // with no sorting, and last() throws if readings is empty.
        return SelfPoweredDetails(
            maxReadings = selfPoweredSummary.data.maxReadings,
            totalDetails = total,
            readings = readings,
            graphStartDate = LocalDate.parse(selfPoweredSummary.info.startDate).atStartOfDay(timeZoneId),
            graphEndDate = LocalDate.parse(selfPoweredSummary.info.endDate).atStartOfDay(timeZoneId),
            lastUpdatedTimestamp = readings.last().dateTime
        )
    }
}
