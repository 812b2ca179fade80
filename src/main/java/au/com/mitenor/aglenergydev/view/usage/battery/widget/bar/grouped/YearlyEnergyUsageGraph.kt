/*
 * Shows energy usage as a grouped bar graph by month, with a YearlyAbbreviationAxisDrawer, five
 * months visible at a time and an outline width of 6.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.YearlyAbbreviationAxisDrawer

class YearlyEnergyUsageGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GroupedBarEnergyUsageGraph(context, attrs, defStyleAttr) {

    override val numberOfAxisPointsVisible: Int = MONTHS_VISIBLE

    override val midXCoordinateOffset: Int = 3

    override val graphOutlineWidth: Int = 6

    /**
     * Read on each access, so it tracks the grandparent's current scroll position when that view
     * is a HorizontalScrollView, and falls back to 0 otherwise.
     */
    override val scrolledXOffset: Int
        get() = (parent.parent as? HorizontalScrollView)?.scrollX ?: 0

    override val endHorizontalOffset: Int? = 32

    override val axisDrawer: YearlyAbbreviationAxisDrawer = YearlyAbbreviationAxisDrawer(this)

    companion object {
        private const val MONTHS_VISIBLE = 5
    }
}
