/*
 * Sets up the self-powered stacked bar graph for a yearly view: 8dp bars, twelve axis points
 * visible at once, and axis labels drawn by a YearlyInitialsAxisDrawer bound to this view.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.YearlyInitialsAxisDrawer

/**
 * Yearly self powered graph with stacked bars.
 */
class YearlySelfPoweredRollingGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SelfPoweredStackedBarGraph(context, attrs, defStyleAttr) {

    override val barSizeDp: Int = 8

    override val axisDrawer: YearlyInitialsAxisDrawer = YearlyInitialsAxisDrawer(this)

    override val numberOfAxisPointsVisible: Int = 12
}
