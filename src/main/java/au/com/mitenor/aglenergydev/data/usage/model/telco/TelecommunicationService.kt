/*
 * Models a customer's telecommunication service as a parcelable sealed hierarchy whose only
 * variant here is Mobile, sharing an id and status.
 */
package au.com.mitenor.aglenergydev.data.usage.model.telco

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.productholdings.model.Status
import kotlinx.parcelize.Parcelize

sealed class TelecommunicationService : Parcelable {

    abstract val id: String

    abstract val status: Status

    /**
     * A mobile service may have no number, so mobileNumber is nullable.
     */
    @Parcelize
    data class Mobile(
        override val id: String,
        override val status: Status,
        val productName: String,
        val mobileNumber: String?,
    ) : TelecommunicationService()
}
