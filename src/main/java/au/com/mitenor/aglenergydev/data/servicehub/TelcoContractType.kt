/*
 * Lists the telco contract types, mapping the JSON value "Monthly" to MONTHLY.
 */
package au.com.mitenor.aglenergydev.data.servicehub

import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
enum class TelcoContractType(val value: String) : Parcelable {
    @Json(name = "Monthly")
    MONTHLY("Monthly")
}
