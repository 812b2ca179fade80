// Stand-in for the chat SDK's AppointmentSelectionListener: only the members the bundled SDK files call.
package com.evdedex.lpappointmentscheduler;

import com.evdedex.lpappointmentscheduler.models.AppointmentSlot;

public interface AppointmentSelectionListener {
    void onAppointmentSelected(AppointmentSlot appointment);
}
