package au.com.mitenor.aglenergydev.data.common

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Link(
    val authenticated: Boolean,
    val url: String? = null,
    val templated: String? = null,
    val analytic: String? = null,
) {
    /**
     * url takes priority over templated; templated is expanded with templateValues only when url
     * is null. If both are null this throws NullPointerException, and authenticated picks the
     * WebUrl variant.
     */
    fun extractWebUrl(
        templateValues: Map<String, String> = emptyMap(),
    ) = (url ?: templated?.expandTemplate(templateValues))?.let { url ->
        if (authenticated) WebUrl.Authenticated(url) else WebUrl.Simple(url)
    } ?: throw NullPointerException("URL or templated must be non-null")
}
