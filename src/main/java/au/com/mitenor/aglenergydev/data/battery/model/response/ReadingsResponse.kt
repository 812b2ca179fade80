/*
 * Top-level battery readings payload in which eventsCount may be absent or null, and eventsInfo is
 * read from and written to the JSON key chargingInfo.
 */
package au.com.mitenor.aglenergydev.data.battery.model.response

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReadingsResponse(
    val manufacturer: String,
    val readings: List<ChargeReadingResponse>,
    val timeZone: String,
    val eventsCount: Int?,
    @Json(name = "chargingInfo") val eventsInfo: Link,
)
