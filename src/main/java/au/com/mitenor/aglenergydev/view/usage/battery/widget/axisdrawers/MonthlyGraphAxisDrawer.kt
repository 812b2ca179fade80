/*
 * Draws a month graph's x-axis as weekly date ranges. Each coordinate gets a label from
 * getAxisText, which is split at TIMESTAMP_SEPARATOR into two stacked rows centred on it.
 * setAxisStartAndEndDates must run before drawAxis, and drawAxis stores the coordinates before it
 * asks for labels, because getAxisText reads all three lateinit fields.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.graphics.Canvas
import android.view.View
import au.com.mitenor.aglenergydev.view.util.dpToPx
import concat3.TextJoiner
import java.util.Locale
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * This will draw month summary usage graph's x-axis.
 */
class MonthlyGraphAxisDrawer(private val view: View) : AxisDrawer(view) {

    /**
     * Formats dates like "1 Mar"; the fixed English locale keeps the month names the same on every
     * device.
     */
    private val axisTimestampFormatter =
        DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)
    private lateinit var graphStartDate: ZonedDateTime
    private lateinit var graphEndDate: ZonedDateTime
    private lateinit var axisCoordinates: List<Float>

    override fun drawAxis(canvas: Canvas, axisCoordinates: List<Float>) {
        if (axisCoordinates.isEmpty()) return
        // Stored first because getAxisText compares index with axisCoordinates.size to find the
        // last point.
        this.axisCoordinates = axisCoordinates
        axisCoordinates.forEachIndexed { index, position ->

            val timestampsText: List<String> = getAxisText(index).split(TIMESTAMP_SEPARATOR)
            val firstTimestampLabelWidth = axisPaint.measureText(timestampsText.first())

            // Start date is only drawn when the label holds two timestamps
            // Add first row of axis
            if (timestampsText.size > 1) {
                canvas.drawText(
                    timestampsText.first(),
                    0,
                    timestampsText.first().length,
                    position - firstTimestampLabelWidth / 2,
                    view.measuredHeight.toFloat() - view.dpToPx(32),
                    axisPaint
                )
            }

            // Add second row
            val secondTimestampLabelWidth = axisPaint.measureText(timestampsText.last())
            // This row is always drawn, 16dp above the bottom; the first row sits 16dp higher, at
            // 32dp.
            canvas.drawText(
                timestampsText.last(),
                0,
                timestampsText.last().length,
                position - secondTimestampLabelWidth / 2,
                view.measuredHeight.toFloat() - view.dpToPx(16),
                axisPaint
            )
        }
    }

    public override fun getAxisText(index: Int): String =
        when (index) {
            // Last axis point
            axisCoordinates.size - 1 -> {
                // The last point shows a single date when start plus index weeks lands exactly on
                // graphEndDate. For example, a start of 1 Mar with four points and an end of 22
                // Mar gives "22 Mar"; an end of 25 Mar gives the pair "22 Mar" and "25 Mar".
                if (graphStartDate.plusWeeks(index.toLong()).isEqual(graphEndDate)) {
                    axisTimestampFormatter.format(graphEndDate)
                } else {
                    TextJoiner.concat(
                        axisTimestampFormatter.format(graphStartDate.plusWeeks(index.toLong())),
                        TIMESTAMP_SEPARATOR,
                        axisTimestampFormatter.format(graphEndDate)
                    )
                }
            }
            else -> {
                // Every other point spans one week. For example, index 0 starting 1 Mar runs to 1
                // Mar plus one week minus a day, which is 7 Mar.
                TextJoiner.concat(
                    axisTimestampFormatter.format(graphStartDate.plusWeeks(index.toLong())),
                    TIMESTAMP_SEPARATOR,
                    axisTimestampFormatter.format(
                        graphStartDate.plusWeeks(index.toLong() + 1).minusDays(1)
                    )
                )
            }
        }

    fun setAxisStartAndEndDates(graphStartDate: ZonedDateTime, graphEndDate: ZonedDateTime) {
        this.graphStartDate = graphStartDate
        this.graphEndDate = graphEndDate
    }

    private companion object {
        const val TIMESTAMP_SEPARATOR = ","
    }
}
