/*
 * Holds one calendar day of a week and whether it is active, and flattens both into a Parcel so a
 * Day can move between Android components.
 */
package com.evdedex.lpappointmentscheduler.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

/**
 * Class which represents details of a day, which is part of `Week`
 */

data class Day(val calendarDay: Calendar, val isActiveDay : Boolean) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: the Calendar as a generic value,
     * then the flag as one byte, where any nonzero byte means active.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Calendar::class.java.classLoader) as Calendar,
        parcel.readByte() != 0.toByte()
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(calendarDay)
        parcel.writeByte(if (isActiveDay) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Day> {
        override fun createFromParcel(parcel: Parcel): Day {
            return Day(parcel)
        }

        override fun newArray(size: Int): Array<Day?> {
            return arrayOfNulls(size)
        }
    }
}
