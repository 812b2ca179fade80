/*
 * A grouped bar energy usage graph for a bill period, shown inside a horizontal scroll view. It
 * sets the base graph's layout constants and hands the axis drawer the period's start and end
 * dates. It reports the scroll position from its grandparent view and passes the readings on to
 * the base graph.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.MonthlyGraphAxisDrawer
import org.threeten.bp.ZonedDateTime

class BillPeriodEnergyUsageGraph @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GroupedBarEnergyUsageGraph(context, attrs, defStyleAttr) {

    /**
     * Held as MonthlyGraphAxisDrawer rather than a wider type so that setData can call
     * setAxisStartAndEndDates on it.
     */
    override val axisDrawer: MonthlyGraphAxisDrawer = MonthlyGraphAxisDrawer(this)
    override val graphOutlineWidth: Int = 6
    override val numberOfAxisPointsVisible: Int = 5
    override val midXCoordinateOffset: Int = 3
    override val endHorizontalOffset: Int? = 32

    /**
     * Reads from two levels up. If the grandparent is not a HorizontalScrollView, the offset is 0.
     */
    override val scrolledXOffset: Int get() {
        val horizontalScrollView = parent.parent as? HorizontalScrollView
        return horizontalScrollView?.scrollX ?: 0
    }

    fun setData(
        readings: List<EnergyUsage>,
        maxReadings: Int,
        maxUsageAmount: Int,
        readingsVisibility: EnergyUsageVisibility?,
        graphStartX: Float?,
        visibleGraphWidth: Int,
        visibleGraphHeight: Int,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime,
        displayNegativeGraphValues: Boolean
    ) {
        // Called before super.setData, so the drawer already holds this period's dates during the
        // base call.
        axisDrawer.setAxisStartAndEndDates(graphStartDate, graphEndDate)
        // This graph always passes null for the base call's third and fourth arguments.
        super.setData(
            readings,
            maxReadings,
            null,
            null,
            maxUsageAmount,
            readingsVisibility,
            graphStartX,
            visibleGraphWidth,
            visibleGraphHeight,
            displayNegativeGraphValues
        )
    }
}
