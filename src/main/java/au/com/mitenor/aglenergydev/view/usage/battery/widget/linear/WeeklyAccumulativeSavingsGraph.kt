/*
 * Sets up the accumulative savings graph with seven axis points and a weekly axis drawer; other
 * behaviour comes from AccumulativeSavingsGraph.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.linear

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.WeeklyAxisDrawer

class WeeklyAccumulativeSavingsGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AccumulativeSavingsGraph(context, attrs, defStyleAttr) {
    override val numberOfAxisPoints = 7

    /**
     * The drawer is built with this graph as its argument.
     */
    override val axisDrawer = WeeklyAxisDrawer(this)
}
