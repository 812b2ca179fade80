/*
 * Converts a ReadingsResponse into Readings, resolving the response's time zone id and parsing
 * each reading's date-time string with it.
 */
package au.com.mitenor.aglenergydev.data.battery.model

import au.com.mitenor.aglenergydev.data.battery.model.response.ReadingsResponse
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object ReadingsMapper {

    /**
     * ZoneId.of throws for an id it cannot resolve, and ZonedDateTime.parse throws for text that
     * is not an ISO date-time, so one bad reading fails the whole mapping.
     */
    fun map(response: ReadingsResponse): Readings {
        // Get the timezone from the response
        val timezone = ZoneId.of(response.timeZone)
        // Create date formatter for the timezone
        val formatter = DateTimeFormatter.ISO_DATE_TIME.withZone(timezone)

        return with(response) {
            Readings(
                timezone,
                manufacturer,
                readings = readings.map { ChargeReading(
                    updated = ZonedDateTime.parse(it.dateTime, formatter),
                    value = it.value,
                    state = it.state
                ) },
                eventsCount,
                eventsInfo
            )
        }
    }

}
