/*
 * Draws exactly three date labels under a usage graph: the start, midpoint and end of the range
 * given to setAxisStartAndEndDates. drawAxis pulls each label from getAxisText and aligns it to
 * its coordinate: left edge at the first, centred on the second and right edge at the third, all
 * on one row 30dp above the view's bottom. The setter must be called before drawAxis, or the
 * lateinit fields throw.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.graphics.Canvas
import android.view.View
import au.com.mitenor.aglenergydev.view.util.dpToPx
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * This will draw usage graph's x-axis with sparse axis.
 */
class SparseAxisDrawer(private val view: View) : AxisDrawer(view) {

    private lateinit var axisTimestampFormatter: DateTimeFormatter
    private lateinit var graphStartDate: ZonedDateTime
    private lateinit var graphEndDate: ZonedDateTime

    override fun drawAxis(canvas: Canvas, axisCoordinates: List<Float>) {
        // Any other count draws nothing, because the labels and their alignment are fixed to
        // indexes 0 to 2.
        if (axisCoordinates.size != MANDATORY_NUMBER_OF_AXIS) return

        axisCoordinates.forEachIndexed { index, position ->
            val axisText: String = getAxisText(index)
            val axisTextSize = axisPaint.measureText(axisText)

            when (index) {
                // Start date
                0 -> {
                    canvas.drawText(
                        axisText,
                        0,
                        axisText.length,
                        position,
                        view.measuredHeight.toFloat() - view.dpToPx(AXIS_BOTTOM_PADDING),
                        axisPaint
                    )
                }
                // Middle date
                1 -> {
                    canvas.drawText(
                        axisText,
                        0,
                        axisText.length,
                        position - axisTextSize / 2,
                        view.measuredHeight.toFloat() - view.dpToPx(AXIS_BOTTOM_PADDING),
                        axisPaint
                    )
                }
                // End date
                2 -> {
                    // Subtracting the full width makes the text end at the position.
                    canvas.drawText(
                        axisText,
                        0,
                        axisText.length,
                        position - axisTextSize,
                        view.measuredHeight.toFloat() - view.dpToPx(AXIS_BOTTOM_PADDING),
                        axisPaint
                    )
                }
            }
        }
    }

    public override fun getAxisText(index: Int): String {
        // The midpoint uses whole minutes with integer halving: 00:00 to 23:59 is 1439 minutes,
        // halved to 719, which gives 11:59. It is recomputed on every call.
        val diff = Duration.between(graphStartDate, graphEndDate).toMinutes()
        val middleDate = graphStartDate.plusMinutes(diff / 2)

        return when (index) {
            0 -> axisTimestampFormatter.format(graphStartDate)
            1 -> axisTimestampFormatter.format(middleDate)
            2 -> axisTimestampFormatter.format(graphEndDate)
            else -> ""
        }
    }

    /**
     * The caller supplies the formatter, so the label format is set per graph.
     */
    fun setAxisStartAndEndDates(
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime,
        dateTimeFormatter: DateTimeFormatter
    ) {
        axisTimestampFormatter = dateTimeFormatter
        this.graphStartDate = graphStartDate
        this.graphEndDate = graphEndDate
    }

    private companion object {
        private const val MANDATORY_NUMBER_OF_AXIS = 3
        private const val AXIS_BOTTOM_PADDING = 30
    }
}
