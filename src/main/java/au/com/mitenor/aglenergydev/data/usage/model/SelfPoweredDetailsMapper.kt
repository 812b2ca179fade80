package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.response.SelfPoweredDetailsResponse
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object SelfPoweredDetailsMapper {
    /**
     * Throws if the time zone id is invalid, a reading time or billing date cannot be parsed, or
     * there are no readings.
     */
    fun map(selfPoweredSummary: SelfPoweredDetailsResponse): SelfPoweredDetails {

        val timeZoneId = ZoneId.of(selfPoweredSummary.data.timeZone)
        // The zone is applied to reading times through the formatter, so times carrying no offset
        // are taken as local to the response's time zone.
        val iso8601Formatter = DateTimeFormatter.ISO_DATE_TIME.withZone(timeZoneId)
        // The total has no timestamp, which is how it differs from the per-reading entries.
        val total = SelfPoweredDetails.Reading(
            dateTime = null,
            selfPoweredPercentage = selfPoweredSummary.total.selfPoweredPercentage,
            solar = SelfPoweredDetails.EnergyUsageDetails(
                selfPoweredSummary.total.solar.percentage,
                selfPoweredSummary.total.solar.value
            ),
            battery = SelfPoweredDetails.EnergyUsageDetails(
                selfPoweredSummary.total.battery.percentage,
                selfPoweredSummary.total.battery.value
            ),
            grid = SelfPoweredDetails.EnergyUsageDetails(
                selfPoweredSummary.total.grid.percentage,
                selfPoweredSummary.total.grid.value
            )
        )

        val readings: List<SelfPoweredDetails.Reading> =
            selfPoweredSummary.data.readings.map { selfPoweredSummaryReading ->
                SelfPoweredDetails.Reading(
                    dateTime = ZonedDateTime.parse(selfPoweredSummaryReading.dateTime, iso8601Formatter),
                    selfPoweredPercentage = selfPoweredSummaryReading.selfPoweredPercentage,
                    solar = SelfPoweredDetails.EnergyUsageDetails(
                        selfPoweredSummaryReading.solar.percentage,
                        selfPoweredSummaryReading.solar.value
                    ),
                    battery = SelfPoweredDetails.EnergyUsageDetails(
                        selfPoweredSummaryReading.battery.percentage,
                        selfPoweredSummaryReading.battery.value
                    ),
                    grid = SelfPoweredDetails.EnergyUsageDetails(
                        selfPoweredSummaryReading.grid.percentage,
                        selfPoweredSummaryReading.grid.value
                    )
                )
            }

        return SelfPoweredDetails(
            selfPoweredDataAvailability = selfPoweredSummary.data.maxReadings,
            total = total,
            readings = readings,
            billingPeriodStart = LocalDate.parse(selfPoweredSummary.info.startDate).atStartOfDay(timeZoneId),
            billingPeriodEnd = LocalDate.parse(selfPoweredSummary.info.endDate).atStartOfDay(timeZoneId),
            lastReadingDateTime = readings.last().dateTime
        )
    }
}
