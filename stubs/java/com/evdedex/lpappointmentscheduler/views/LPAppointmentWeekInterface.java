// Stand-in for the chat SDK's LPAppointmentWeekInterface: only the members the bundled SDK files call.
package com.evdedex.lpappointmentscheduler.views;

import com.evdedex.lpappointmentscheduler.models.Day;

public interface LPAppointmentWeekInterface {
    void onDateSelected(Day day, LPAppointmentDateView dateView);
}
