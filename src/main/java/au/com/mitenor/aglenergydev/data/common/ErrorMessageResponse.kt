/*
 * Wraps a single ErrorMessage under the JSON key error.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorMessageResponse(
    val error: ErrorMessage,
)
