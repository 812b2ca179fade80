/*
 * A list row for solar accounts that reuses the base holder's state handling and click wiring, and
 * overrides only how a successful period is drawn so the card can animate.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import android.view.View

import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.usage.smart.widget.SolarUsageCardContentView

class SmartUsageDetailSolarViewHolder(
    itemView: View,
    onPastUsageShown: (String, String) -> Unit,
    onUsageDetailRetry: (String, String) -> Unit,
    onUsageDetailSelected: (SmartUsageItem.SmartUsageDetail) -> Unit,
    onUsageErrorShown: () -> Unit
) : SmartUsageDetailViewHolder(
    itemView, onPastUsageShown, onUsageDetailRetry, onUsageDetailSelected, onUsageErrorShown
) {
    /**
     * Tracks animation per holder instance, so it survives rebinding when RecyclerView recycles
     * this holder.
     */
    private var hasAnimated = false

    /**
     * The cast requires the solar row layout to use a SolarUsageCardContentView for the
     * smart_usage_detail id; any other view there throws ClassCastException.
     */
    override fun showUsageDetail(periodSummary: PeriodSummary.Smart, currentPeriod: Boolean) {
        (usageDetail as SolarUsageCardContentView).display(
            periodSummary,
            // Animation should only run if:
            // - it's the first time (hasAnimated == false)
            // - the Smart Usage Detail item is the current period
            animate = currentPeriod && !hasAnimated,
            currentPeriod
        )
        // This is set after every display, including past periods. The card therefore animates at
        // most once per holder, and only if the first period shown in it is the current one.
        hasAnimated = true
    }
}
