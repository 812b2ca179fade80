/*
 * Converts to the same instant in UTC and formats it, so 10:00+10:00 prints as 00:00Z by default.
 */
package au.com.mitenor.aglenergydev.util

import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

fun ZonedDateTime.toUTC(
    formatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
): String = withZoneSameInstant(ZoneId.of("UTC")).format(formatter)
