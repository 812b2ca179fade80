package com.evdedex.lpappointmentscheduler.models

import android.os.Parcel
import android.os.Parcelable
import com.evdedex.lpappointmentscheduler.utils.AppointmentUtils

/**
 * Represents an appointment time slot.
 *
 * @property type The type of the appointment.
 * @property id The identifier of the appointment.
 * @property startTime The start time of the appointment.
 * @property endTime The end time of the appointment.
 * @property title The title of the appointment.
 * @property description The description of the appointment.
 * @property imageURL The URL of an image associated with the appointment.
 */
data class AppointmentSlot(
    val type: String?,
    val id: String?,
    val startTime: Long,
    val endTime: Long,
    val title: String?,
    val description: String?,
    val imageURL: String?
) : Parcelable{

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order alone
     * corrupts restored slots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Equality ignores title, description and imageURL: two slots with the same type, id, start
     * and end are equal even when their display text differs.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AppointmentSlot) {
            return other.type == this.type && other.id == this.id && other.startTime == this.startTime && other.endTime == this.endTime
        }
        return false
    }

    // Uses the same fields as equals
    override fun hashCode(): Int {
        // Nullable fields hash to 0, matching equals treating two nulls as equal.
        var result = type?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    /**
     * Checks whether this slot starts on the same date as the given [day].
     * @param day The day to compare with.
     * @return Returns true if the slot's start time falls on the date of [day]; otherwise, false.
     */
    fun hasAppointmentAvailable(day: Day): Boolean{
        // Compares calendar dates only, so a slot at any time of the day counts; startTime is read
        // in the calendar conversion of getCalendarDate.
        return AppointmentUtils.hasSameDate(day.calendarDay, AppointmentUtils.getCalendarDate(startTime))
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(imageURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<AppointmentSlot?> {
        override fun createFromParcel(parcel: Parcel): AppointmentSlot {
            return AppointmentSlot(parcel)
        }

        override fun newArray(size: Int): Array<AppointmentSlot?> {
            return arrayOfNulls(size)
        }
    }
}
