/*
 * Draws battery savings readings as a grouped bar graph over a month-based date range inside a
 * scrolling container. setData stores the date range in the MonthlyGraphAxisDrawer and sets the
 * axis point count to maxReadings. Only then does it forward the readings and sizes to the grouped
 * bar base class.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.MonthlyGraphAxisDrawer
import org.threeten.bp.ZonedDateTime

class MonthlySavingsPeriodGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GroupedBarSavingsPeriodGraph(context, attrs, defStyleAttr) {

    override val midXCoordinateOffset: Int = 1

    override val graphOutlineWidth: Int = 6

    override val numberOfGraphPointsVisible: Int = 5

    override val endHorizontalOffset: Int = 24

    override val axisDrawer: MonthlyGraphAxisDrawer = MonthlyGraphAxisDrawer(this)
    /**
     * Evaluated on each read, so it follows the live scroll position of the grandparent view when
     * that view is a HorizontalScrollView, and is 0 otherwise.
     */
    override val scrolledXOffset: Int
        get() = (parent.parent as? HorizontalScrollView)?.scrollX ?: 0

    fun setData(
        readings: List<NorveLorDetails.Reading>,
        maxReadings: Int,
        maxUsageAmount: Int,
        graphStartX: Float,
        visibleGraphWidth: Int,
        visibleGraphHeight: Int,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime
    ) {
        axisDrawer.setAxisStartAndEndDates(graphStartDate, graphEndDate)
        // Gives one axis point per possible reading, so a maxReadings of 31 gives 31 axis points.
        numberOfAxisPoints = maxReadings

        super.setData(
            readings,
            maxReadings,
            maxUsageAmount,
            graphStartX,
            visibleGraphWidth,
            visibleGraphHeight
        )
    }
}
