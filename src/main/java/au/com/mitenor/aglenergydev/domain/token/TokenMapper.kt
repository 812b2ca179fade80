/*
 * Rewrites a URL with the query and fragment from a web-token response.
 */
package au.com.mitenor.aglenergydev.domain.token

import au.com.mitenor.aglenergydev.data.token.webtoken.model.WebTokenResponse
import okhttp3.HttpUrl.Companion.toHttpUrl

object TokenMapper {

    fun map(webTokenResponse: WebTokenResponse, originalUrl: String): String {

        return originalUrl.toHttpUrl().newBuilder().apply {
            // The bearer replaces the whole query of the original URL
            webTokenResponse.bearer?.let { query(it) }
            webTokenResponse.fragment?.let { fragment(it) }
        }.build().toString()
    }
}
