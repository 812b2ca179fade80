/*
 * Configures the self-powered stacked bar graph for a bill-period view. It sets a fixed bar size,
 * offsets and a monthly axis showing five points, and reads its horizontal scroll from a
 * HorizontalScrollView two levels up. Callers pass the period's start and end dates to setData,
 * which hands them to the axis drawer and then passes the rest to the base setData.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.MonthlyGraphAxisDrawer
import org.threeten.bp.ZonedDateTime

class BillPeriodSelfPoweredRollingGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SelfPoweredStackedBarGraph(context, attrs, defStyleAttr) {

    override val endHorizontalOffset: Int? = 32
    override val midXCoordinateOffset = 3
    override val barSizeDp = 12
    override val axisDrawer = MonthlyGraphAxisDrawer(this)
    override val numberOfAxisPointsVisible = 5

    /**
     * Reads the grandparent, not the parent, so the view must sit inside a container held directly
     * by a HorizontalScrollView; in any other layout the safe cast yields null and the offset is
     * 0.
     */
    override val scrolledXOffset: Int
        get() {
            // check grandparent
            val scrollView = parent.parent as? HorizontalScrollView
            return scrollView?.scrollX ?: 0
        }

    fun setData(
        readings: List<SelfPoweredDetails.Reading>,
        maxReadings: Int,
        scrubbingListeners: ScrubbingListeners,
        graphStartX: Float,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime,
        visibleGraphWidth: Int
    ) {
        // The dates are set first, so they are already on the axis drawer when the base setData
        // runs.
        axisDrawer.setAxisStartAndEndDates(graphStartDate, graphEndDate)
        super.setData(
            readings = readings,
            maxReadings = maxReadings,
            scrubbingListeners = scrubbingListeners,
            graphStartX = graphStartX,
            visibleGraphWidth = visibleGraphWidth
        )
    }
}
