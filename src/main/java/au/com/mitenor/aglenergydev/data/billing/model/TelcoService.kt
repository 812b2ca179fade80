/*
 * Models a telecom service as one of three parcelable variants: NBN and VoIP carry an address,
 * while Mobile carries a mobile number.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class TelcoService : Parcelable {
    /**
     * Declared var, so a service's status can change after it is built.
     */
    abstract var status: String

    @Parcelize
    data class NBN(override var status: String, val address: String) : TelcoService()
    @Parcelize
    data class VoIP(override var status: String, val address: String) : TelcoService()
    @Parcelize
    data class Mobile(override var status: String, val mobileNumber: String) : TelcoService()
}
