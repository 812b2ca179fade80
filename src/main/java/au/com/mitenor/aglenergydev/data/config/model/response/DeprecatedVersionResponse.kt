/*
 * Models a deprecated-version payload for Moshi: one required forceUpgrade object with required
 * title, url and action (read from the key actionText), and an optional text.
 */
package au.com.mitenor.aglenergydev.data.config.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeprecatedVersionResponse(
    val forceUpgrade: ForceUpgrade
) {
    @JsonClass(generateAdapter = true)
    data class ForceUpgrade(
        val title: String,
        val text: String?,
        @Json(name = "actionText") val action: String,
        val url: String
    )
}
