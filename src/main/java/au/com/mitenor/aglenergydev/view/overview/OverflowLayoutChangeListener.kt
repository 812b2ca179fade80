/*
 * Checks once, after a layout, whether a view is as tall as the views an overflow Flow references,
 * and posts a BatteryChargeConstraintUpdater with the answer.
 */
package au.com.mitenor.aglenergydev.view.overview

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.helper.widget.Flow

import au.com.mitenor.aglenergydev.view.util.findView

internal class OverflowLayoutChangeListener(
    private val overflowFlow: Flow,
    private val applyFlow: Flow,
    private val holder: OverviewListAdapter.ElectricityProductViewHolder
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first so the check runs once per registration.
        view.removeOnLayoutChangeListener(this)
        // Example: referenced heights 40 and 48 sum to 88, so a view 88 tall counts as overflown
        // and one 87 tall does not.
        val buttons = overflowFlow.referencedIds.map { (overflowFlow.parent as ViewGroup).findView<View>(it) }
        // Overflown when the view is at least as tall as the referenced views stacked
        val hasOverflown = view.measuredHeight >= buttons.sumBy { it.measuredHeight }
        applyFlow.post(BatteryChargeConstraintUpdater(applyFlow, hasOverflown, holder))
    }
}
