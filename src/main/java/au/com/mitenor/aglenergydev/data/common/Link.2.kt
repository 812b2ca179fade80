package au.com.mitenor.aglenergydev.data.common

import timber.log.Timber

/**
 * Each "{key}" placeholder is replaced by its value; keys without a placeholder are ignored.
 */
fun String.expandTemplate(templateValues: Map<String, String>): String {
    var url = this
    templateValues.entries.forEach {
        url = url.replace("{${it.key}}", it.value)
    }

    // Leftover braces are only logged, and the partly expanded string is still returned.
    if (Regex("\\{.*\\}").containsMatchIn(url)) {
        Timber.e("Not all templates have been expanded")
    }

    return url
}
