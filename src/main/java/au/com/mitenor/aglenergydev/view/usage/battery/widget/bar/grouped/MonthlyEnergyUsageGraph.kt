/*
 * Shows energy usage readings as a grouped bar graph over a month-based date range, with five axis
 * points visible and an outline width of 6. Callers give the date range along with the readings to
 * setData. setData hands the dates to the MonthlyGraphAxisDrawer and then forwards the rest to the
 * grouped bar base class, passing null for the base class's third and fourth arguments.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.MonthlyGraphAxisDrawer
import org.threeten.bp.ZonedDateTime

class MonthlyEnergyUsageGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GroupedBarEnergyUsageGraph(context, attrs, defStyleAttr) {

    override val numberOfAxisPointsVisible: Int = 5

    override val graphOutlineWidth: Int = 6

    override val axisDrawer: MonthlyGraphAxisDrawer = MonthlyGraphAxisDrawer(this)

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
        // The dates go to the axis drawer before the readings reach the superclass, so the drawer
        // already holds the new range when that call runs.
        axisDrawer.setAxisStartAndEndDates(graphStartDate, graphEndDate)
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
