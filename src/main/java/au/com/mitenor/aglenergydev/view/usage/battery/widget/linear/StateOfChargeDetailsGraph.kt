package au.com.mitenor.aglenergydev.view.usage.battery.widget.linear

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.view.util.removeScrubbingListeners

/**
 * The state of charge details graph
 */
class StateOfChargeDetailsGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearPercentageGraph(context, attrs, defStyleAttr) {

    override val graphOutlineWidth: Float = 10f

    private var readings: List<StateOfChargeDetails.Reading> = emptyList()

    var lastXCoordinate: Float = 0f

    /**
     * Returns the index of the first point after the first point left of the input, or the last
     * index once a point left of it has been seen. If no point lies left of the input, or the list
     * is empty, it returns 0.
     */
    private fun findClosestMappedCoordinateIndex(inputCoordinate: Float): Int {
        var hasHit = false

        graphCoordinates.forEachIndexed { index, graphDataPoint ->
            if (hasHit) {
                // Reaching the final index returns it even when the input is left of that point,
                // so a touch past the end selects the last reading.
                if (inputCoordinate < graphDataPoint.xCoordinate || index == graphCoordinates.size - 1) {
                    return index
                }
            } else if (inputCoordinate > graphDataPoint.xCoordinate) {
                hasHit = true
            }
        }

        return 0
    }

    private var graphCoordinates: List<GraphDataPoint> = emptyList()

    override fun onDraw(canvas: Canvas) {
        drawGraph(graphCoordinates, canvas)
    }

    /**
     * Map data points and values to graph coordinates
     */
    private fun mapDataToCoordinates(readings: List<StateOfChargeDetails.Reading>) {
        // If numberOfReadings is 1, the divisor is zero and x is not a finite number.
        graphCoordinates = readings.mapIndexed { index, reading ->
            val x =
                (index.toFloat() / (numberOfReadings - 1f)) * visibleGraphWidth
            val y = calculateValidYCoordinate(reading.value)
            val colour = ContextCompat.getColor(context, R.color.battery_energy_usage)
            GraphDataPoint(x, y, colour)
        }

        // Falls back to 0 when there are no readings.
        lastXCoordinate = graphCoordinates.lastOrNull()?.xCoordinate ?: 0f
    }

    /**
     *  Main data setter.
     *
     * @param [readings] The data readings to be mapped for display on the graph
     * @param [maxReadings] The maximum number of readings the graph can display
     * @param [scrubbingListeners] defines the callbacks intended for scrubbing interactions
     * @param [visibleGraphWidth] The visible width of the graph - excluding any initial margins
     */
    fun setData(
        readings: List<StateOfChargeDetails.Reading>,
        maxReadings: Int,
        scrubbingListeners: ScrubbingListeners,
        visibleGraphWidth: Int
    ) {
        numberOfReadings = maxReadings
        this.readings = readings

        this.visibleGraphWidth = visibleGraphWidth
        // Uses the height measured so far, so data set before layout gets a height of 0.
        visibleGraphHeight = measuredHeight
        // Listeners are attached after readings are stored, because the empty check reads
        // this.readings.
        setScrubbingListeners(scrubbingListeners)

        mapDataToCoordinates(readings)
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setScrubbingListeners(scrubbingListeners: ScrubbingListeners) {
        // Can't scrub empty state - just return here
        if (readings.isEmpty()) {
            removeScrubbingListeners()
            return
        }
        // Scrubbing state lives in these locals, shared by the touch, hover and long-click
        // listeners below.
        var currentlyScrubbing = false
        var scrubbedXCoordinate = 0f
        var scrubbedData: StateOfChargeDetails.Reading? = null
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                currentlyScrubbing = false
                scrubbingListeners.onStateOfChargeScrubbingFinished()
                // Lets the parent intercept touches again once the finger lifts.
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                scrubbedXCoordinate = event.x
                scrubbedData =
                    readings[findClosestMappedCoordinateIndex(scrubbedXCoordinate)]

                if (currentlyScrubbing) {
                    // Stops the parent from scrolling while a scrub is in progress.
                    parent.requestDisallowInterceptTouchEvent(true)
                    triggerScrubbingEvent(
                        scrubbingListeners,
                        scrubbedXCoordinate,
                        scrubbedData!!
                    )
                }
            }
            // Returning false leaves the event unconsumed, so long-click detection still runs.
            false
        }

        setOnHoverListener { _, motionEvent ->
            scrubbedXCoordinate = motionEvent.x
            scrubbedData =
                readings[findClosestMappedCoordinateIndex(scrubbedXCoordinate)]
            if (currentlyScrubbing) {
                triggerScrubbingEvent(
                    scrubbingListeners,
                    scrubbedXCoordinate,
                    scrubbedData!!
                )
            }
            false
        }

        // The long press turns scrubbing on and reports the reading last recorded by the touch or
        // hover listener; it is ignored until a touch or hover event has recorded a reading.
        setOnLongClickListener {
            if (scrubbedData == null) return@setOnLongClickListener false
            currentlyScrubbing = true
            (parent as ViewGroup).performLongClick()
            triggerScrubbingEvent(scrubbingListeners, scrubbedXCoordinate, scrubbedData!!)

            true
        }
    }

    private fun triggerScrubbingEvent(
        scrubbingListeners: ScrubbingListeners,
        xCoordinate: Float,
        readingScrubbed: StateOfChargeDetails.Reading
    ) {
        // The reported position adds the view's own x, so it is in the parent's coordinates. A
        // negative touch x reports only the view's x.
        if (xCoordinate < 0f) {
            scrubbingListeners.onReadingScrubbed(readingScrubbed, x)
        } else {
            // The last reading is pinned to the last point's x, so a touch past the end does not
            // move the marker further.
            if (readingScrubbed == readings.last()) {
                val totalXCoordinate = graphCoordinates.last().xCoordinate
                scrubbingListeners.onReadingScrubbed(
                    readingScrubbed,
                    x + totalXCoordinate
                )
            } else {
                scrubbingListeners.onReadingScrubbed(
                    readingScrubbed,
                    x + xCoordinate
                )
            }
        }
    }

    /**
     * Defines the callbacks intended for scrubbing interactions
     */
    interface ScrubbingListeners {
        /**
         * Callback to indicate that a new reading has been selected
         *
         * @param readingScrubbed The closest reading to the location that has been scrubbed
         * @param scrubbingLocationCoordinate the x coordinate of the scrubbing location in pixels
         */
        fun onReadingScrubbed(
            readingScrubbed: StateOfChargeDetails.Reading,
            scrubbingLocationCoordinate: Float
        )

        /**
         * Callback to indicate that scrubbing has finished and the final reading has been selected
         */
        fun onStateOfChargeScrubbingFinished()
    }
}
