/*
 * Draws a daily line graph of self-powered percentages and lets the user scrub across it. setData
 * stores the readings, sizes the plotting area from the measured view, installs touch, hover and
 * long-click listeners, then maps the readings to coordinates and redraws. Mapping appends a copy
 * of the last reading one hour later, so readings and graphCoordinates share indexes and sizes.
 * Scrubbing starts with a long click, and every report goes through triggerScrubbingEvent, which
 * places a window one point-gap wide in the parent's coordinates.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.linear

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.DailyInteractiveAxisDrawer
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.removeScrubbingListeners

class DailySelfPoweredDetailsGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearPercentageGraph(context, attrs, defStyleAttr) {

    private val axisDrawer = DailyInteractiveAxisDrawer(this)

    /**
     * Mutable because mapDataToCoordinates appends the extra hour point to it.
     */
    private var readings = mutableListOf<SelfPoweredDetails.Reading>()

    override val graphOutlineWidth: Float = 15f

    private var numberOfAxisPoints = 7
    private var graphCoordinates: List<GraphDataPoint> = emptyList()




    /**
     * Returns the indexes of the points either side of an x coordinate. With points at x 0, 10, 20
     * and 30, input 15 moves leftPoint to 1 and returns (1, 2) at x 20, and input 35 returns (2,
     * 3) because the last point always closes the interval.
     */
    private fun findClosestDataPoints(inputCoordinate: Float): Pair<Int, Int> {
        var isInInterval = false
        var leftPoint = 0
        graphCoordinates.forEachIndexed { i, threePointTest ->
            if (isInInterval) {
                if (inputCoordinate >= threePointTest.xCoordinate && i != graphCoordinates.size - 1) leftPoint = i
                else return if (i < readings.size) Pair(leftPoint, i) else Pair(leftPoint - 1, leftPoint)
            } else if (inputCoordinate > threePointTest.xCoordinate) {
                isInInterval = true
                leftPoint = i
            }
        }
        // Reached when the input is at or left of the first point's x, or there are no
        // coordinates.
        return Pair(0, 1)
    }

    private fun mapDataToCoordinates() {

        // Cleared first so an empty reading list leaves no stale points behind.
        graphCoordinates = emptyList()

        // With no readings there is nothing to map, so the graph is left empty.
        val last = readings.lastOrNull() ?: return
        // A copy of the last reading one hour later. A null dateTime stays null through the safe
        // call.
        val midHour = SelfPoweredDetails.Reading(
            last.dateTime?.plusHours(1),
            last.selfPoweredPercentage,
            last.solarDetails,
            last.batteryDetails,
            last.gridDetails
        )

        // After this the last real reading has a right neighbour, and both lists hold one more
        // entry than the caller passed.
        readings.add(midHour)

        graphCoordinates = readings.mapIndexed { index, dailyLowResReading ->
            GraphDataPoint(
                calculateValidXCoordinate(index),
                calculateValidYCoordinate(dailyLowResReading.selfPoweredPercentage),
                mapPredominantUsageColorId(
                    dailyLowResReading.solarDetails.percentage,
                    dailyLowResReading.batteryDetails.percentage,
                    dailyLowResReading.gridDetails.percentage
                )
            )
        }
    }

    private fun mapPredominantUsageColorId(
        solarPercentage: Float, batteryPercentage: Float, gridPercentage: Float
    ): Int {
        // Ties go to solar, then battery. The else branch is reached when a NaN makes every
        // comparison false.
        return when {
            (solarPercentage >= batteryPercentage && solarPercentage >= gridPercentage) -> {
                ContextCompat.getColor(context, R.color.solar_energy_usage)
            }
            (batteryPercentage >= solarPercentage && batteryPercentage >= gridPercentage) -> {
                ContextCompat.getColor(context, R.color.battery_energy_usage)
            }
            (gridPercentage >= batteryPercentage && gridPercentage >= solarPercentage) -> {
                ContextCompat.getColor(context, R.color.white)
            }
            else -> {
                0
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setScrubbingListeners(scrubbingListeners: ScrubbingListeners) {
        // With no readings there is nothing to scrub, so the listeners are removed.
        if (readings.isEmpty()) {
            removeScrubbingListeners()
            return
        }
        // These locals are captured by all three listeners and carry state between touch, hover
        // and long-click events.
        var currentlyScrubbing = false
        var scrubbedXCoordinate = 0f
        var scrubbedData: Pair<SelfPoweredDetails.Reading, SelfPoweredDetails.Reading>? = null

        setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                currentlyScrubbing = false
                scrubbingListeners.onScrubbingFinished()
                // Lets the scrolling parent intercept touches again once the gesture ends.
                view.parent.requestDisallowInterceptTouchEvent(false)
            } else {
                // The user is scrubbing the graph and we can find the closest data points and update the listener
                scrubbedXCoordinate = event.x
                val graphDataPoints = findClosestDataPoints(scrubbedXCoordinate)
                scrubbedData =
                    Pair(readings[graphDataPoints.first], readings[graphDataPoints.second])
                if (currentlyScrubbing) {
                    // Only after a long click does the view stop the parent from taking the drag.
                    // Reports use the left point's x, so the window snaps to data points.
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    triggerScrubbingEvent(
                        scrubbingListeners,
                        graphCoordinates[graphDataPoints.first].xCoordinate,
                        scrubbedData!!
                    )
                }
            }
            // Not consuming the event lets the view's own handling still detect the long click.
            false
        }

        // Hover updates the same shared state but never changes parent interception.
        setOnHoverListener { _, hovered ->
            scrubbedXCoordinate = hovered.x
            val graphDataPoints = findClosestDataPoints(scrubbedXCoordinate)
            scrubbedData =
                Pair(readings[graphDataPoints.first], readings[graphDataPoints.second])
            if (currentlyScrubbing) {
                triggerScrubbingEvent(
                    scrubbingListeners,
                    graphCoordinates[graphDataPoints.first].xCoordinate,
                    scrubbedData!!
                )
            }
            false
        }

        // This listener defines that we are currently scrubbing over this element.
        setOnLongClickListener {
            // Ignored until a prior touch or hover has filled scrubbedData; the x passed is the raw
            // touch x, not a snapped point.
            val data = scrubbedData ?: return@setOnLongClickListener false
            currentlyScrubbing = true
            triggerScrubbingEvent(scrubbingListeners, scrubbedXCoordinate, data)
            true
        }
    }

    private fun triggerScrubbingEvent(
        scrubbingListeners: ScrubbingListeners,
        xCoordinate: Float,
        scrubbedReadings: Pair<SelfPoweredDetails.Reading, SelfPoweredDetails.Reading>
    ) {
        // One gap between points. Two coordinates always exist here, because any non-empty list
        // gains the extra hour point.
        val scrubWidth = (graphCoordinates[1].xCoordinate - graphCoordinates.first().xCoordinate)
        // The window is placed in the parent's coordinates, which requires the direct parent to be
        // a FrameLayout. With points at 0, 10, 20, 30 and the parent at x 100: the first pair
        // gives 100, a pair ending at the last point gives 120, and a middle x of 15 gives 110,
        // all with width 10.
        when {
            scrubbedReadings.first == readings.first() -> {
                scrubbingListeners.onReadingsScrubbed(scrubbedReadings, graphCoordinates.first().xCoordinate + (parent as FrameLayout).x, scrubWidth)
            }
            scrubbedReadings.second == readings.last() -> {
                scrubbingListeners.onReadingsScrubbed(scrubbedReadings, graphCoordinates.last().xCoordinate + (parent as FrameLayout).x - scrubWidth, scrubWidth)
            }
            else -> {
                scrubbingListeners.onReadingsScrubbed(scrubbedReadings, xCoordinate + (parent as FrameLayout).x - scrubWidth/2, scrubWidth)
            }
        }
    }

    /**
     * The axis is drawn after the line, so it sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        drawGraph(graphCoordinates, canvas)
        axisDrawer.drawAxis(canvas, numberOfAxisPoints, width, measuredHeight)
    }

    fun setData(
        readings: List<SelfPoweredDetails.Reading>,
        maxReadings: Int,
        scrubbingListeners: ScrubbingListeners
    ) {

        numberOfReadings = maxReadings+1
        this.readings = readings.toMutableList()
        // Reads the measured size, so this needs a completed measure pass. The height leaves
        // GRAPH_PADDING dp free.
        visibleGraphHeight = measuredHeight - dpToPx(GRAPH_PADDING)
        visibleGraphWidth = measuredWidth
        // Listeners are set before mapping, so the empty check sees the caller's list. The
        // coordinates are read later, at event time.
        setScrubbingListeners(scrubbingListeners)

        mapDataToCoordinates()
        invalidate()
    }

    interface ScrubbingListeners {
        /**
         * The coordinate is the window's left edge including the parent's x, and scrubWidth is the
         * gap between adjacent points.
         */
        fun onReadingsScrubbed(
            readingsScrubbed: Pair<SelfPoweredDetails.Reading, SelfPoweredDetails.Reading>,
            scrubbingLocationCoordinate: Float,
            scrubWidth: Float
        )

        /**
         * Called on ACTION_UP or ACTION_CANCEL.
         */
        fun onScrubbingFinished()
    }

    private companion object {
        const val GRAPH_PADDING = 48
    }
}
