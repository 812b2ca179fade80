// Stand-in for the chat SDK's LPDateRangeCalendarView (the date picker's month calendar): only what the bundled SDK files use; shows Android's CalendarView.
package com.evdedex.lpdatepicker.calendar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

public class LPDateRangeCalendarView extends FrameLayout {

    public LPDateRangeCalendarView(Context context) {
        this(context, null);
    }

    public LPDateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new CalendarView(context));
    }
}
