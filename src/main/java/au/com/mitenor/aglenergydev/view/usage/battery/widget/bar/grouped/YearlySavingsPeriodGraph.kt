/*
 * Yearly variant of the grouped savings period graph, with a YearlyInitialsAxisDrawer, an outline
 * width of 4 and twelve graph points visible at once.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.YearlyInitialsAxisDrawer

class YearlySavingsPeriodGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GroupedBarSavingsPeriodGraph(context, attrs, defStyleAttr) {

    /**
     * Twelve axis points, one per month, are set at construction to match the twelve visible graph
     * points declared below.
     */
    init {
        numberOfAxisPoints = MONTHS_IN_A_YEAR
    }

    override val graphOutlineWidth: Int = 4

    override val axisDrawer: YearlyInitialsAxisDrawer = YearlyInitialsAxisDrawer(this)

    override val numberOfGraphPointsVisible: Int = MONTHS_IN_A_YEAR

    private companion object {
        const val MONTHS_IN_A_YEAR = 12
    }
}
