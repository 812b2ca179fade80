/*
 * Maps highlight state to drawables for previous-period bars without solar, with a fixed 1.0f
 * alpha and the interface's default Gravity.START. Each subclass owns only its progress drawable.
 * The shared shadow comes from the base class and depends on the constructor's granularity alone.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown

sealed class PreviousPeriodUsageBarStyle(
    private val period: UsageBreakdown.Smart.Granularity
) : UsageBarStyle {
    override fun getAlpha(isHighlighted: Boolean): Float = 1.0f

    /**
     * No glow is returned here, so a highlighted previous bar shows the same shadow as an
     * unhighlighted one. For example, HOURLY gives shadow_hourly_clear either way.
     */
    override fun getHighlightResource(progressValue: Int, isHighlighted: Boolean): Int =
        when (period) {
            UsageBreakdown.Smart.Granularity.DAILY -> R.drawable.shadow_daily_clear
            UsageBreakdown.Smart.Granularity.HOURLY -> R.drawable.shadow_hourly_clear
        }

    class Default(period: UsageBreakdown.Smart.Granularity) :
        PreviousPeriodUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_previous_highlighted
            } else {
                R.drawable.usage_consumption_bar_previous
            }
    }

    /**
     * Estimated's highlighted drawable is the _glow variant, not a _highlighted one like
     * Default's.
     */
    class Estimated(period: UsageBreakdown.Smart.Granularity) :
        PreviousPeriodUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_previous_estimated_glow
            } else {
                R.drawable.usage_consumption_bar_previous_estimated
            }
    }

    /**
     * Peak shares usage_consumption_bar_previous with Default when not highlighted.
     */
    class Peak(period: UsageBreakdown.Smart.Granularity) :
        PreviousPeriodUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_previous_high_usage
            } else {
                R.drawable.usage_consumption_bar_previous
            }
    }
}
