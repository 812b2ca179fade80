/*
 * Holds one error's code, title, description and retry flag, decoded from JSON by Moshi.
 */
package au.com.mitenor.aglenergydev.data.common

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorMessage(
    val code: String,
    val title: String,
    val description: String,
    val enableRetry: Boolean,
)
