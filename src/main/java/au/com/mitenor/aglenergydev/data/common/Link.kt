/*
 * Models a link as a fixed or templated URL and turns it into a WebUrl, with the variant chosen by
 * the authenticated flag.
 */
package au.com.mitenor.aglenergydev.data.common

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import com.squareup.moshi.JsonClass
import timber.log.Timber

@JsonClass(generateAdapter = true)
data class Link(
    val authenticated: Boolean,
    val url: String? = null,
    val templated: String? = null,
    val analytic: String? = null,
) {
    /**
     * A non-null url takes precedence over templated; if both are null, a NullPointerException is
     * thrown.
     */
    fun extractWebUrl(
        templateValues: Map<String, String> = emptyMap(),
    ) = (url ?: templated?.expandTemplate(templateValues))?.let { url ->
        if (authenticated) WebUrl.Authenticated(url) else WebUrl.Simple(url)
    } ?: throw NullPointerException("URL or templated must be non-null")
}

fun String.expandTemplate(templateValues: Map<String, String>): String {
    var url = this
    templateValues.entries.forEach {
        url = url.replace("{${it.key}}", it.value)
    }

    // For example, "/a/{id}" with id=7 gives "/a/7"; any braces left over are only logged, not
    // rejected.
    if (Regex("\\{.*\\}").containsMatchIn(url)) {
        Timber.e("Not all templates have been expanded")
    }

    return url
}
