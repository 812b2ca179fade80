package au.com.mitenor.aglenergydev.view.usage.battery.widget.linear

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.AxisDrawer
import au.com.mitenor.aglenergydev.view.util.removeScrubbingListeners

/**
 * This class draws a graph of accumulative savings from which
 * an instance of the [ScrubbingListeners] can be created to attach scrubbing listeners
 * to.
 *
 * Any class extending this draws a list of [NorveLorDetails.Reading] as a battery
 * line and a solar line.
 */
abstract class AccumulativeSavingsGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearPercentageGraph(context, attrs, defStyleAttr) {

    // region Class parameters

    override val graphOutlineWidth = 10f
    abstract val axisDrawer: AxisDrawer
    abstract val numberOfAxisPoints: Int
    private var maxUsageAmount: Int = 0
    // endregion

    // region Data

    var readings: List<NorveLorDetails.Reading> = mutableListOf()
    private var graphLines: List<List<GraphDataPoint>> = listOf()
    var graphStartX: Float = 0f
    var axisCoordinates: MutableList<Float> = mutableListOf()
    // endregion

    /**
     * Listeners that can be attached to the graph that trigger when a new data point is
     * being observed by the user. [onReadingScrubbed] is triggered while the user is
     * scrubbing, which starts with a long press on the graph.
     *
     * [onScrubbingFinished] is triggered when the user stops touching the graph.
     */
    interface ScrubbingListeners {
        fun onReadingScrubbed(
            reading: NorveLorDetails.Reading,
            scrubbingLocationCoordinate: Float,
            scrubWidth: Float
        )

        fun onScrubbingFinished()
    }

    /**
     * Takes an x coordinate and maps it to a reading. The supplied x coordinate does
     * not have to map to a reading exactly. This method will find the closest reading
     * based on the inputs and output that.
     *
     * @param inputCoordinate an x coordinate that needs to be mapped to a reading
     *
     * @return the index of the closest reading to the given x coordinate
     */
    private fun findClosestMappedCoordinateIndex(inputCoordinate: Float): Int {
        // Stays false until the input passes a point, so any x at or left of the origin falls
        // through and maps to index 0.
        var found = false

        graphLines.first().forEachIndexed { index, mappedCoordinate ->
            if (found) {
                // Iterate over the coordinates until you find the one that is
                // either just greater than the input coordinate or you've
                // reached the end of data points
                if (inputCoordinate < mappedCoordinate.xCoordinate
                    || index == graphLines.first().size - 1
                ) {
                    // Returns the index of the last point at or left of the input, minus one for
                    // the leading origin point, so it indexes readings rather than graph points.
                    // At the final point it also steps back one.
                    return if (index == 0) 0 else index - 1
                }
            } else {
                if (inputCoordinate > mappedCoordinate.xCoordinate) {
                    found = true
                }
            }
        }

        return 0

    }

    /**
     * Equals visibleGraphWidth / numberOfAxisPoints. For example, a width of 700 with 7 points
     * gives 100.
     */
    private fun getSpacingBetweenTwoDataPoints() =
        visibleGraphWidth / (numberOfAxisPoints * 2) * 2

    /*
    Given an index it will calculate the x coordinate of the middle
    of that axis section.
     */
    private fun getMidXCoordinate(index: Int) =
        (index * 2f + 1) * getSpacingBetweenTwoDataPoints() / 2f

    private fun mapDataToCoordinates() {
        graphLines = listOf()
        // Both lines start at x = 0 on the bottom edge, raised by half the outline width, so point
        // i + 1 belongs to reading i. Scrubbing code relies on this one-point offset.
        val currentCoordinateList = mutableListOf(
            GraphDataPoint(
                xCoordinate = 0f,
                yCoordinate = visibleGraphHeight - graphOutlineWidth / 2,
                colorId = ContextCompat.getColor(context, R.color.battery_energy_usage)
            )
        )

        val solarCoordinates = mutableListOf(
            GraphDataPoint(
                xCoordinate = 0f,
                yCoordinate = visibleGraphHeight - graphOutlineWidth / 2,
                colorId = ContextCompat.getColor(context, R.color.solar_energy_usage)
            )
        )

        // Append one point per reading after the starting point
        currentCoordinateList.addAll(
            readings.mapIndexed { index, loadDetails ->
                GraphDataPoint(
                    xCoordinate = calculateValidXCoordinate((index + 1)),
                    yCoordinate = calculateValidYCoordinate(
                        loadDetails.batteryAndSolar / maxUsageAmount
                    ),
                    colorId = ContextCompat.getColor(context, R.color.battery_energy_usage)
                )
            }
        )

        solarCoordinates.addAll(
            readings.mapIndexed { index, loadDetails ->
                GraphDataPoint(
                    xCoordinate = calculateValidXCoordinate((index + 1)),
                    yCoordinate = calculateValidYCoordinate(
                        loadDetails.solar / maxUsageAmount
                    ),
                    colorId = ContextCompat.getColor(context, R.color.solar_energy_usage)
                )
            }
        )

        graphLines = listOf(currentCoordinateList, solarCoordinates)
    }

    private fun triggerScrubbingEvent(
        scrubbingListeners: ScrubbingListeners,
        xCoordinate: Float,
        readingScrubbed: NorveLorDetails.Reading
    ) {
        // Spacing between the origin and the first reading's point; this needs at least one
        // reading, which setScrubbingListeners checks before attaching listeners.
        val width = graphLines.first()[1].xCoordinate - graphLines.first().first().xCoordinate
        scrubbingListeners.onReadingScrubbed(
            readingScrubbed,
            when (readingScrubbed) {
                // The first and last readings are pinned to their own plotted points rather than
                // the raw touch x, keeping the scrub marker inside the drawn line. Each position
                // is shifted left by one spacing and offset by graphStartX.
                readings.first() -> graphLines.first()[1].xCoordinate + graphStartX - width
                readings.last() -> graphLines.first().last().xCoordinate + graphStartX - width
                else -> graphStartX + xCoordinate - width
            },
            width
        )
    }

    open fun mapDataToAxisCoordinates() {
        axisCoordinates = ArrayList()
        for (axisIndex in 0 until numberOfAxisPoints) {
            axisCoordinates.add(
                getMidXCoordinate(axisIndex)
            )
        }
    }


    public override fun onDraw(canvas: Canvas) {
        graphLines.forEach {
            drawGraph(it, canvas)
        }

        // Axis labels are drawn only after setData has produced lines, so an unconfigured graph
        // draws nothing.
        if (graphLines.isNotEmpty()) {
            axisDrawer.drawAxis(canvas, axisCoordinates)
        }
    }

    open fun setData(
        readings: List<NorveLorDetails.Reading>,
        maxReadings: Int,
        maxUsageAmount: Int,
        graphStartX: Float,
        visibleGraphWidth: Int,
        visibleGraphHeight: Int
    ) {
        // Sizes and the maximum must be stored before mapping, because both mapping steps read
        // them. invalidate then redraws with the new lines.
        this.maxUsageAmount = maxUsageAmount
        this.numberOfReadings = maxReadings
        this.readings = readings.toMutableList()
        this.visibleGraphHeight = visibleGraphHeight
        this.visibleGraphWidth = visibleGraphWidth
        this.graphStartX = graphStartX

        mapDataToCoordinates()
        mapDataToAxisCoordinates()
        invalidate()
    }

    /**
     * Attaches touch, hover and long click listeners to the graph that report the
     * scrubbed readings.
     *
     * @param scrubbingListeners listeners via [ScrubbingListeners] that can be attached
     * to the graph.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setScrubbingListeners(scrubbingListeners: ScrubbingListeners) {
        // With no readings the listeners are removed, so an empty graph cannot be scrubbed.
        // Call this after setData, or it does nothing.
        if (readings.isEmpty()) {
            removeScrubbingListeners()
            return
        }

        // This state is shared by all three listeners through closure capture, so the long press
        // reuses the x and reading last seen by touch or hover.
        var currentlyScrubbing = false
        var scrubbedXCoordinate = 0f
        var scrubbedData: NorveLorDetails.Reading? = null
        var scrubbedCoordinateIndex = 0

        setOnTouchListener { v, motionEvent ->
            // If the user is done scrubbing then trigger the ScrubbingFinished function
            // in listeners
            if (motionEvent.action == MotionEvent.ACTION_UP
                || motionEvent.action == MotionEvent.ACTION_CANCEL
            ) {
                currentlyScrubbing = false
                scrubbingListeners.onScrubbingFinished()
                v.parent.requestDisallowInterceptTouchEvent(false)
            } else {
                // Track the reading under the finger, it is only reported while scrubbing
                scrubbedXCoordinate = motionEvent.x
                scrubbedCoordinateIndex =
                    findClosestMappedCoordinateIndex(scrubbedXCoordinate)
                // The closest index is computed on every move, but events reach the listener only
                // after a long press sets currentlyScrubbing.
                scrubbedData = readings[scrubbedCoordinateIndex]

                // While you are interacting with the chart you do not want to be able to scroll
                // on it
                if (currentlyScrubbing) {
                    // Stops a scrolling parent from taking the gesture while the user drags across
                    // the graph.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    triggerScrubbingEvent(
                        scrubbingListeners,
                        graphLines.first()[scrubbedCoordinateIndex + 1].xCoordinate,
                        scrubbedData!!
                    )
                }
            }

            // Returning false leaves the event unconsumed, so the view's own long-click detection
            // still sees it and can start scrubbing.
            false
        }

        setOnHoverListener { _, motionEvent ->
            scrubbedXCoordinate = motionEvent.x

            scrubbedCoordinateIndex =
                findClosestMappedCoordinateIndex(scrubbedXCoordinate)

            scrubbedData = readings[scrubbedCoordinateIndex]

            // Hovering updates the tracked reading and reports it while scrubbing
            if (currentlyScrubbing) {
                triggerScrubbingEvent(
                    scrubbingListeners,
                    graphLines.first()[scrubbedCoordinateIndex + 1].xCoordinate,
                    scrubbedData!!
                )
            }

            false
        }

        setOnLongClickListener {
            // Ignored until a touch or hover event has recorded a reading.
            if (scrubbedData == null) return@setOnLongClickListener false
            // The long press also goes to the parent so the parent can react to scrubbing
            // starting.
            currentlyScrubbing = true
            (it.parent as ViewGroup).performLongClick()

            scrubbedCoordinateIndex =
                findClosestMappedCoordinateIndex(scrubbedXCoordinate)

            // scrubbedData was set by an earlier touch or hover event, as checked above.
            triggerScrubbingEvent(
                scrubbingListeners,
                graphLines.first()[scrubbedCoordinateIndex + 1].xCoordinate,
                scrubbedData!!
            )

            // Consuming the long click stops the default long-press handling.
            true
        }
    }

}
