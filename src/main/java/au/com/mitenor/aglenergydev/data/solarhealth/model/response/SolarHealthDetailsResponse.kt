/*
 * Describes the JSON body of the solar health status call, which Moshi parses with generated
 * adapters.
 */
package au.com.mitenor.aglenergydev.data.solarhealth.model.response

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SolarHealthDetailsResponse(
    val responseType: String,
    val healthStatus: HealthStatus,
    val learnMore: Link,
    val lastStatusChangeInDays: String?,
    val beginSolarHealthCheck: Link?,
) {

    /**
     * Moshi maps the lowercase JSON strings green, amber and red to these constants, and any other
     * value fails parsing.
     */
    enum class HealthStatus {
        @Json(name = "green") GREEN,
        @Json(name = "amber") AMBER,
        @Json(name = "red") RED,
    }

    @JsonClass(generateAdapter = true)
    data class Link(val authenticated: Boolean, val url: String) {
        /**
         * The authenticated flag picks the WebUrl kind, and the url string is passed through
         * unchanged.
         */
        fun toWebUrl(): WebUrl = if (authenticated) WebUrl.Authenticated(url) else WebUrl.Simple(url)
    }
}
