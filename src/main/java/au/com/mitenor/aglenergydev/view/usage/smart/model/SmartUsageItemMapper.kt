/*
 * Builds the ordered row list for a smart usage screen from a UsageSummary.Smart, and separately
 * turns past-period usage links into detail rows that start loading. map adds a header first, then
 * an optional restricted tooltip and missing-read notice, then the current period as a success or
 * error row, then a past-usage header with loading rows. The current row always takes identifier
 * 0, while past rows are numbered from 1 by a counter.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.model

import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.usage.common.UsageItemState
import java.util.concurrent.atomic.AtomicInteger

object SmartUsageItemMapper {

    private const val CURRENT_PERIOD_INDEX = 0

    fun map(
        usageSummary: UsageSummary.Smart,
        resourceType: ResourceType,
        propertyAddress: String
    ): List<SmartUsageItem> {

        val result = mutableListOf<SmartUsageItem>()
        // Starts at 1 because 0 is taken by the current period row; past rows get 1, 2, 3 in list
        // order.
        var index = AtomicInteger(1)

        // Only a value equal to Electricity(true) is titled "Electricity"; every other resource
        // type uses its toString().
        val title = if (resourceType == ResourceType.Electricity(true)) {
            "Electricity"
        } else {
            resourceType.toString()
        }
        result.add(SmartUsageItem.SmartUsageHeader(title, propertyAddress))

        val restrictedTooltip = usageSummary.tooltips.restrictedTooltip
        restrictedTooltip?.let {
            result.add(SmartUsageItem.Tooltip(restrictedTooltip.combinedText))
        }

        if (usageSummary.inNewBillPeriod) {
            result.add(SmartUsageItem.MissingRead)
        }

        // With noReadAvailable set, neither the current row nor its info tooltip is added, but
        // past periods still are.
        if (!usageSummary.noReadAvailable) {

            // A null current period still yields a row, in the error state, so the current slot is
            // kept in the list.
            if (usageSummary.currentPeriod == null) {
                result.add(
                    SmartUsageItem.SmartUsageDetail(
                        usageItemState = UsageItemState.Error(),
                        identifier = 0,
                        periodId = SmartUsageItem.CURRENT_PERIOD,
                        usageUrl = ""
                    )
                )
            } else {
                result.add(
                    SmartUsageItem.SmartUsageDetail(
                        usageItemState = UsageItemState.Success(usageSummary.currentPeriod),
                        identifier = 0,
                        periodId = SmartUsageItem.CURRENT_PERIOD,
                        usageUrl = "",
                        isCurrent = true
                    )
                )
                // The info tooltip is added only after a successful current row, never after the
                // error row.
                val infoTooltip = usageSummary.tooltips.infoTooltip
                result.add(
                    SmartUsageItem.Tooltip(
                        infoTooltip.combinedText,
                        infoTooltip.url
                    )
                )
            }
        }

        // Each pastPeriods entry is used directly as the periodId and usageUrl stays empty, unlike
        // mapPastUsage, which parses the id out of the link.
        if (usageSummary.pastPeriods.isNotEmpty()) {
            result.add(SmartUsageItem.PastUsageHeader)
            // Past periods start in the loading state
            result.addAll(
                usageSummary.pastPeriods
                    .map { periodUrl ->
                        SmartUsageItem.SmartUsageDetail(
                            usageItemState = UsageItemState.Loading,
                            identifier = index.getAndIncrement(),
                            periodId = periodUrl,
                            usageUrl = "",
                            isCurrent = false
                        )
                    }
            )
        }

        return result
    }

    /**
     * The parameter is a list of usage links for past billing periods.
     * Each link carries a query parameter 'period=<billing_period_start_date>',
     * which becomes the item's period id.
     */
    fun mapPastUsage(pastUsageList: List<String>): List<SmartUsageItem> {
        val result = mutableListOf<SmartUsageItem>()
        // A new counter for each call, so identifiers restart at 1 for every list passed in.
        val index = AtomicInteger(1)

        result.addAll(pastUsageList.map { usageLink ->
            SmartUsageItem.SmartUsageDetail(
                usageItemState = UsageItemState.Loading,
                identifier = index.getAndIncrement(),
                periodId = extractPeriodId(usageLink),
                usageUrl = usageLink,
                isCurrent = false
            )
        })

        return result
    }

    private fun extractPeriodId(periodUrl: String): String {
        // For "x?period=abc&y=1" this returns "abc". Without "period=" the whole link comes back,
        // and without '&' everything after "period=" is kept.
        return periodUrl.substringAfter("period=").substringBefore('&')
    }
}
