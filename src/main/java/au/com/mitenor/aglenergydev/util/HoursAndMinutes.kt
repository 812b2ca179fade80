/*
 * Holds a duration split into hours, minutes and seconds.
 */
package au.com.mitenor.aglenergydev.util

data class HoursAndMinutes(
    val hours: Int,
    val minutes: Int,
    val seconds: Int,
)
