/*
 * A Parcelable holder of date picker settings: selection type, title, minimum and maximum dates in
 * milliseconds, and a date format. The public constructor normalizes its input, and the parcel
 * constructor restores the fields that writeToParcel writes.
 */
package com.evdedex.lpdatepicker

import android.os.Parcel
import android.os.Parcelable

class CalendarInitInfo : Parcelable {
    /**
     * 4730400000 seconds times 1000 gives 4,730,400,000,000 ms, used as the fallback span after
     * minDate.
     */
    private val DEFAULT_RANGE: Long = 4730400000L * 1000 // 150 years in milliseconds

    val title: String
    val type: Type
    val minDate: Long
    val maxDate: Long
    val dateFormat: String

    companion object CREATOR : Parcelable.Creator<CalendarInitInfo> {
        override fun createFromParcel(parcel: Parcel): CalendarInitInfo {
            return CalendarInitInfo(parcel)
        }

        override fun newArray(size: Int): Array<CalendarInitInfo?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) {
        // Fields are read in the exact order writeToParcel writes them; the type travels as its
        // enum ordinal, so reordering Type changes how parcels decode.
        type = Type.values().get(parcel.readInt())
        title = parcel.readString() ?: ""
        minDate = parcel.readLong()
        maxDate = parcel.readLong()
        dateFormat = parcel.readString()!!
    }

    constructor(
        type: String, title: String, minDateInMilliSeconds: Long, maxDateInMilliSeconds: Long,
        dateFormat: String
    ) {
        // Only the exact lowercase string "range" selects RANGE; anything else, including "Range",
        // becomes SINGLE.
        this.type = when (type) {
            "range" -> {
                Type.RANGE
            }
            else -> {
                Type.SINGLE
            }
        }
        this.title = title
        this.minDate = minDateInMilliSeconds
        // For example, min 1000 and max 500 give max = 1000 + 4,730,400,000,000; equal values are
        // kept unchanged.
        this.maxDate = if(maxDateInMilliSeconds < minDateInMilliSeconds)
            minDateInMilliSeconds + DEFAULT_RANGE else maxDateInMilliSeconds
        this.dateFormat = dateFormat
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type.ordinal)
        parcel.writeString(title)
        parcel.writeLong(minDate)
        parcel.writeLong(maxDate)
        parcel.writeString(dateFormat)
    }
}
