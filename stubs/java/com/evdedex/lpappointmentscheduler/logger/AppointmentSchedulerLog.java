// Stand-in for the chat SDK's AppointmentSchedulerLog (a subscriber to the scheduler's log): only what the bundled SDK files use.
package com.evdedex.lpappointmentscheduler.logger;

public interface AppointmentSchedulerLog {
    /** priority is an android.util.Log priority. */
    void log(int priority, String tag, String message);
}
