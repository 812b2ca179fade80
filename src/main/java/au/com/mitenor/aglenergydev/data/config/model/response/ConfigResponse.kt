package au.com.mitenor.aglenergydev.data.config.model.response

import au.com.mitenor.aglenergydev.data.config.model.Config
import com.squareup.moshi.JsonClass

/**
 * Body of a successful v2/config. The "resources" object it also carries is read from the raw
 * JSON by DynamicUrlInterceptor, not through this model.
 */
@JsonClass(generateAdapter = true)
data class ConfigResponse(
    val features: List<String>,
    val user: Config.Authenticated.User,
    val external: External,
) {
    /**
     * External links shared by the authenticated config and the 401 body; all four are required.
     */
    @JsonClass(generateAdapter = true)
    data class External(
        val community: String,
        val loginSupport: String,
        val mobileSimActivation: String,
        val mobileExcessCharges: String,
    )
}
