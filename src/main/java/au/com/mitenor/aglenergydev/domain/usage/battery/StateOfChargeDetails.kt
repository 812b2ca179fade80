/*
 * Battery state-of-charge model holding the manufacturer, current percentage and timestamped
 * readings, each tagged with a usage state.
 */
package au.com.mitenor.aglenergydev.domain.usage.battery

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import com.squareup.moshi.Json
import org.threeten.bp.ZonedDateTime

data class StateOfChargeDetails(
    val manufacturer: String,
    val maxReadings: Int,
    val currentChargePercentage: Float,
    val readings: List<Reading>,
    val numberOfTimesShared: Int?,
    val learnMoreDetails: WebUrl,
    val lastUpdatedTimestamp: ZonedDateTime?
) {
    /**
     * One timestamped charge value and the battery's usage state at that time.
     */
    data class Reading(
        val dateTime: ZonedDateTime,
        val value: Float,
        val state: UsageState
    )

    enum class UsageState {
        @Json(name = "inUse") IN_USE,
        @Json(name = "charging") CHARGING,
        @Json(name = "fullyCharged") FULLY_CHARGED,
        @Json(name = "notInUse") NOT_IN_USE,
        @Json(name = "unavailable") UNAVAILABLE
    }
}
