/*
 * Holds the ordered days of one week and writes them to a Parcel as a list, with each Day
 * flattened by its own Parcelable code.
 */
package com.evdedex.lpappointmentscheduler.models

import android.os.Parcel
import android.os.Parcelable

// Class which represents details of a week and the days it contains

data class Week(var days: ArrayList<Day>) : Parcelable {

    constructor(parcel: Parcel) : this(
        ArrayList<Day>().apply {
            parcel.readList(this, Day::class.java.classLoader)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(days)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Week> {
        override fun createFromParcel(parcel: Parcel): Week {
            return Week(parcel)
        }

        override fun newArray(size: Int): Array<Week?> {
            return arrayOfNulls(size)
        }
    }
}
