/*
 * Telco service record read from JSON; only address and mobileNumber may be null.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelcoServiceResponse(
    val address: String?,
    val mobileNumber: String?,
    val type: String,
    val status: String
)
