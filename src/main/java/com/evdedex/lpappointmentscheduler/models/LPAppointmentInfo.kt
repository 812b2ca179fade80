/*
 * Parses an appointment list JSON into slots grouped by formatted date, skips slots that start
 * before the current time, and derives the weeks to show from the earliest kept start to the
 * latest one. The JSON constructor does everything in one pass. Each kept slot updates the min and
 * max start times and the hide-text and hide-image flags. After the loop, each date's list is
 * sorted, the week offset is set from the first day of the week, and the visible weeks are
 * computed. The selected slot is kept here and pushed to subscribed listeners, while the Parcel
 * form carries only the title, first day, weeks and slot map.
 */
package com.evdedex.lpappointmentscheduler.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.evdedex.lpappointmentscheduler.AppointmentSchedulerOperations
import com.evdedex.lpappointmentscheduler.AppointmentSelectionListener
import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.logger.LPAppointmentLog
import com.evdedex.lpappointmentscheduler.utils.AppointmentUtils
import java.util.Calendar
import org.json.JSONObject

/**
 *  LPAppointmentInfo is responsible for parsing the appointment list JSON.
 *  After parsing it also calculates the latest/oldest appointments which is used to display with appointment schedule.
 */

class LPAppointmentInfo : Parcelable {

    /**
     * Set only by the JSON constructor; the Parcel constructor leaves it uninitialized.
     */
    lateinit var appointmentSchedulerOperations: AppointmentSchedulerOperations
        private set
    /**
     * Captured once at construction and used both as the cutoff for past slots and as the lower
     * bound of the visible range.
     */
    private var currentSystemTime: Long = -1
    private val TAG : String = "LPAppointmentInfo"

    private val KEY_TITLE: String = "title"
    private val KEY_FIRST_DAY_OF_WEEK = "firstDayOfTheWeek"
    private val KEY_SLOTS = "slots"
    private val KEY_TYPE = "type"
    private val KEY_ID = "id"
    private val KEY_START_TIME = "start"
    private val KEY_END_TIME = "end"
    private val KEY_DESCRIPTION = "description"
    private val KEY_IMAGE_URL = "imageUrl"
    var title: String = ""
        private set

    /**
     * Being a set, a listener subscribed twice is notified only once per selection.
     */
    private val appointmentSelectionSubscriptions: MutableSet<AppointmentSelectionListener> = HashSet<AppointmentSelectionListener>()
    var selectedAppointmentSlot: AppointmentSlot? = null
        private set

    private var context: Context? = null
    /**
     * -1 means no slot has been kept yet; findStartAndEndTime uses it as that marker.
     */
    private var minStartTime : Long = -1
    private var maxStartTime : Long = -1
    /**
     * Any value other than "sun", including this default, selects week offset 1.
     */
    private var firstDayOfTheWeek: String = "mon"
    private lateinit var calendarStartTime: Calendar
    private lateinit var calendarEndTime: Calendar

    /**
     * Keys are dates formatted with the localized format string, so slots on the same day share
     * one list.
     */
    var appointmentSlots: MutableMap<String, MutableList<AppointmentSlot>> = mutableMapOf()
    var visibleWeeks: ArrayList<Week> = arrayListOf()
        private set

    /**
     * Both flags start true and flip to false once any kept slot carries an image URL (here) or
     * text (below).
     */
    var shouldHideImages: Boolean = true
        private set

    var shouldHideText: Boolean = true
        private set

    constructor(context: Context,
                appointmentListJSON: JSONObject,
                appointmentSchedulerOperations: AppointmentSchedulerOperations) {
        try {
            this.context = context
            this.appointmentSchedulerOperations = appointmentSchedulerOperations
            currentSystemTime = System.currentTimeMillis()

            val slots = appointmentListJSON.getJSONArray(KEY_SLOTS)
            LPAppointmentLog.i(TAG, "Total appointment slots received: ${slots.length()}")
            for (i in 0 until slots.length()) {
                val slot = slots.getJSONObject(i)

                val type = if (slot.has(KEY_TYPE)) slot.getString(KEY_TYPE) else ""
                val id = if (slot.has(KEY_ID)) slot.getString(KEY_ID) else ""
                if (!slot.has(KEY_START_TIME)) {
                    throw IllegalArgumentException("Missing start time of an appointment. Id: $id")
                }
                // The JSON start is in seconds; for example 90 becomes 90000 milliseconds.
                val startTime = (slot.getLong(KEY_START_TIME) * 1000)

                // Only strictly earlier starts are skipped, so a slot starting exactly now is
                // kept.
                if (startTime < currentSystemTime) {
                    LPAppointmentLog.w(TAG, "Found appointment start time in the past. Do not add it in the list. Id: $id")
                    continue
                }

                // A missing end time is stored as 0.
                val endTime = if (slot.has(KEY_END_TIME)) (slot.getLong(KEY_END_TIME) * 1000) else 0
                val title = if (slot.has(KEY_TITLE)) slot.getString(KEY_TITLE) else ""
                val description = if (slot.has(KEY_DESCRIPTION)) slot.getString(KEY_DESCRIPTION) else ""
                val imageUrl = if (slot.has(KEY_IMAGE_URL)) slot.getString(KEY_IMAGE_URL) else ""

                // Text is shown as soon as any kept slot has a non-empty title or description.
                if ((shouldHideText && title.isNotEmpty()) || description.isNotEmpty()) {
                    shouldHideText = false
                }

                if (shouldHideImages && imageUrl.isNotEmpty()) {
                    shouldHideImages = false
                }

                val date = AppointmentUtils.getCalendarDate(startTime)
                val dateFormat = context.resources.getString(R.string.lp_appointment_available_date_format)
                val formattedDate = AppointmentUtils.getDateText(date, dateFormat, context)
                // Get-or-create the list for this date so that later slots on the same day are
                // appended to it.
                var slotsPerDate: MutableList<AppointmentSlot>? = appointmentSlots.get(formattedDate)
                if (slotsPerDate == null) {
                    slotsPerDate = mutableListOf()
                    appointmentSlots.put(formattedDate, slotsPerDate)
                }

                slotsPerDate.add(AppointmentSlot(type, id, startTime, endTime, title, description, imageUrl))

                // Only kept slots reach this call, so skipped past slots never widen the range.
                findStartAndEndTime(startTime)
            }

            // Sorting runs once after every slot is inserted, because slots arrive in JSON order;
            // single-slot lists need no sort.
            for ((_, value) in appointmentSlots) {
                if (value.size > 1) {
                    value.sortBy { appointmentSlot: AppointmentSlot -> appointmentSlot.startTime }
                }
            }

            if (appointmentListJSON.has(KEY_TITLE)) {
                title = appointmentListJSON.getString(KEY_TITLE)
            }

            if (appointmentListJSON.has(KEY_FIRST_DAY_OF_WEEK)) {
                firstDayOfTheWeek = appointmentListJSON.getString(KEY_FIRST_DAY_OF_WEEK)
            }

            // Get the first week offset
            if (firstDayOfTheWeek == "sun") {
                // The offset is set before the visible weeks are calculated below.
                AppointmentUtils.setWeekOffset(0)
            } else {
                AppointmentUtils.setWeekOffset(1)
            }

            LPAppointmentLog.i(TAG, "First day of week is $firstDayOfTheWeek")

            // With no kept slots, minStartTime stays -1, which is not after now, so the range
            // starts now; the end is built from -1 milliseconds.
            setStartAndEndTime(minStartTime, maxStartTime)
            setVisibleWeeks(context, calendarStartTime, calendarEndTime)

        } catch (e: Exception) {
            LPAppointmentLog.e(TAG, "LPAppointmentInfo(): Failed to parse appointment data. $e")
            // Any failure, including a slot missing its start time, is logged and rethrown wrapped
            // in IllegalArgumentException, so callers see a single exception type.
            throw IllegalArgumentException(e)
        }
    }

    /**
     * Reads in the order writeToParcel writes. The selection, listeners, context and computed
     * times are not restored.
     */
    private constructor(parcel: Parcel) {
        title = parcel.readString() ?: ""
        firstDayOfTheWeek = parcel.readString() ?: ""
        parcel.readList(visibleWeeks, Week::class.java.classLoader)
        appointmentSlots = buildParcelableMap(parcel)
    }

    /**
     * Mirrors Parcel.writeMap: an int count, then each key and its value list as values. A null or
     * non-list value becomes an empty list, and elements that are not AppointmentSlot are dropped.
     */
    private fun buildParcelableMap(parcel: Parcel): MutableMap<String, MutableList<AppointmentSlot>> {
        val size = parcel.readInt()
        val appointmentsPerDate = mutableMapOf<String, MutableList<AppointmentSlot>>()
        // Runs once per stored entry, counting down from size to 1.
        for (date in size downTo 1) {
            val key = parcel.readValue(String::class.java.classLoader).toString()
            val values = mutableListOf<AppointmentSlot>()
            (parcel.readValue(AppointmentSlot::class.java.classLoader) as? List<*>)?.let { values.addAll(it.filterIsInstance<AppointmentSlot>()) }
            appointmentsPerDate[key] = values
        }
        return appointmentsPerDate
    }

    /**
     * For example, starts of 5000, 3000 and 8000 yield a min of 3000 and a max of 8000. Max needs
     * no marker check because any kept start exceeds -1.
     */
    private fun findStartAndEndTime(startTime: Long) {

        if (minStartTime == -1L) {
            minStartTime = startTime
        } else {
            if (startTime < minStartTime!!) {
                minStartTime = startTime
            }
        }

        if (startTime > maxStartTime) {
            maxStartTime = startTime
        }
    }

    private fun setStartAndEndTime(minStartTime: Long, maxStartTime: Long) {
        // If start time is in the past, then don't display the slots with time in the past.
        val startTime = if ((minStartTime <= currentSystemTime)) {
            currentSystemTime
        } else {
            minStartTime!!
        }

        calendarStartTime = AppointmentUtils.getCalendarDate(startTime)
        calendarEndTime = AppointmentUtils.getCalendarDate(maxStartTime)
    }

    private fun setVisibleWeeks(context: Context, oldestAppointmentCal: Calendar, latestAppointmentCal: Calendar) {
        LPAppointmentLog.d(TAG, "setVisibleWeeks: Calculating weeks to show")

        // Replaces the whole list rather than appending to it.
        visibleWeeks = AppointmentUtils.calculateVisibleWeeks(context, oldestAppointmentCal, latestAppointmentCal, firstDayOfTheWeek, appointmentSlots)

        LPAppointmentLog.d(TAG, "setVisibleWeeks: Total visible weeks to display: ${visibleWeeks.size}")
    }


    /**
     * Resets the selected Appointment slot
     */
    fun clearAppointmentSelected() {
        // Listeners are not notified when the selection is cleared.
        selectedAppointmentSlot = null
    }

    /**
     * Notify the Subscribers and set the selected appointment.
     */
    fun notifyAppointmentSelected(slot: AppointmentSlot) {
        LPAppointmentLog.d(TAG, "notifyAppointmentSelected: $slot")
        // Assigned before notifying, so listeners that read selectedAppointmentSlot see the new
        // slot.
        selectedAppointmentSlot = slot
        for (s in appointmentSelectionSubscriptions) {
            s.onAppointmentSelected(slot)
        }
    }

    /**
     * Subscribe for changes in the Selected appointment
     */
    fun subscribeToAppointmentSelectionChange(subscription: AppointmentSelectionListener) {
        // Locks on this instance while changing the listener set.
        synchronized(this@LPAppointmentInfo) {
            appointmentSelectionSubscriptions.add(subscription)
        }
    }

    /**
     * Unsubscribe from the changes in the Selected appointment
     */
    fun unsubscribeFromAppointmentSelectionChange(subscription: AppointmentSelectionListener): Boolean {
        return synchronized(this@LPAppointmentInfo) {
            // Returns true only if the listener was subscribed.
            appointmentSelectionSubscriptions.remove(subscription)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the Parcel constructor and buildParcelableMap.
        parcel?.writeString(title)
        parcel?.writeString(firstDayOfTheWeek)
        parcel?.writeList(visibleWeeks)
        parcel?.writeMap(appointmentSlots)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LPAppointmentInfo> {
        override fun createFromParcel(parcel: Parcel): LPAppointmentInfo {
            return LPAppointmentInfo(parcel)
        }

        override fun newArray(size: Int): Array<LPAppointmentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
