/*
 * Describes the JSON body of a battery state-of-charge reply for Moshi: a time zone, a
 * manufacturer, a reading cap, an optional event count, timed readings and a learn-more link.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BatteryStateOfChargeResponse(
    val timeZone: String,
    val manufacturer: String,
    val maxReadings: Int,
    val eventsCount: Int?,
    val readings: List<Reading>,
    val findMore: LearnMore
) {
    /**
     * A reading's state may be absent or null, but its time and value are required.
     */
    @JsonClass(generateAdapter = true)
    data class Reading(
        val dateTime: String,
        val value: Float,
        val state: StateOfChargeDetails.UsageState?
    )

    @JsonClass(generateAdapter = true)
    data class LearnMore(
        val authenticated: Boolean,
        val url: String
    )
}
