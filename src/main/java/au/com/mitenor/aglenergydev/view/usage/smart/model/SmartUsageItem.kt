/*
 * Models the rows a smart usage list can show: a header, tooltips, a missing-read notice, a
 * past-usage header and per-period detail rows whose UsageItemState can be swapped in place.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.model

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.usage.common.UsageItemState

sealed class SmartUsageItem {
    data class Tooltip(val title: String, val url: WebUrl? = null) : SmartUsageItem()

    object MissingRead : SmartUsageItem()
    object PastUsageHeader : SmartUsageItem()

    data class SmartUsageHeader(
        val resourceType: String, val address: String
    ) : SmartUsageItem()

    /**
     * isCurrent defaults from periodId, so a row built with CURRENT_PERIOD and no explicit flag is
     * still marked current.
     */
    data class SmartUsageDetail(
        val identifier: Int,
        var usageItemState: UsageItemState,
        val periodId: String,
        val usageUrl: String,
        val isCurrent: Boolean = periodId == CURRENT_PERIOD
    ) : SmartUsageItem()

    companion object {
        const val CURRENT_PERIOD = "current"
    }
}
