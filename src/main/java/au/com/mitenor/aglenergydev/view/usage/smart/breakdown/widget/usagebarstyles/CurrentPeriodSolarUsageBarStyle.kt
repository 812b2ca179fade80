/*
 * Picks drawables for a bar in the current-period solar set. Each sealed subclass supplies only
 * its own progress drawable. The base class fixes alpha at 1.0f, sets gravity to Gravity.END
 * instead of the interface's default Gravity.START, and supplies the shadow drawable. The shadow
 * depends on both the highlight flag and the granularity given to the constructor, so a caller
 * picks a subclass and granularity once and then queries per highlight state.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles

import android.view.Gravity
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown

sealed class CurrentPeriodSolarUsageBarStyle(
    private val period: UsageBreakdown.Smart.Granularity
) : UsageBarStyle {
    override fun getAlpha(isHighlighted: Boolean): Float = 1.0f

    override fun getGravity() = Gravity.END

    /**
     * progressValue is not read. For example, HOURLY highlighted gives shadow_solar_hourly_glow,
     * while unhighlighted falls back to the same shadow_hourly_clear that the non-solar styles
     * use.
     */
    override fun getHighlightResource(progressValue: Int, isHighlighted: Boolean): Int =
        if (isHighlighted) {
            when (period) {
                UsageBreakdown.Smart.Granularity.DAILY -> R.drawable.shadow_solar_daily_glow
                UsageBreakdown.Smart.Granularity.HOURLY -> R.drawable.shadow_solar_hourly_glow
            }
        } else {
            when (period) {
                UsageBreakdown.Smart.Granularity.DAILY -> R.drawable.shadow_daily_clear
                UsageBreakdown.Smart.Granularity.HOURLY -> R.drawable.shadow_hourly_clear
            }
        }

    class Default(period: UsageBreakdown.Smart.Granularity) :
        CurrentPeriodSolarUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_current_solar_highlighted
            } else {
                R.drawable.usage_consumption_bar_current_solar
            }
    }

    class Estimated(period: UsageBreakdown.Smart.Granularity) :
        CurrentPeriodSolarUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_current_estimated_solar_highlighted
            } else {
                R.drawable.usage_consumption_bar_current_estimated_solar
            }
    }

    /**
     * Peak differs from Default only when highlighted; unhighlighted it returns the same
     * usage_consumption_bar_current_solar drawable.
     */
    class Peak(period: UsageBreakdown.Smart.Granularity) :
        CurrentPeriodSolarUsageBarStyle(period) {
        override fun getProgressResource(isHighlighted: Boolean): Int =
            if (isHighlighted) {
                R.drawable.usage_consumption_bar_current_high_usage_solar_selected
            } else {
                R.drawable.usage_consumption_bar_current_solar
            }
    }
}
