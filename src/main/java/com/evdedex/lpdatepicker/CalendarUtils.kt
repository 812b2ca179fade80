/*
 * Stateless helpers that turn Calendar values into names in the device's locale and build month
 * and year lists for pickers. Every call makes a fresh SimpleDateFormat using the first locale of
 * the current configuration, and month ranges are built by indexing into getMonthNameList.
 */
package com.evdedex.lpdatepicker

import android.content.Context
import android.content.res.Configuration

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarUtils {
    private const val DAY_OF_WEEK_FORMAT = "EEEE" // day of week
    private const val DAY_OF_WEEK_TITLE_FORMAT = "EEEEE" // day of week short form
    private const val MONTH_NAME_FORMAT = "MMMM" // month name

    fun getCalendarDate(time: Long): Calendar {
        // Uses the default time zone and locale of Calendar.getInstance.
        return Calendar.getInstance().apply { timeInMillis = time }
    }

    fun getDateText(calendar: Calendar, format: String, context: Context): String {
        return SimpleDateFormat(format, getLocale(context)).format(calendar.time)
    }

    fun getDayOfWeek(calendar: Calendar, context: Context): String {
        return SimpleDateFormat(DAY_OF_WEEK_FORMAT, getLocale(context)).format(calendar.time)
    }

    fun getDayOfWeekNameList(context: Context): List<String> {
        val dayOfWeekNameList = mutableListOf<String>()
        val dayOfWeekTitleFormat = SimpleDateFormat(
            DAY_OF_WEEK_TITLE_FORMAT,
            getLocale(context)
        )
        // These are Calendar.SUNDAY through Calendar.SATURDAY, so the list always starts with
        // Sunday whatever the locale's first weekday is.
        val daysOfWeek = intArrayOf(1, 2, 3, 4, 5, 6, 7)
        val cal = Calendar.getInstance()
        for (i in 0 until daysOfWeek.size) {
            // Only the weekday changes; the other fields come from the current week.
            cal.set(Calendar.DAY_OF_WEEK, daysOfWeek[i])
            val name = dayOfWeekTitleFormat.format(cal.time)
            dayOfWeekNameList.add(name)
        }
        return dayOfWeekNameList
    }

    fun getLocale(context: Context): Locale {
        val configuration: Configuration = context.resources.configuration
        // Configuration.locales is a LocaleList, which Android provides from API 24.
        return configuration.locales.get(0)
    }

    fun getMonthNameList(context: Context): List<String> {
        val monthNameList = mutableListOf<String>()
        val cal = Calendar.getInstance()
        // Only the month is set, so the day of month stays today's; add then clamps it (Jan 31
        // becomes Feb 28 or 29), so each step lands in the next month and the names come out in
        // order.
        cal.set(Calendar.MONTH, Calendar.JANUARY)
        for (i in 0..11) {
            monthNameList.add(getMonthText(cal, context))
            cal.add(Calendar.MONTH, 1)
        }

        return monthNameList
    }

    fun getMonthRange(minDate: Calendar, maxDate: Calendar, currentDate: Calendar,
                      context: Context): List<String> {
        val monthRange = mutableListOf<Int>()
        // If both dates fall in one year, the list runs from min month to max month, for example
        // March 2024 to August 2024 gives indices 2..7. Otherwise the current year picks min month
        // to December, or January to max month, and any other year gets all twelve months.
        if(minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
            for(i in minDate.get(Calendar.MONTH)..maxDate.get(Calendar.MONTH)) {
                monthRange.add(i)
            }
        } else if(minDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            for(i in minDate.get(Calendar.MONTH)..Calendar.DECEMBER) {
                monthRange.add(i)
            }
        } else if(maxDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            for(i in Calendar.JANUARY..maxDate.get(Calendar.MONTH)) {
                monthRange.add(i)
            }
        } else {
            return getMonthNameList(context)
        }

        val monthNameList = getMonthNameList(context)
        val monthRangeStrList = mutableListOf<String>()
        for(i in monthRange) {
            // Calendar months are 0-based (January is 0), so the stored indices map straight onto
            // the name list.
            monthRangeStrList.add(monthNameList[i])
        }

        return monthRangeStrList
    }

    fun getMonthText(calendar: Calendar, context: Context): String {
        return SimpleDateFormat(MONTH_NAME_FORMAT, getLocale(context)).format(calendar.time)
    }

    fun getYearRange(minDate: Calendar, maxDate: Calendar): List<Int> {
        val yearRangeList = mutableListOf<Int>()
        // Inclusive on both ends: years 2020 and 2022 give [2020, 2021, 2022]; a min year above
        // the max year gives an empty list.
        for (i in minDate.get(Calendar.YEAR)..maxDate.get(Calendar.YEAR)) {
            yearRangeList.add(i)
        }

        return yearRangeList
    }
}
