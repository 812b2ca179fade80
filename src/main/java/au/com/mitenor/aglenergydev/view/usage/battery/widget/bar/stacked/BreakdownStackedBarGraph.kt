/*
 * Draws a horizontally scrollable stacked bar graph of energy readings and reports which bar the
 * user is scrubbing. setData stores the sizes, picks the visible slot count and axis drawer from
 * the graph type, then lets the subclass fill graphDataCoordinates before the axis positions and
 * view width are computed. onDraw paints each coordinate as up to three vertical line segments and
 * then the axis. The touch, hover and long-click listeners share per-call state: a touch records
 * the nearest reading, a long press starts scrubbing, and lifting or cancelling ends it.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.widget.GraphType
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.AxisDrawer
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.MonthlyGraphAxisDrawer
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.WeeklyAxisDrawer
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.YearlyAbbreviationAxisDrawer
import au.com.mitenor.aglenergydev.view.util.dpToPx
import org.threeten.bp.ZonedDateTime

/**
 * Base graph that draws each reading as up to three stacked bar segments (bottom, center and top).
 * Subclasses map the readings to coordinates in mapDataToCoordinates; the bars are drawn in onDraw.
 */
abstract class BreakdownStackedBarGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Must fill graphDataCoordinates with one entry per reading, in the same order, because the
     * scrub listeners use the same index into both lists; setData calls it after every field it
     * depends on is set.
     */
    abstract fun mapDataToCoordinates()

    /**
     * Y values are canvas pixels, so a smaller Y is higher; each bar's baseline is
     * visibleGraphHeight.
     */
    data class ReadingCoordinate(
        val x: Float,
        val bottomBarTypeEndY: Float,
        val bottomBarPaint: LinearGradient,
        val centerBarEndY: Float,
        val centerBarPaint: LinearGradient,
        val topBarEndY: Float,
        val topBarPaint: LinearGradient
    )

    interface ScrubbingListeners {
        fun onReadingScrubbed(readingScrubbed: EnergyUsage, scrubbingLocationCoordinate: Float, scrubWidth: Float)
        fun onScrubbingFinished()
    }

    private var maxUsageAmount = 0
    /**
     * Canvas Y of the bar baseline; also the height used when scaling values.
     */
    var visibleGraphHeight = 0
    private var visibleGraphWidth = 0
    private var graphStartX = 0f
    private var numberOfAxisPoints = 0
    private var numberOfAxisPointsVisible = 0

    private var axisDrawer: AxisDrawer? = null

    var graphDataCoordinates: MutableList<ReadingCoordinate> = mutableListOf()
    var readings: List<EnergyUsage> = emptyList()

    /**
     * Extra dp added past the last axis point when widening the view; null leaves the width
     * unchanged.
     */
    private var endHorizontalOffset: Int? = null
    private val barSizeDp = 8
    private var midXCoordinateOffset = 0

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
    }

    private var axisCoordinates = mutableListOf<Float>()

    init {
        // must be called for onDraw() to be called on custom FrameLayout
        setWillNotDraw(false)
    }

    // due to the horizontal scroll view, we need an offset to get bars under the touched area
    private val scrolledXOffset: Int
        get() {
            // Reads the grandparent's scroll, or 0 when the grandparent is not a
            // HorizontalScrollView.
            val granfatherView = parent.parent as? HorizontalScrollView

            return granfatherView?.scrollX ?: 0
        }

    /**
     * Appends the centre of each slot, (1 + 2i) * spacing / 2; with spacing 100 that gives 50,
     * 150, 250. setData clears the list first.
     */
    private fun mapAxisCoordinates() {
        var i = 0

        while (i < numberOfAxisPoints) {
            val currentCoordinate = 1 + i * 2f
            val positionInGraph =
                (currentCoordinate * spacingBetweenBars) / 2
            axisCoordinates.add(positionInGraph)
            i++
        }
    }

    /**
     * Scales value against maxUsageAmount and flips it, since canvas Y grows downward: height 200,
     * max 10, value 5 gives 100.
     */
    fun mapYCoordinate(graphHeight: Int, value: Float) = graphHeight - value / maxUsageAmount * graphHeight * 1

    @SuppressLint("ClickableViewAccessibility")
    private fun setScrubbingListeners(scrubbingListeners: ScrubbingListeners) {
        // These locals are captured by all three listeners, so they share one scrub state; each
        // setData call replaces the listeners with fresh state.
        var currentlyScrubbing = false
        var scrubbedXCoordinate = 0f
        var scrubbedData: EnergyUsage? = null
        var scrubbedDataPointIndex = 0

        // Returns false so the view's long-click detection still sees the touch stream.
        setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                currentlyScrubbing = false
                scrubbingListeners.onScrubbingFinished()
                // Lets the scroll view intercept again once the finger lifts.
                view.parent.requestDisallowInterceptTouchEvent(false)
            }

            if (readings.isEmpty()) return@setOnTouchListener false

            scrubbedXCoordinate = event.x
            // Recorded on every touch, even when not scrubbing, so a later long press has a
            // reading to report.
            scrubbedDataPointIndex = findClosestBarDataPoint(scrubbedXCoordinate, graphDataCoordinates.map { it.x }) {
                spacingBetweenBars
            }

            scrubbedData = readings[scrubbedDataPointIndex]

            if (currentlyScrubbing) {
                // Keeps the scroll view from stealing the drag while scrubbing.
                view.parent.requestDisallowInterceptTouchEvent(true)
                triggerScrubbingEvent(scrubbingListeners, graphDataCoordinates[scrubbedDataPointIndex].x, scrubbedData!!)
            }

            false
        }

        // Mirrors the touch path for hover events, without the end-of-scrub handling.
        setOnHoverListener { view, event ->
            if (readings.isEmpty()) return@setOnHoverListener false

            scrubbedXCoordinate = event.x
            scrubbedDataPointIndex = findClosestBarDataPoint(scrubbedXCoordinate, graphDataCoordinates.map { it.x }) {
                spacingBetweenBars
            }

            scrubbedData = readings[scrubbedDataPointIndex]

            if (currentlyScrubbing) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                triggerScrubbingEvent(scrubbingListeners, graphDataCoordinates[scrubbedDataPointIndex].x, scrubbedData!!)
            }

            false
        }

        // a long press starts scrubbing; following touch events then report the bar under the finger
        setOnLongClickListener { view ->
            if (scrubbedData == null) return@setOnLongClickListener false

            // Needs an earlier touch or hover event to have set scrubbedData; returns true to
            // consume the long press.
            currentlyScrubbing = true
            view.parent.requestDisallowInterceptTouchEvent(true)
            triggerScrubbingEvent(scrubbingListeners, graphDataCoordinates[scrubbedDataPointIndex].x, scrubbedData!!)

            true
        }
    }

    private fun triggerScrubbingEvent(scrubbingListeners: ScrubbingListeners, xCoordinate: Float, scrubbedReading: EnergyUsage) {
        // The highlight spans three bar widths: with a 24 px stroke it is 72 px wide.
        val scrubWidth = paint.strokeWidth * 3
        // Converts the bar centre to a left edge in outer coordinates: x 100, scroll 40, width 72
        // gives 100 - 40 - 36 + graphStartX.
        scrubbingListeners.onReadingScrubbed(scrubbedReading, xCoordinate - scrolledXOffset - scrubWidth / 2 + graphStartX, scrubWidth)
    }

    /**
     * Needs mapAxisCoordinates to have run, as the width is the last axis point plus the end
     * offset.
     */
    private fun updateGraphWidth() = endHorizontalOffset?.let {
        val lp = layoutParams

        lp.width = axisCoordinates.last().toInt() + dpToPx(it)
        layoutParams = lp
    }

    /**
     * Splits the visible width into numberOfAxisPointsVisible slots using integer division, plus
     * twice the dp offset: width 700 with 7 slots and no offset gives 2 * (700 / 14) = 100.
     */
    val spacingBetweenBars: Int
        get() =
            2 * ((visibleGraphWidth / (numberOfAxisPointsVisible * 2)) + dpToPx(midXCoordinateOffset))

    public override fun onDraw(canvas: Canvas) {
        paint.strokeWidth = dpToPx(barSizeDp).toFloat()

        for (coordinate in graphDataCoordinates) {
            paint.shader = coordinate.bottomBarPaint
            // Skips the bottom segment when it would have zero length.
            if (coordinate.bottomBarTypeEndY != visibleGraphHeight.toFloat()) {
                canvas.drawLine(
                    coordinate.x,
                    coordinate.bottomBarTypeEndY,
                    coordinate.x,
                    visibleGraphHeight.toFloat(),
                    paint
                )
            }
            paint.shader = coordinate.centerBarPaint

            if (coordinate.centerBarEndY != coordinate.bottomBarTypeEndY) {
                // Starts 2 dp inside the bottom segment and stops 1 dp past its own end, so the
                // segments overlap with no visible gap.
                canvas.drawLine(
                    coordinate.x,
                    coordinate.bottomBarTypeEndY - dpToPx(2),
                    coordinate.x,
                    coordinate.centerBarEndY + dpToPx(1),
                    paint
                )
            }

            paint.shader = coordinate.topBarPaint
            if (coordinate.topBarEndY != coordinate.centerBarEndY) {
                // Starts 1 dp inside the centre segment to join it.
                canvas.drawLine(
                    coordinate.x,
                    coordinate.centerBarEndY - dpToPx(1),
                    coordinate.x,
                    coordinate.topBarEndY,
                    paint
                )
            }
        }
        // Drawn after the bars so axis marks sit on top of them.
        axisDrawer?.drawAxis(canvas, axisCoordinates)
    }

    fun setData(
        readings: List<EnergyUsage>,
        maxReading: Int,
        numberOfReadings: Int,
        scrubbingListeners: ScrubbingListeners,
        graphStartX: Float,
        visibleGraphWidth: Int,
        visibleGraphHeight: Int,
        graphType: GraphType,
        graphStartDate: ZonedDateTime,
        graphEndDate: ZonedDateTime
    ) {
        this.maxUsageAmount = maxReading
        this.readings = readings

        graphDataCoordinates = mutableListOf()
        axisCoordinates = mutableListOf()
        this.graphStartX = graphStartX
        this.visibleGraphWidth = visibleGraphWidth
        this.visibleGraphHeight = visibleGraphHeight
        this.numberOfAxisPoints = numberOfReadings
        // Number of slots that fit in the visible width; any other type gets 0.
        this.numberOfAxisPointsVisible = when(graphType) {
            GraphType.WEEKLY -> VISIBLE_DAYS
            GraphType.YEARLY, GraphType.MONTHLY, GraphType.BILL_PERIOD -> VISIBLE_WEEKS
            else -> 0
        }

        this.axisDrawer = when(graphType) {
            GraphType.WEEKLY -> WeeklyAxisDrawer(this)
            GraphType.YEARLY -> YearlyAbbreviationAxisDrawer(this)
            GraphType.MONTHLY, GraphType.BILL_PERIOD -> MonthlyGraphAxisDrawer(this)
            else -> WeeklyAxisDrawer(this)
        }

        // The cast holds because the when above picks MonthlyGraphAxisDrawer for both of these
        // types.
        if (graphType == GraphType.MONTHLY || graphType == GraphType.BILL_PERIOD) {
            (axisDrawer as MonthlyGraphAxisDrawer).setAxisStartAndEndDates(graphStartDate, graphEndDate)
        }

        // Only YEARLY and BILL_PERIOD widen the spacing and the view for scrolling.
        when(graphType) {
            GraphType.YEARLY, GraphType.BILL_PERIOD -> {
                endHorizontalOffset = HORIZONTAL_OFFSET_FOR_SCROLLING
                midXCoordinateOffset = X_OFFSET_FOR_SCROLLING
            }
            else -> {
                endHorizontalOffset = null
                midXCoordinateOffset = 0
            }
        }

        // Order matters: coordinates use the fields set above, axis points must exist before the
        // width update, and invalidate then redraws.
        mapDataToCoordinates()
        mapAxisCoordinates()
        setScrubbingListeners(scrubbingListeners)
        updateGraphWidth()
        invalidate()
    }

    private companion object {
        const val X_OFFSET_FOR_SCROLLING = 3
        const val HORIZONTAL_OFFSET_FOR_SCROLLING = 32
        const val VISIBLE_DAYS = 7
        const val VISIBLE_WEEKS = 5
    }
}
