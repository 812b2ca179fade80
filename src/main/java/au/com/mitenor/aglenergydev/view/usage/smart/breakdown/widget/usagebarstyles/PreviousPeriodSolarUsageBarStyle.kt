/*
 * Supplies drawables for previous-period solar bars. Subclasses pick the progress drawable from
 * the highlight flag. The base class keeps alpha at 1.0f, aligns to Gravity.END rather than the
 * interface's Gravity.START, and returns a clear shadow. Unlike the current-period classes,
 * highlighting never changes the shadow, so the highlighted progress drawable carries the whole
 * visual change.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles

import android.view.Gravity
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown

sealed class PreviousPeriodSolarUsageBarStyle(
    private val period: UsageBreakdown.Smart.Granularity
) : UsageBarStyle {
    override fun getAlpha(isHighlighted: Boolean): Float = 1.0f

    override fun getGravity() = Gravity.END

    /**
     * Both arguments are ignored and only the constructor's granularity matters. For example,
     * DAILY gives shadow_daily_clear for highlighted and unhighlighted alike.
     */
    override fun getHighlightResource(progressValue: Int, isHighlighted: Boolean): Int =
        when (period) {
            UsageBreakdown.Smart.Granularity.DAILY -> R.drawable.shadow_daily_clear
            UsageBreakdown.Smart.Granularity.HOURLY -> R.drawable.shadow_hourly_clear
        }

    class Default(period: UsageBreakdown.Smart.Granularity) :
        PreviousPeriodSolarUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_previous_solar_highlighted
            } else {
                R.drawable.usage_consumption_bar_previous_solar
            }
    }

    class Estimated(period: UsageBreakdown.Smart.Granularity) :
        PreviousPeriodSolarUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_previous_estimated_glow_solar
            } else {
                R.drawable.usage_consumption_bar_previous_estimated_solar
            }
    }

    /**
     * Unhighlighted Peak returns the same drawable as Default,
     * usage_consumption_bar_previous_solar.
     */
    class Peak(period: UsageBreakdown.Smart.Granularity) :
        PreviousPeriodSolarUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_previous_high_usage_solar
            } else {
                R.drawable.usage_consumption_bar_previous_solar
            }
    }
}
