/*
 * Resolves drawables for current-period bars without solar. Subclasses choose the progress
 * drawable by highlight state, and the base class chooses a glow or clear shadow from the
 * highlight state plus the constructor's granularity. Gravity is not overridden, so these bars use
 * the interface default Gravity.START.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown

sealed class CurrentPeriodUsageBarStyle(
    private val period: UsageBreakdown.Smart.Granularity
) : UsageBarStyle {
    /**
     * Opacity stays at 1.0f for both highlight states, so highlighting shows only through drawable
     * changes.
     */
    override fun getAlpha(isHighlighted: Boolean): Float = 1.0f

    /**
     * The when expressions cover every Granularity case with no else branch, so adding a
     * granularity breaks compilation until a branch is added here. For example, DAILY highlighted
     * yields shadow_daily_glow. progressValue is ignored.
     */
    override fun getHighlightResource(progressValue: Int, isHighlighted: Boolean): Int =
        if (isHighlighted) {
            when (period) {
                UsageBreakdown.Smart.Granularity.DAILY -> R.drawable.shadow_daily_glow
                UsageBreakdown.Smart.Granularity.HOURLY -> R.drawable.shadow_hourly_glow
            }
        } else {
            when (period) {
                UsageBreakdown.Smart.Granularity.DAILY -> R.drawable.shadow_daily_clear
                UsageBreakdown.Smart.Granularity.HOURLY -> R.drawable.shadow_hourly_clear
            }
        }

    class Default(period: UsageBreakdown.Smart.Granularity) : CurrentPeriodUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_current_highlighted
            } else {
                R.drawable.usage_consumption_bar_current
            }
    }

    class Estimated(period: UsageBreakdown.Smart.Granularity) :
        CurrentPeriodUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_current_estimated_highlighted
            } else {
                R.drawable.usage_consumption_bar_current_estimated
            }
    }

    /**
     * Unhighlighted Peak reuses usage_consumption_bar_current, matching Default; only the
     * highlighted drawable sets it apart.
     */
    class Peak(period: UsageBreakdown.Smart.Granularity) : CurrentPeriodUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_current_high_usage_selected
            } else {
                R.drawable.usage_consumption_bar_current
            }
    }
}
