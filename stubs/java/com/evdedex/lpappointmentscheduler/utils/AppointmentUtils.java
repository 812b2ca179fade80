// Stand-in for the chat SDK's AppointmentUtils (date helpers of the scheduler): only the members the bundled SDK files call.
package com.evdedex.lpappointmentscheduler.utils;

import android.content.Context;

import com.evdedex.lpappointmentscheduler.R;
import com.evdedex.lpappointmentscheduler.models.AppointmentSlot;
import com.evdedex.lpappointmentscheduler.models.Day;
import com.evdedex.lpappointmentscheduler.models.Week;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppointmentUtils {

    /** 0 when weeks start on Sunday, 1 when they start on Monday. */
    private static int weekOffset = 1;

    public static void setWeekOffset(int offset) {
        weekOffset = offset;
    }

    public static Calendar getCalendarDate(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    public static String getDateText(Calendar date, String format, Context context) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date.getTime());
    }

    public static String getTimeText(long timeInMillis, String format, Context context) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeInMillis));
    }

    public static boolean hasSameDate(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole weeks from the one holding start to the one holding end; a day is active when it has slots. */
    public static ArrayList<Week> calculateVisibleWeeks(Context context, Calendar start, Calendar end, String firstDayOfTheWeek,
                                                        Map<String, List<AppointmentSlot>> appointmentSlots) {
        String keyFormat = context.getString(R.string.lp_appointment_available_date_format);
        Calendar day = (Calendar) start.clone();
        int firstDay = weekOffset == 0 ? Calendar.SUNDAY : Calendar.MONDAY;
        while (day.get(Calendar.DAY_OF_WEEK) != firstDay) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        ArrayList<Week> weeks = new ArrayList<>();
        while (!day.after(end) || hasSameDate(day, end)) {
            ArrayList<Day> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                boolean active = appointmentSlots.containsKey(getDateText(day, keyFormat, context));
                days.add(new Day((Calendar) day.clone(), active));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeks.add(new Week(days));
        }
        return weeks;
    }
}
