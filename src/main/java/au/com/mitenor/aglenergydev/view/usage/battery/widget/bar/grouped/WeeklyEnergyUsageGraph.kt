/*
 * Shows energy usage as a grouped bar graph with a WeeklyAxisDrawer, an outline width of 4 and
 * seven axis points visible, one per day. The base class handles the readings and sizing.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.WeeklyAxisDrawer

class WeeklyEnergyUsageGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GroupedBarEnergyUsageGraph(context, attrs, defStyleAttr) {

    override val numberOfAxisPointsVisible: Int = DAYS_PER_WEEK

    override val graphOutlineWidth: Int = 4

    override val axisDrawer: WeeklyAxisDrawer = WeeklyAxisDrawer(this)

    companion object {
        private const val DAYS_PER_WEEK = 7
    }
}
