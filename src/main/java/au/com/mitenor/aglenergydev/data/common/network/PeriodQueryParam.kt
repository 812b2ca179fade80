package au.com.mitenor.aglenergydev.data.common.network

import android.net.Uri

/**
 * Returns the decoded value of the URL's period query parameter, or null when the URL has none.
 */
internal class PeriodQueryParam(
    private val url: String
) : () -> String? {
    override fun invoke(): String? {
        return Uri.parse(url).getQueryParameter("period")
    }
}
