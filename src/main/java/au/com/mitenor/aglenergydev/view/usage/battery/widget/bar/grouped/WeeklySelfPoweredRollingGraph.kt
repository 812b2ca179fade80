/*
 * Shows self-powered data as a stacked bar graph over a week. The bars are 10 dp wide, and a
 * WeeklyAxisDrawer labels the axis, with seven axis points visible at once. Everything else comes
 * from the stacked bar base class.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.WeeklyAxisDrawer
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.SelfPoweredStackedBarGraph

class WeeklySelfPoweredRollingGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SelfPoweredStackedBarGraph(context, attrs, defStyleAttr) {

    override val barSizeDp: Int = 10

    override val axisDrawer: WeeklyAxisDrawer = WeeklyAxisDrawer(this)

    override val numberOfAxisPointsVisible: Int = 7
}
