/*
 * Moshi model of the unauthenticated config payload: a required features list, an external object,
 * and authProvider read from the key auth.
 */
package au.com.mitenor.aglenergydev.data.config.model.response

import au.com.mitenor.aglenergydev.data.config.model.Config
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnauthenticatedConfigResponse(
    val features: List<String>,
    val external: ConfigResponse.External,
    @Json(name = "auth") val authProvider: Config.AuthProvider,
)
