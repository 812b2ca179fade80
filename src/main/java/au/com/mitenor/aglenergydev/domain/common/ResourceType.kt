/*
 * Describes utility types as Parcelable values. Electricity carries solar and battery flags, Gas
 * carries nothing, and toString gives the names ResourceTypeMapper parses.
 */
package au.com.mitenor.aglenergydev.domain.common

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A domain specific enumeration of the current supported utility types.
 */
sealed class ResourceType : Parcelable {
    @Parcelize
    data class Electricity(val isSolar: Boolean = false, val isBattery: Boolean = false) : ResourceType() {
        /**
         * isBattery is not encoded, so it must be passed separately when parsing back.
         */
        override fun toString(): String {
            return if (isSolar) "Electricity-Solar" else "Electricity"
        }
    }

    @Parcelize
    object Gas : ResourceType() {
        override fun toString(): String = "Gas"
    }
}
