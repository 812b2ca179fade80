/*
 * Converts a battery state-of-charge response into domain StateOfChargeDetails. It picks the kind
 * of link for the find-more URL, parses each reading's timestamp in the response's time zone and
 * fills in missing states. The newest reading then supplies the current charge and last-updated
 * time.
 */
package au.com.mitenor.aglenergydev.data.usage.model.battery

import au.com.mitenor.aglenergydev.data.usage.model.response.BatteryStateOfChargeResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

internal object StateOfChargeDetailsMapper {

    fun map(response: BatteryStateOfChargeResponse): StateOfChargeDetails {
        // The authenticated flag decides whether the link is wrapped as an authenticated or a
        // simple WebUrl.
        val findMore = if (response.findMore.authenticated) {
            WebUrl.Authenticated(response.findMore.url)
        } else {
            WebUrl.Simple(response.findMore.url)
        }
        // ZoneId.of throws for an unknown zone id, which fails the whole mapping; timestamp text
        // that carries no zone of its own is read in this zone.
        val dateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.of(response.timeZone))
        val readings = response.readings.map {
            StateOfChargeDetails.Reading(
                dateTime = ZonedDateTime.parse(it.dateTime, dateTimeFormatter),
                value = it.value,
                state = when (it.state) {
                    // A missing state becomes UNAVAILABLE, so every mapped reading has a state.
                    null -> StateOfChargeDetails.UsageState.UNAVAILABLE
                    else -> it.state
                }
            )
        }
        // The last reading is taken as current, so readings are assumed to be in time order; with
        // none, currentChargePercentage is 0 and lastUpdatedTimestamp is null.
        return StateOfChargeDetails(
            manufacturer = response.manufacturer,
            maxReadings = response.maxReadings,
            currentChargePercentage = readings.lastOrNull()?.value ?: 0f,
            readings = readings,
            numberOfTimesShared = response.eventsCount,
            learnMoreDetails = findMore,
            lastUpdatedTimestamp = readings.lastOrNull()?.dateTime
        )
    }
}
