/*
 * The same four statuses as Status, but capitalised, such as "In-flight"; ProductHoldingsMapper
 * lowercases its input and compares it against Status, not this enum.
 */
package au.com.mitenor.aglenergydev.data.productholdings.model

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
enum class TelcoServiceStatus(val value: String) : Parcelable {
    @Json(name = "Active")
    ACTIVE("Active"),

    @Json(name = "Inactive")
    INACTIVE("Inactive"),

    @Json(name = "In-flight")
    IN_FLIGHT("In-flight"),

    @Json(name = "Cancelled")
    CANCELLED("Cancelled")
}
