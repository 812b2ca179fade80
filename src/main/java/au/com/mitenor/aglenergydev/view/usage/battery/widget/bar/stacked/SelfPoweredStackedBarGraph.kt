/*
 * Draws a stacked bar chart of solar and battery shares, one bar per reading, on its own canvas,
 * and lets the user scrub across the bars to pick one. setData stores the readings and sizes.
 * mapDataToCoordinates then turns each reading into a bar centre with two gradient segments, plus
 * one axis point per expected reading. onDraw paints those segments and hands the axis points to
 * axisDrawer. The scrubbing listeners share captured state: touch and hover record the nearest
 * bar, a long press turns scrubbing on, and touch up or cancel turns it off.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.AxisDrawer
import au.com.mitenor.aglenergydev.view.util.dpToPx

abstract class SelfPoweredStackedBarGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    abstract val numberOfAxisPointsVisible: Int

    abstract val barSizeDp: Int

    abstract val axisDrawer: AxisDrawer

    open val scrolledXOffset: Int
        get() = 0

    /**
     * Width of one bar slot, recomputed on every read from the current visibleGraphWidth: half the
     * visible width per slot, integer-divided, plus the dp offset, then doubled. With width 700, 7
     * visible points and no offset, 700 / 14 = 50, so each slot is 100 px wide.
     */
    private val spacingBetweenTwoBarGroups: Int
        get() =
            (visibleGraphWidth / (numberOfAxisPointsVisible * 2) + dpToPx(midXCoordinateOffset)) * 2

    var visibleGraphWidth = 0

    var numberOfReadings = 0
    private var graphStartX = 0f

    /**
     * Extra dp added to each half-slot, which widens every slot by twice this amount.
     */
    open val midXCoordinateOffset: Int = 0
    /**
     * When set, updateGraphWidth resizes the view to end this many dp past the last axis point;
     * null leaves the layout width unchanged.
     */
    open val endHorizontalOffset: Int? = null


    var readings: List<SelfPoweredDetails.Reading> = emptyList()

    /**
     * FrameLayout is a ViewGroup and skips onDraw by default; without this the bars would never be
     * painted.
     */
    init {
        setWillNotDraw(false)
    }

    /**
     * Precomputed drawing data for one bar: its centre x, the y where the solar segment tops out,
     * the y where the battery segment tops out, and a vertical gradient for each segment.
     */
    data class ReadingCoordinate(
        val x: Float,
        val solarStartY: Float,
        val solarBarPaint: LinearGradient,
        val batteryEndY: Float,
        val batteryBarPaint: LinearGradient
    )

    private var axisCoordinates = mutableListOf<Float>()
    private var selfPoweredCoordinates = mutableListOf<ReadingCoordinate>()

    private val paint: Paint = Paint().apply {
        style = Paint.Style.STROKE
    }

    private var visibleGraphHeight: Int = 0

    /**
     * Appends to both coordinate lists, so it relies on setData replacing them first; running it
     * again without that would duplicate every bar.
     */
    private fun mapDataToCoordinates() {
        // Bar i sits at the centre of slot i: with a 100 px slot, bar 0 is at 50 and bar 1 at 150.
        readings.forEachIndexed { i, reading ->
            val solarX =
                (2f * i + 1) * spacingBetweenTwoBarGroups / 2f

            // Y grows downwards, so the solar share is measured up from the plot bottom: a 200 px
            // plot with 0.25 solar gives 150.
            val solarTopY =
                visibleGraphHeight - reading.solarDetails.percentage * visibleGraphHeight

            // Runs from just below the solar top to the plot bottom, with the end colour at the
            // top and the start colour at the bottom; CLAMP holds the edge colours outside that
            // span.
            val consumingColourSpace =
                LinearGradient(
                    solarX,
                    solarTopY + dpToPx(1),
                    solarX,
                    visibleGraphHeight.toFloat(),
                    ContextCompat.getColor(context, R.color.solar_energy_usage_end),
                    ContextCompat.getColor(context, R.color.solar_energy_usage_start),
                    Shader.TileMode.CLAMP
                )

            // The battery segment sits on top of solar, so its top uses the summed share: 0.25
            // solar plus 0.5 battery in a 200 px plot gives 50.
            val batteryTopY =
                visibleGraphHeight - (reading.batteryDetails.percentage + reading.solarDetails.percentage) * visibleGraphHeight

            // Spans from just above the solar top up to the battery top, matching the segment
            // onDraw draws.
            val chargingColourSpace =
                LinearGradient(
                    solarX,
                    solarTopY - dpToPx(1),
                    solarX,
                    batteryTopY,
                    ContextCompat.getColor(context, R.color.battery_energy_usage_end),
                    ContextCompat.getColor(context, R.color.battery_energy_usage_start),
                    Shader.TileMode.CLAMP
                )

            selfPoweredCoordinates.add(
                ReadingCoordinate(
                    solarX,
                    solarTopY,
                    consumingColourSpace,
                    batteryTopY,
                    chargingColourSpace
                )
            )
        }

        // Axis points follow maxReadings rather than the readings list, so there can be more axis
        // points than bars; they use the same slot-centre formula as the bars.
        if (numberOfReadings > 0) {
            for (i in 0 until numberOfReadings) {
                val rightCenterX = (2f * i + 1) * spacingBetweenTwoBarGroups / 2f

                axisCoordinates.add(rightCenterX)
            }
        }
    }

    /**
     * The three listeners share the local variables below through their closures; each setData
     * call installs a fresh set, replacing the earlier listeners and resetting this state.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setScrubbingListeners(scrubbingListeners: ScrubbingListeners) {
        var currentlyScrubbing = false
        var scrubbedXCoordinate = 0f
        var scrubbedData: SelfPoweredDetails.Reading? = null
        var scrubbedDataPointIndex = 0

        // Up or cancel ends scrubbing and lets the parent intercept again. The listener always
        // returns false so the event is not consumed and the view's own handling can still detect
        // the long press that starts scrubbing.
        setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                currentlyScrubbing = false

                scrubbingListeners.onScrubbingFinished()

                view.parent.requestDisallowInterceptTouchEvent(false)
            }

            scrubbedXCoordinate = motionEvent.x

            // Nothing can be picked before data has been mapped.
            if (selfPoweredCoordinates.isEmpty()) return@setOnTouchListener false

            // The returned index is used in both readings and selfPoweredCoordinates, which
            // mapDataToCoordinates fills in step, one entry per reading.
            scrubbedDataPointIndex = findClosestBarDataPoint(scrubbedXCoordinate, selfPoweredCoordinates.map { c -> c.x }) {spacingBetweenTwoBarGroups}
            scrubbedData = readings[scrubbedDataPointIndex]

            // While scrubbing, the parent is asked not to intercept, so a horizontal drag moves
            // the scrubber instead of being taken by the parent.
            if (currentlyScrubbing) {
                view.parent.requestDisallowInterceptTouchEvent(true)

                triggerScrubbingEvent(
                    scrubbingListeners,
                    selfPoweredCoordinates[scrubbedDataPointIndex].x,
                    scrubbedData!!
                )
            }

            return@setOnTouchListener false
        }

        // Hover follows the touch path but has no finish branch; it only updates the recorded bar
        // and reports it while scrubbing is on.
        setOnHoverListener { view, motionEvent ->

            scrubbedXCoordinate = motionEvent.x

            if (selfPoweredCoordinates.isEmpty()) return@setOnHoverListener false

            scrubbedDataPointIndex = findClosestBarDataPoint(scrubbedXCoordinate, selfPoweredCoordinates.map { c -> c.x }) {spacingBetweenTwoBarGroups}
            scrubbedData = readings[scrubbedDataPointIndex]

            if (currentlyScrubbing) {
                view.parent.requestDisallowInterceptTouchEvent(true)

                triggerScrubbingEvent(
                    scrubbingListeners,
                    selfPoweredCoordinates[scrubbedDataPointIndex].x,
                    scrubbedData!!
                )
            }

            return@setOnHoverListener false
        }

        // A long press starts scrubbing; it reads the index set by the preceding touch event, so a
        // press before any touch or hover has recorded a reading is ignored.
        setOnLongClickListener { view ->
            if (scrubbedData == null) return@setOnLongClickListener false

            // Later touch and hover moves report bars only while this flag is set.
            currentlyScrubbing = true

            view.parent.requestDisallowInterceptTouchEvent(true)

            triggerScrubbingEvent(
                scrubbingListeners,
                selfPoweredCoordinates[scrubbedDataPointIndex].x,
                scrubbedData!!
            )

            true
        }
    }

    private fun triggerScrubbingEvent(
        scrubbingListeners: ScrubbingListeners,
        xCoordinate: Float,
        scrubbedReading: SelfPoweredDetails.Reading
    ) {
        // The reported band is three bar widths wide, using the stroke width set by the latest
        // onDraw. Its left edge is the bar centre minus half the band, less the scroll offset,
        // plus graphStartX: centre 150, 12 px bars, no scroll and start 20 give width 36 and
        // location 150 - 18 + 20 = 152.
        val strokeWidth = paint.strokeWidth * 3

        scrubbingListeners.onReadingScrubbed(
            scrubbedReading,
            xCoordinate - scrolledXOffset - strokeWidth / 2 + graphStartX,
            strokeWidth
        )
    }
    /**
     * Acts only when endHorizontalOffset is set, making the layout width the last axis point's x
     * plus that padding converted from dp.
     */
    private fun updateGraphWidth() =
        endHorizontalOffset?.let { paddingToAdd ->
            layoutParams = layoutParams.apply {
                width = axisCoordinates.last().toInt() + dpToPx(paddingToAdd)
            }
        }
    public override fun onDraw(canvas: Canvas) {
        // The stroke width is the bar thickness, so each drawLine paints one bar segment.
        paint.strokeWidth = dpToPx(barSizeDp).toFloat()

        selfPoweredCoordinates.forEach { coordinate ->
            paint.shader = coordinate.solarBarPaint

            // A solar top equal to the plot bottom means a zero solar share, so no segment is
            // drawn.
            if (coordinate.solarStartY != visibleGraphHeight.toFloat()) {
                canvas.drawLine(
                    coordinate.x,
                    coordinate.solarStartY + dpToPx(1),
                    coordinate.x,
                    visibleGraphHeight.toFloat(),
                    paint
                )
            }

            paint.shader = coordinate.batteryBarPaint

            // Equal tops mean a zero battery share. The two segments start 1 dp either side of the
            // solar top, leaving a small gap between them.
            if (coordinate.solarStartY != coordinate.batteryEndY) {
                canvas.drawLine(
                    coordinate.x,
                    coordinate.solarStartY - dpToPx(1),
                    coordinate.x,
                    coordinate.batteryEndY,
                    paint
                )
            }
        }

        // The axis is drawn after the bars, so it paints over them.
        axisDrawer.drawAxis(canvas, axisCoordinates)
    }

    /**
     * Call this after the view has been measured, since the plot height comes from measuredHeight
     * at this point. Sizes and the cleared lists must be in place before mapDataToCoordinates, and
     * updateGraphWidth needs the axis points that step builds.
     */
    fun setData(
        readings: List<SelfPoweredDetails.Reading>,
        maxReadings: Int,
        scrubbingListeners: ScrubbingListeners,
        graphStartX: Float,
        visibleGraphWidth: Int
    ) {
        numberOfReadings = maxReadings

        this.readings = readings

        selfPoweredCoordinates = mutableListOf()
        axisCoordinates = mutableListOf()

        this.graphStartX = graphStartX
        this.visibleGraphWidth = visibleGraphWidth

        // The bottom GRAPH_BOTTOM_PADDING dp are kept out of the plot area, so bars stand above
        // that strip.
        visibleGraphHeight = measuredHeight - dpToPx(GRAPH_BOTTOM_PADDING)

        mapDataToCoordinates()

        setScrubbingListeners(scrubbingListeners)

        updateGraphWidth()

        invalidate()
    }

    /**
     * onReadingScrubbed receives the chosen reading plus the left edge and width of its band;
     * onScrubbingFinished fires on touch up or cancel.
     */
    interface ScrubbingListeners {
        fun onReadingScrubbed(
            readingScrubbed: SelfPoweredDetails.Reading,
            scrubbingLocationCoordinate: Float,
            scrubWidth: Float
        )

        fun onScrubbingFinished()
    }

    private companion object {
        private const val GRAPH_BOTTOM_PADDING = 48
    }
}
