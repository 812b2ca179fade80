/*
 * Specialises the accumulative savings graph to three axis points, at the left edge, centre and
 * right edge of the visible width, with labels drawn by a sparse axis drawer. Its setData overload
 * first gives the drawer the start and end dates with a day and short-month English formatter. It
 * then passes the remaining values to the inherited setData.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.linear

import android.content.Context
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.SparseAxisDrawer
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

internal class MonthlyAccumulativeSavingsGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AccumulativeSavingsGraph(context, attrs, defStyleAttr) {

    override val axisDrawer = SparseAxisDrawer(this)
    override val numberOfAxisPoints = 3

    override fun mapDataToAxisCoordinates() {
        // Reads the current visibleGraphWidth field, so a width of 300 gives 0, 150 and 300.
        axisCoordinates = mutableListOf(0f, visibleGraphWidth.toFloat() / 2, visibleGraphWidth.toFloat())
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
        axisDrawer.setAxisStartAndEndDates(graphStartDate, graphEndDate, DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH))
        setData(readings, maxReadings, maxUsageAmount, graphStartX, visibleGraphWidth, visibleGraphHeight)
    }
}
