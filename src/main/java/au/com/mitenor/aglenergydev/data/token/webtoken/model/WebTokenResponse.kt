/*
 * Holds the web token reply; either field is null when the JSON omits it.
 */
package au.com.mitenor.aglenergydev.data.token.webtoken.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebTokenResponse(
    val bearer: String?,
    val fragment: String?
)
