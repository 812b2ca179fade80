/*
 * Draws a bar chart in which each reading becomes a pair of vertical gradient strokes
 * (battery-and-solar on the right, solar on the left) centred in an evenly spaced slot, with an
 * axis drawn on top by a subclass-supplied AxisDrawer. setData is the entry point: it stores the
 * scale and size values, precomputes bar coordinates and axis slot centres, optionally widens the
 * layout, then invalidates so onDraw only paints what was precomputed. Touch and long-press
 * listeners share mutable Ref cells: every touch tracks the closest bar, a long press switches
 * scrubbing on, and later moves report that bar to a ScrubbingListeners until the finger lifts or
 * the gesture is cancelled.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.AxisDrawer
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.findClosestBarDataPoint
import au.com.mitenor.aglenergydev.view.util.dpToPx

import kotlin.jvm.internal.Ref

abstract class GroupedBarSavingsPeriodGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var maxUsageAmount = 0

    var visibleGraphHeight = 0
    var visibleGraphWidth = 0

    var numberOfReadings = 0

    private var graphStartX = 0F

    lateinit var readings: List<NorveLorDetails.Reading>

    private var axisCoordinates: MutableList<Float> = mutableListOf()
    private var savingsCoordinateGroups: MutableList<Pair<Float, List<UsageCoordinate>>> = mutableListOf()

    abstract val axisDrawer : AxisDrawer
    abstract val graphOutlineWidth : Int
    abstract val numberOfGraphPointsVisible : Int
    var numberOfAxisPoints : Int = 0
    open val scrolledXOffset : Int
        get() = 0

    open val midXCoordinateOffset : Int = 0
    open val endHorizontalOffset : Int? = null

    /**
     * Slot centres sit at odd multiples of half the spacing, e.g. a spacing of 100 puts index 0 at
     * 50 and index 1 at 150.
     */
    private fun getMidXCoordinate(index: Int) =
        (index * 2f + 1) * spacingBetweenTwoBarGroups / 2f

    /**
     * Integer division: a width of 600 with 3 visible points gives 600 / 6 = 100 before the offset
     * term, so the spacing is (100 + offset) * 2.
     */
    private val spacingBetweenTwoBarGroups: Int
        get() = (visibleGraphWidth / (numberOfGraphPointsVisible * 2) + (this.dpToPx(midXCoordinateOffset))) * 2

    private fun mapDataToAxisCoordinates() {
        // The axis list is rebuilt from numberOfAxisPoints, not from the number of readings, so
        // the axis can have more or fewer slots than there are bars.
        axisCoordinates = mutableListOf()
        (0 until numberOfAxisPoints).map{ index -> getMidXCoordinate(index) }.forEach { axisCoordinates.add(it) }
    }

    init {
        setWillNotDraw(false)
    }

    private fun mapDataToCoordinates(readings: List<NorveLorDetails.Reading>) {

        // Both bars are shifted half of this away from the slot centre, so the gap between them is
        // its full value.
        val solarXOffset = this.dpToPx(graphOutlineWidth * 2).toFloat()
        val datumOffset = this.dpToPx(graphOutlineWidth / 2).toFloat()

        savingsCoordinateGroups = mutableListOf()

        readings.withIndex().forEach{ (index, reading) ->
            val midSlotX = getMidXCoordinate(index)
            // A non-zero bar's bottom is lifted by datumOffset so that the round cap set in
            // updateGraphWidth does not spill below the baseline; a zero bar stays at the graph
            // height.
            val batteryY = visibleGraphHeight - if (reading.batteryAndSolar == 0f) 0F else datumOffset
            val batteryTopY = mapTopYCoordinate(visibleGraphHeight, reading.batteryAndSolar, datumOffset)
            val solarY = visibleGraphHeight - if (reading.solar == 0f) 0F else datumOffset
            val solarTopY = mapTopYCoordinate(visibleGraphHeight, reading.solar, datumOffset)
            val coordinateBatteryUsage = usageCoordinate(
                            ContextCompat.getColor(context, R.color.battery_energy_usage_start)
                    ,   ContextCompat.getColor(context, R.color.battery_energy_usage_end)
                    , midSlotX + solarXOffset / 2, batteryY, batteryTopY)
            val coordinateSolarUsage = usageCoordinate(
                            ContextCompat.getColor(context, R.color.solar_energy_usage_start)
                    ,   ContextCompat.getColor(context, R.color.solar_energy_usage_end)
                    , midSlotX - solarXOffset / 2, solarY, solarTopY)
            savingsCoordinateGroups.add(Pair(
                    midSlotX,
                    listOf(coordinateBatteryUsage, coordinateSolarUsage)
            ))
        }
    }

    /**
     * A zero value returns the graph height, equal to its start Y, so onDraw skips that bar.
     */
    private fun mapTopYCoordinate(graphHeight: Int, value: Float, graphBarCapOffset: Float) =
        if(value == 0F)
            graphHeight.toFloat()
        else {
            // For height 100, max 10, value 5 and cap 2 this gives 100 - (50 - 1) + 2 = 53.
            val originalResult = graphHeight.toFloat() - ((value / maxUsageAmount.toFloat()) * graphHeight.toFloat() - 1) * 1 + graphBarCapOffset
            // Tiny values would put the top at or below the bar's lifted bottom; e.g. value 0.1
            // gives 102, which is at least 98, so the top becomes 96 and the bar keeps a visible
            // length.
            if (originalResult >= graphHeight.toFloat() - graphBarCapOffset) {
                graphHeight.toFloat() - 2 * graphBarCapOffset
            } else {
                originalResult
            }
        }

    /**
     * The gradient runs vertically from the start colour at the bar's bottom to the end colour at
     * its top, clamped outside that span.
     */
    private fun usageCoordinate(startColour: Int, endColour: Int, x: Float, startY: Float, endY: Float) = UsageCoordinate(
        LinearGradient(x, startY, x, endY, startColour, endColour, Shader.TileMode.CLAMP),
        x, startY, endY)

    data class UsageCoordinate(val paint: LinearGradient, val x: Float, val startY: Float, val endY: Float)

    private fun updateGraphWidth() {
        // Only subclasses that supply endHorizontalOffset get a width set here; it reads the last
        // axis centre, so mapDataToAxisCoordinates must have run first.
        endHorizontalOffset?.let { endHorizontalPadding ->
            this.updateLayoutParams<ViewGroup.LayoutParams> {
                val contentWidth = axisCoordinates.last().toInt()
                width = this@GroupedBarSavingsPeriodGraph.dpToPx(endHorizontalPadding) + contentWidth
            }
        }
        // Only the stroke shape is set here; the shader is swapped per bar in onDraw.
        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = this@GroupedBarSavingsPeriodGraph.dpToPx(graphOutlineWidth).toFloat()
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (savingsCoordinateGroups.isEmpty()) return
        savingsCoordinateGroups.forEach { (_, coordinates) ->
            coordinates.forEach {
                // The one shared Paint takes each bar's gradient in turn; zero-length bars are
                // skipped.
                if(it.startY != it.endY) {
                    paint.shader = it.paint
                    canvas.drawLine(it.x, it.startY, it.x, it.endY, paint)
                }
            }
        }
        // Drawn after the bars so the axis sits on top.
        axisDrawer.drawAxis(canvas, axisCoordinates)
    }

    open fun setData(
        readings: List<NorveLorDetails.Reading>,
        maxReadings: Int,
        maxUsageAmount: Int,
        graphStartX: Float,
        visibleGraphWidth: Int,
        visibleGraphHeight: Int
    ) {
        this.numberOfReadings = maxReadings
        this.maxUsageAmount = maxUsageAmount
        this.readings = readings
        this.visibleGraphHeight = visibleGraphHeight
        this.visibleGraphWidth = visibleGraphWidth
        this.graphStartX = graphStartX
        // Order matters: the width update reads the axis list, and invalidate must follow both
        // mappings.
        mapDataToCoordinates(readings)
        mapDataToAxisCoordinates()
        updateGraphWidth()
        invalidate()
    }

    interface ScrubbingListeners {
        fun onReadingScrubbed(reading: NorveLorDetails.Reading, scrubbingLocationCoordinate: Float, scrubWidth: Float)
        fun onScrubbingFinished()
    }

    private fun triggerScrubbingEvent(
        scrubbingListeners: ScrubbingListeners,
        xScrubCoordinate: Float,
        scrubbedReading: NorveLorDetails.Reading
    ) {
        // Each group lists the battery bar first and the solar bar second, so this difference
        // equals the bar separation.
        val firstDataPointGroupCoordinates = savingsCoordinateGroups.first().second // coordinates of the first group
        val scrubBarWidth = firstDataPointGroupCoordinates.first().x - firstDataPointGroupCoordinates.last().x// distance between the group's bars
        // For graphStartX 10, centre 150, no scroll, bar width 8 and outline 2, the origin is 10 +
        // 150 - 4 - 12 = 144 and the width is 8 + 24 = 32.
        val scrubbingOriginPoint = graphStartX + xScrubCoordinate - scrolledXOffset - (scrubBarWidth/2) - (graphOutlineWidth * 12 / 2)
        val scrubWidth = scrubBarWidth + (graphOutlineWidth * 12)
        scrubbingListeners.onReadingScrubbed(scrubbedReading, scrubbingOriginPoint, scrubWidth)
    }

    @SuppressLint("ClickableViewAccessibility")
    @Suppress("ComplexMethod")
    fun setScrubbingListeners(scrubbingListeners: ScrubbingListeners) {
        // These cells are captured by both listeners, so a long press sees the reading that the
        // preceding touch-down selected.
        val currentlyScrubbing = Ref.BooleanRef()
        var scrubbedXCoordinate = Ref.FloatRef()
        val scrubbedData = Ref.ObjectRef<NorveLorDetails.Reading>()
        val scrubbedDataPointIndex = Ref.IntRef()

        // Set up the touch listener
        setOnTouchListener(createTouchListener(currentlyScrubbing, scrubbingListeners, scrubbedXCoordinate, scrubbedDataPointIndex, scrubbedData))

        setOnLongClickListener(createLongClickListener(currentlyScrubbing, scrubbingListeners, scrubbedDataPointIndex, scrubbedData))
    }

    private fun createTouchListener(
        currentlyScrubbing: Ref.BooleanRef,
        scrubbingListeners: ScrubbingListeners,
        scrubbedXCoordinate: Ref.FloatRef,
        scrubbedDataPointIndex: Ref.IntRef,
        scrubbedData: Ref.ObjectRef<NorveLorDetails.Reading>
    ) = View.OnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling ends scrubbing and lets the parent intercept again; the event
            // still goes on to update the selection below.
            currentlyScrubbing.element = false
            scrubbingListeners.onScrubbingFinished()
            view.parent.requestDisallowInterceptTouchEvent(false)
        }
        // Without readings there is no bar to select.
        if (readings.isEmpty()) return@OnTouchListener false

        scrubbedXCoordinate.element = event.x
        // Groups and readings are built from the same list, so the group index also indexes
        // readings.
        scrubbedDataPointIndex.element = findClosestBarDataPoint(scrubbedXCoordinate.element, savingsCoordinateGroups.map { it.first }, { spacingBetweenTwoBarGroups } )
        scrubbedData.element = readings[scrubbedDataPointIndex.element]

        // Only after a long press: the parent is barred from intercepting so a scrolling container
        // does not take the drag.
        if (currentlyScrubbing.element) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            triggerScrubbingEvent(scrubbingListeners, savingsCoordinateGroups[scrubbedDataPointIndex.element].first, scrubbedData.element!!)
        }
        // Returning false lets the view's own touch handling run, which is what lets the long
        // click fire.
        false
    }

    private fun createLongClickListener(
        currentlyScrubbing: Ref.BooleanRef,
        scrubbingListeners: ScrubbingListeners,
        scrubbedDataPointIndex: Ref.IntRef,
        scrubbedData: Ref.ObjectRef<NorveLorDetails.Reading>
    ) = View.OnLongClickListener { view ->
        if (scrubbedData.element == null) return@OnLongClickListener false
        // Starts scrubbing and reports the bar at once, without waiting for a move.
        currentlyScrubbing.element = true
        view.parent.requestDisallowInterceptTouchEvent(true)
        triggerScrubbingEvent(scrubbingListeners, savingsCoordinateGroups[scrubbedDataPointIndex.element].first, scrubbedData.element!!)
        // Consuming the long click stops any further long-click handling.
        true
    }

}
