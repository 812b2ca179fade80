/*
 * Parcelable holding statuses where each Moshi Json name equals the value, so JSON and mapStatus
 * use the same lowercase strings.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
enum class Status(val value: String) : Parcelable {
    @Json(name = "active")
    ACTIVE("active"),

    @Json(name = "inactive")
    INACTIVE("inactive"),

    @Json(name = "in-flight")
    IN_FLIGHT("in-flight"),

    @Json(name = "cancelled")
    CANCELLED("cancelled")
}
