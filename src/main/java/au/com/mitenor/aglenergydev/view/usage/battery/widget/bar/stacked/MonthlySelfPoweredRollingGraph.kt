/*
 * Configures the self-powered stacked bar graph for a monthly rolling view with 12 dp bars and a
 * monthly axis showing five points. Unlike the bill-period variant, it keeps the base class's
 * offsets and scroll handling.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.MonthlyGraphAxisDrawer
import org.threeten.bp.ZonedDateTime

class MonthlySelfPoweredRollingGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SelfPoweredStackedBarGraph(context, attrs, defStyleAttr) {

    override val barSizeDp = 12
    override val axisDrawer = MonthlyGraphAxisDrawer(this)
    override val numberOfAxisPointsVisible = 5


    fun setData(
        readings: List<SelfPoweredDetails.Reading>,
        maxReadings: Int,
        scrubbingListeners: ScrubbingListeners,
        graphStartX: Float,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime,
        visibleGraphWidth: Int
    ) {
        // The dates go to the axis drawer first, so they are in place when the base setData
        // receives the readings, maxReadings, listeners, start x and visible width.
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
