// Stand-in for the chat SDK's LPAppointmentDateView (one day cell of the week strip): only the members the bundled SDK files call.
package com.evdedex.lpappointmentscheduler.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evdedex.lpappointmentscheduler.databinding.LpAppointmentWeekDayLayoutBinding;
import com.evdedex.lpappointmentscheduler.models.Day;

import java.util.Calendar;

public class LPAppointmentDateView extends FrameLayout {

    private final LpAppointmentWeekDayLayoutBinding binding;

    public LPAppointmentDateView(Context context) {
        this(context, null);
    }

    public LPAppointmentDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = LpAppointmentWeekDayLayoutBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setDate(Day day) {
        binding.dayOfMonthText.setText(String.valueOf(day.getCalendarDay().get(Calendar.DAY_OF_MONTH)));
    }

    public void disableDate() {
        setEnabled(false);
        binding.dayOfMonthText.setAlpha(0.3f);
    }

    public void setActive(boolean active) {
        setSelected(active);
        binding.dayOfMonthText.setSelected(active);
    }

    public void setClickListener(Runnable onClick) {
        setOnClickListener(view -> onClick.run());
    }
}
