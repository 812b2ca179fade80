/*
 * Pairs a reading's timestamp with its x and y position as floats.
 */
package au.com.mitenor.aglenergydev.view.battery.model

import org.threeten.bp.ZonedDateTime

data class ReadingCoordinate(
    val date: ZonedDateTime,
    val x: Float,
    val y: Float
)
