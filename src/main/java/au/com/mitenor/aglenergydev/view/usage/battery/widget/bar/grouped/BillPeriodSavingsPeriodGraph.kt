/*
 * A grouped bar savings graph for a bill period that takes NorveLorDetails.Reading items. Like the
 * bill-period energy graph, it uses a monthly axis drawer, five visible points and the
 * grandparent's scroll offset. On setData it stores the period dates on the drawer and sizes the
 * axis to maxReadings before passing the readings to the base graph.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.MonthlyGraphAxisDrawer
import org.threeten.bp.ZonedDateTime

class BillPeriodSavingsPeriodGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    GroupedBarSavingsPeriodGraph(context, attrs, defStyleAttr) {

    override val graphOutlineWidth: Int = 6

    override val numberOfGraphPointsVisible: Int = 5

    override val axisDrawer: MonthlyGraphAxisDrawer = MonthlyGraphAxisDrawer(this)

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
        readings: List<NorveLorDetails.Reading>,
        maxReadings: Int,
        maxUsageAmount: Int,
        graphStartX: Float,
        visibleGraphWidth: Int,
        visibleGraphHeight: Int,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime
    ) {
        axisDrawer.setAxisStartAndEndDates(
            graphStartDate,
            graphEndDate
        )
        // Gives the axis one point per possible reading, so a maxReadings of 30 yields 30 axis
        // points. It is set before super.setData, so the base call sees the new count.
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
