/*
 * Callbacks that a host implements to receive events from the smart usage list rows.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem

interface SmartUsageInteractionListener {
    fun onUsageDetailSelected(detail: SmartUsageItem.SmartUsageDetail)
    /**
     * The default no-op bodies let implementers skip tooltip and error-shown events.
     */
    fun onTooltipSelected(url: WebUrl) = Unit
    fun onPastUsageShown(id: String, usageUrl: String)
    fun onUsageDetailRetry(id: String, usageUrl: String)
    fun onUsageErrorShown() = Unit
}
