/*
 * Sets up the accumulative savings graph with twelve axis points and an axis drawer using yearly
 * initials; other behaviour comes from AccumulativeSavingsGraph.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.linear

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.YearlyInitialsAxisDrawer

class YearlyAccumulativeSavingsGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AccumulativeSavingsGraph(context, attrs, defStyleAttr) {
    override val numberOfAxisPoints = 12

    /**
     * As in the weekly graph, the drawer receives this graph.
     */
    override val axisDrawer = YearlyInitialsAxisDrawer(this)
}
