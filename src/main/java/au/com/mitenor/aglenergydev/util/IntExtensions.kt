/*
 * Splits a count of seconds into hours, minutes and seconds, and formats an integer as an English
 * ordinal.
 */
package au.com.mitenor.aglenergydev.util

fun Int.secondsToHoursMinutesAndSeconds(): HoursAndMinutes {
    val hours = this / 3600
    val minutes = (this - (hours * 3600)) / 60
    val seconds = this - (hours * 3600) - (minutes * 60)

    return HoursAndMinutes(hours, minutes, seconds)
}

fun Int.toOrdinal(): String {
    // Values ending in 11 to 13 take "th", so 112 gives "112th", while 21 gives "21st".
    val suffix = if (this % 100 in 11..13) {
        "th"
    } else {
        when (this % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }
    return "$this$suffix"
}
