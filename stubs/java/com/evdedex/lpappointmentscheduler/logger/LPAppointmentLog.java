// Stand-in for the chat SDK's LPAppointmentLog: only the members the bundled SDK files call; writes to android.util.Log and to subscribers.
package com.evdedex.lpappointmentscheduler.logger;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LPAppointmentLog {

    private static final Set<AppointmentSchedulerLog> SUBSCRIPTIONS = new CopyOnWriteArraySet<>();

    private LPAppointmentLog() {
    }

    public static void addSubscription(AppointmentSchedulerLog log) {
        SUBSCRIPTIONS.add(log);
    }

    public static void removeSubscription(AppointmentSchedulerLog log) {
        SUBSCRIPTIONS.remove(log);
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    private static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        for (AppointmentSchedulerLog subscription : SUBSCRIPTIONS) {
            subscription.log(priority, tag, message);
        }
    }
}
