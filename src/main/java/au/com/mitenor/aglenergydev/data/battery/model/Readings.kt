/*
 * Holds a contract's battery readings along with its time zone, model and event details.
 */
package au.com.mitenor.aglenergydev.data.battery.model

import au.com.mitenor.aglenergydev.data.common.Link
import org.threeten.bp.ZoneId

data class Readings(
    val timeZone: ZoneId,
    val model: String,
    val readings: List<ChargeReading>,
    val eventsCount: Int?,
    val eventsInfo: Link
)
