/*
 * Holds a single error code string, with its Moshi adapter built from the JsonClass annotation.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse (val code: String)
