/*
 * Builds analytics tag strings for the smart usage breakdown from the resource type, the
 * breakdown's granularity and whether the current or previous period is shown. The mapper holds no
 * state: one method tags a page appearing, the other a tap on a unit button.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model

import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.domain.common.ResourceType

import java.util.Locale

object UsageBreakdownAnalyticsMapper {

    /**
     * Map the analytics to track the change of page for the breakdown
     */
    fun mapScreenAppearAnalytics(
        identifier: Int,
        usageBreakdown: UsageBreakdown.Smart,
        resourceType: ResourceType,
        isCurrentPeriod: Boolean
    ): String {
        // English locale keeps the lowercased resource name the same whatever the device language
        // is.
        val resource = resourceType.toString().lowercase(Locale.ENGLISH)
        val periodType = if (isCurrentPeriod) "current" else "previous"
        val granularity = usageBreakdown.granularity
        // Only previous periods carry the identifier, so identifier 2 on a previous page ends the
        // tag in "breakdown-2", while the current page ends in "breakdown".
        val viewedPeriodType = if (isCurrentPeriod) "" else "-$identifier"
        return "app:usage:$resource:$periodType-$granularity-breakdown$viewedPeriodType"
    }

    /**
     * Map the analytics to track the user taps on the button unit and the unit the button refers to
     */
    fun mapUnitAnalytics(
        unit: PreferredMeasurementUnit,
        usageBreakdown: UsageBreakdown.Smart,
        resourceType: ResourceType,
        isCurrentPeriod: Boolean
    ): String {
        val resource = resourceType.toString().lowercase(Locale.ENGLISH)
        val periodType = if (isCurrentPeriod) "current" else "previous"
        val granularity = usageBreakdown.granularity
        // The exhaustive when forces any new unit value to be given a descriptor before this
        // compiles.
        val descriptor = when (unit) {
            PreferredMeasurementUnit.QUANTITY -> "kwh"
            PreferredMeasurementUnit.AMOUNT -> "cost"
        }
        return "cta.usage_$resource-$periodType-$granularity-breakdown-$descriptor"
    }
}
