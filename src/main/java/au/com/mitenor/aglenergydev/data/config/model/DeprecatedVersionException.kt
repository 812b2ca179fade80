package au.com.mitenor.aglenergydev.data.config.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl

/**
 * Thrown when v2/config answers 410: this app version can no longer be used. Carries the
 * upgrade prompt (title, text, action label) and the url the action opens.
 */
class DeprecatedVersionException(
    val title: String,
    val text: String?,
    val action: String,
    val url: WebUrl
) : Exception(title)
