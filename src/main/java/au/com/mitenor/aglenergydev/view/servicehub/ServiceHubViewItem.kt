/*
 * Rows for the service hub list: a header and three option kinds that differ in what their click
 * callback receives and in their divider defaults.
 */
package au.com.mitenor.aglenergydev.view.servicehub

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.Equatable

sealed class ServiceHubViewItem : Equatable {
    data class Header(val title: String) : ServiceHubViewItem()

    /**
     * The callback takes a String, and url may stay null.
     */
    data class ServiceHubOption(
        val title: String,
        val imageResource: Int,
        val clickListener: (String) -> Unit,
        val contract: String,
        val url: String? = null,
        val shouldShowDivider: Boolean = false
    ) : ServiceHubViewItem()

    /**
     * The callback takes a WebUrl, matching the required url; an arrow shows by default.
     */
    data class ServiceHubLinkOption(
        val title: String,
        val imageResource: Int,
        val clickListener: (WebUrl) -> Unit,
        val url: WebUrl,
        val shouldShowDivider: Boolean = false,
        val shouldShowArrow: Boolean = true
    ) : ServiceHubViewItem()

    /**
     * The only option whose divider is on by default; its callback takes no argument.
     */
    data class ServiceHubOptionForPast(
        val title: String,
        val imageResource: Int,
        val clickListener: () -> Unit,
        val contract: String,
        val shouldShowDivider: Boolean = true
    ) : ServiceHubViewItem()
}
