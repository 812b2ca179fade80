/*
 * Holds one timestamped battery charge value together with its charge state.
 */
package au.com.mitenor.aglenergydev.data.battery.model

import com.squareup.moshi.JsonClass
import org.threeten.bp.ZonedDateTime

@JsonClass(generateAdapter = true)
data class ChargeReading(
    val updated: ZonedDateTime,
    val value: Double,
    val state: ChargeState
)
