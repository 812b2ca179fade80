/*
 * Weekly variant of the grouped savings period graph, with a WeeklyAxisDrawer and an outline width
 * of 6.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.WeeklyAxisDrawer

class WeeklySavingsPeriodGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GroupedBarSavingsPeriodGraph(context, attrs, defStyleAttr) {

    /**
     * The axis point count is fixed at seven at construction, because this class has no setData of
     * its own to set it on each call.
     */
    init {
        numberOfAxisPoints = DAYS_IN_A_WEEK
    }

    override val graphOutlineWidth: Int = 6

    override val numberOfGraphPointsVisible: Int = DAYS_IN_A_WEEK

    override val axisDrawer: WeeklyAxisDrawer = WeeklyAxisDrawer(this)

    private companion object {
        const val DAYS_IN_A_WEEK = 7
    }
}
