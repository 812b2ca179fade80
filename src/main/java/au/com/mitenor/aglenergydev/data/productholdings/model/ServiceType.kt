/*
 * Parcelable service kinds whose lowercase values are what the mappers compare input against.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ServiceType(val value: String) : Parcelable {
    BROADBAND("nbn"),
    VOIP("voip"),
    MOBILE("mobile")
}
