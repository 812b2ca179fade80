/*
 * Static entry point of the appointment scheduler. It checks that the incoming JSON is a schedule
 * slot list before building LPAppointmentInfo, and it lets callers add or remove log subscribers
 * on LPAppointmentLog. All members live in the companion object, so no instance is needed.
 */
package com.evdedex.lpappointmentscheduler

import android.content.Context

import com.evdedex.lpappointmentscheduler.logger.AppointmentSchedulerLog
import com.evdedex.lpappointmentscheduler.logger.LPAppointmentLog
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo

import org.json.JSONObject

class LPAppointmentScheduler {

    companion object {
        private const val TAG = "LPAppointmentList"
        private const val SCHEDULE_TYPE = "scheduleSlotList"
        private const val KEY_TYPE = "type"

        /**
         * Every failure is logged and rethrown wrapped in IllegalArgumentException: a missing
         * "type" key (JSONException), a wrong type such as "list", or an exception from the
         * LPAppointmentInfo constructor. On success the result is never null despite the nullable
         * return type.
         */
        @Throws(IllegalArgumentException::class)
        fun initialize(context: Context,
                       appointmentListJSON: JSONObject,
                       appointmentSchedulerOperations: AppointmentSchedulerOperations): LPAppointmentInfo? {
            try {
                val type = appointmentListJSON.getString(KEY_TYPE)
                // equals is case-sensitive, so "ScheduleSlotList" is rejected. The exception
                // thrown here is caught below and wrapped again, so callers receive it as the
                // cause.
                if(!type.equals(SCHEDULE_TYPE)){
                    throw IllegalArgumentException("Invalid JSON Type. Type should be '$SCHEDULE_TYPE'. Current type: $type")
                }

                return LPAppointmentInfo(context, appointmentListJSON, appointmentSchedulerOperations)
            } catch (ex: Exception) {
                LPAppointmentLog.e(TAG, "Failed to initialize appointment scheduler. $ex")
                throw IllegalArgumentException(ex)
            }
        }

        fun subscribeToLogs(appointmentSchedulerLog: AppointmentSchedulerLog) {
            LPAppointmentLog.addSubscription(appointmentSchedulerLog)
        }

        fun unSubscribeToLogs(appointmentSchedulerLog: AppointmentSchedulerLog) {
            LPAppointmentLog.removeSubscription(appointmentSchedulerLog)
        }
    }
}
