/*
 * Draws each energy reading as a group of four vertical rounded lines for home usage, solar
 * production, battery and grid, with an axis drawn over them, and lets the user scrub across the
 * groups. setData passes its values to the base class, then turns the readings into cached pixel
 * coordinates, builds gradient paints from them, computes the axis midpoints and may resize the
 * view before invalidating. onDraw only reads those cached lists, so they must be rebuilt through
 * setData whenever the data or size changes. Scrubbing starts on a long press and reports the
 * nearest reading and a highlight span to a listener until the finger lifts.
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
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import au.com.mitenor.aglenergydev.view.usage.battery.widget.area.EnergyUsageGraph
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.AxisDrawer
import au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked.findClosestBarDataPoint
import au.com.mitenor.aglenergydev.view.util.dpToPx
import kotlin.jvm.JvmOverloads

abstract class GroupedBarEnergyUsageGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EnergyUsageGraph(context, attrs, defStyleAttr) {

    /**
     * Set from maxReadings in setData, so the axis can have more slots than there are readings,
     * and slots without a reading get an axis point but no bars.
     */
    override var numberOfAxisPoints = 0
    /**
     * In dp, added to each half slot before doubling, so every group slot grows by twice its pixel
     * value.
     */
    open val midXCoordinateOffset: Int = 0
    /**
     * In dp; when null, setData leaves the layout width alone.
     */
    open val endHorizontalOffset: Int? = null

    /**
     * Keeps the last non-null graphStartX passed to setData and shifts every reported scrub
     * location by it.
     */
    private var graphStartX: Float = 0F

    /**
     * One midpoint per axis slot, rebuilt in mapDataToAxisCoordinates and handed to the axis
     * drawer.
     */
    private var axisCoordinates: MutableList<Float> = mutableListOf()
    /**
     * One entry per reading in reading order: the group midpoint paired with its four bar lines,
     * so an index here is also an index into readings.
     */
    private var usageCoordinateGroups: MutableList<Pair<Float, List<UsageCoordinate>>> =
        mutableListOf()
    /**
     * All categories start visible; setData overwrites them only when a visibility object is
     * given.
     */
    private val isDataVisible = mutableMapOf(
        UsageCategory.SOLAR_PRODUCTION to true,
        UsageCategory.GRID to true,
        UsageCategory.HOME_USAGE to true,
        UsageCategory.BATTERY to true
    )
    /**
     * One shared Paint per category, reused for every group of that category.
     */
    private val paintMap = mapOf(
        UsageCategory.SOLAR_PRODUCTION to Paint(Paint.ANTI_ALIAS_FLAG),
        UsageCategory.GRID to Paint(Paint.ANTI_ALIAS_FLAG),
        UsageCategory.HOME_USAGE to Paint(Paint.ANTI_ALIAS_FLAG),
        UsageCategory.BATTERY to Paint(Paint.ANTI_ALIAS_FLAG)
    )

    abstract val axisDrawer: AxisDrawer

    /**
     * Slot width: with a visible width of 700, 7 visible points and a zero offset, this is (700 /
     * 14 + 0) * 2 = 100.
     */
    private fun getSpacingBetweenTwoBarGroups() =
        ((visibleGraphWidth / (2 * numberOfAxisPointsVisible)) + dpToPx(midXCoordinateOffset)) * 2

    /**
     * Centre of slot index: with a spacing of 100, indexes 0, 1 and 2 give 50, 150 and 250.
     */
    private fun getMidXCoordinate(index: Int) =
        (2 * index + 1) * (getSpacingBetweenTwoBarGroups() / 2F)

    /**
     * Subtracted from the reported scrub location, so subclasses can account for horizontal
     * scrolling.
     */
    open val scrolledXOffset = 0

    /**
     * Grid uses white for both start and end, so grid bars show no visible gradient.
     */
    private fun getStartColor(category: UsageCategory) = when (category) {
        UsageCategory.SOLAR_PRODUCTION -> {
            ContextCompat.getColor(context, R.color.solar_energy_usage_start)
        }
        UsageCategory.GRID -> {
            ContextCompat.getColor(context, R.color.white)
        }
        UsageCategory.HOME_USAGE -> {
            ContextCompat.getColor(context, R.color.home_usage_start)
        }
        UsageCategory.BATTERY -> {
            ContextCompat.getColor(context, R.color.battery_energy_usage_start)
        }
    }

    private fun getEndColor(category: UsageCategory) = when (category) {
        UsageCategory.SOLAR_PRODUCTION -> {
            ContextCompat.getColor(context, R.color.solar_energy_usage_end)
        }
        UsageCategory.GRID -> {
            ContextCompat.getColor(context, R.color.white)
        }
        UsageCategory.HOME_USAGE -> {
            ContextCompat.getColor(context, R.color.home_usage_end)
        }
        UsageCategory.BATTERY -> {
            ContextCompat.getColor(context, R.color.battery_energy_usage_end)
        }
    }

    enum class UsageCategory {
        HOME_USAGE,
        BATTERY,
        GRID,
        SOLAR_PRODUCTION
    }

    /**
     * One vertical line at pixel x; the gradient runs from the start color at startY to the end
     * color at endY.
     */
    data class UsageCoordinate(
        val category: UsageCategory,
        val x: Float,
        val startY: Float,
        val endY: Float
    )

    interface ScrubbingListeners {
        fun onReadingScrubbed(
            readingScrubbed: EnergyUsage,
            scrubbingLocationCoordinate: Float,
            scrubWidth: Float
        )

        fun onScrubbingFinished()
    }

    /**
     * The three listeners share the captured locals below, so a long press acts on the index found
     * by the latest touch or hover event; calling this again gives the new listeners fresh state.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setScrubbingListeners(scrubbingListeners: ScrubbingListeners) {

        var currentlyScrubbing = false
        var scrubbedXCoordinate = 0F
        var scrubbedData: EnergyUsage? = null
        var scrubbedDataPointIndex = 0

        this.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                currentlyScrubbing = false
                scrubbingListeners.onScrubbingFinished()
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Also guards the index lookup, which would otherwise read from an empty list.
            if (readings.isEmpty()) return@setOnTouchListener false
            scrubbedXCoordinate = event.x
            // Snaps the touch x to the nearest group midpoint; the group index doubles as the
            // reading index.
            scrubbedDataPointIndex =
                findClosestBarDataPoint(
                    scrubbedXCoordinate,
                    usageCoordinateGroups.map { it.first },
                    this::getSpacingBetweenTwoBarGroups
                )
            scrubbedData = readings[scrubbedDataPointIndex]
            if (currentlyScrubbing) {
                // While scrubbing, stops a scrolling parent from taking over the drag, so moves
                // keep reaching this view.
                v.parent.requestDisallowInterceptTouchEvent(true)
                triggerScrubbingEvent(
                    scrubbingListeners,
                    usageCoordinateGroups[scrubbedDataPointIndex].first,
                    scrubbedData!!
                )
            }
            // Returning false lets the view run its own touch handling, which is what detects the
            // long press.
            false
        }

        // Does the same lookup as touch events, so a hover can also set the reading that a long
        // press picks up.
        this.setOnHoverListener { v, event ->
            if (readings.isEmpty()) return@setOnHoverListener false
            scrubbedXCoordinate = event.x
            scrubbedDataPointIndex =
                findClosestBarDataPoint(
                    scrubbedXCoordinate,
                    usageCoordinateGroups.map { it.first },
                    this::getSpacingBetweenTwoBarGroups
                )
            scrubbedData = readings[scrubbedDataPointIndex]
            if (currentlyScrubbing) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                triggerScrubbingEvent(
                    scrubbingListeners,
                    usageCoordinateGroups[scrubbedDataPointIndex].first,
                    scrubbedData!!
                )
            }
            false
        }

        // Long press starts scrubbing. It relies on scrubbedData set by an earlier touch or hover
        // event, and is ignored until one has run.
        this.setOnLongClickListener {
            if (scrubbedData == null) return@setOnLongClickListener false
            currentlyScrubbing = true
            it.parent.requestDisallowInterceptTouchEvent(true)
            triggerScrubbingEvent(
                scrubbingListeners,
                usageCoordinateGroups[scrubbedDataPointIndex].first,
                scrubbedData!!
            )
            true
        }
    }

    /**
     * Builds a midpoint for every axis slot, including slots that have no reading.
     */
    private fun mapDataToAxisCoordinates() {
        axisCoordinates = mutableListOf()
        for (i in 0 until numberOfAxisPoints) {
            axisCoordinates.add(getMidXCoordinate(i))
        }
    }

    /**
     * Within a group, bars sit one bar pitch apart from left to right as home, solar, battery and
     * grid, centred on the midpoint. Solar and home rise from the zero line, while battery and
     * grid span from export to import.
     */
    private fun mapDataToCoordinates(readings: List<EnergyUsage>) {
        usageCoordinateGroups = mutableListOf()
        // Bar pitch is two stroke widths, so adjacent bars leave one stroke width of gap between
        // them.
        val graphOutlinePxLength = dpToPx(graphOutlineWidth * 2)
        val zeroLineLocation =
            if (displayNegativeGraphValues) 0.5F * visibleGraphHeight else visibleGraphHeight.toFloat()
        // Half a stroke width, which is how far a round cap reaches past each line end, so
        // insetting both ends keeps the drawn bar inside its value range.
        val usageLineInset = dpToPx(graphOutlineWidth / 2)
        readings.forEachIndexed { index, reading ->
            val midXCoordinate = getMidXCoordinate(index)
            usageCoordinateGroups.add(
                midXCoordinate to listOf(
                    UsageCoordinate(
                        UsageCategory.SOLAR_PRODUCTION,
                        midXCoordinate - (graphOutlinePxLength / 2F),
                        zeroLineLocation - if (reading.solarProduction == 0F) 0F else usageLineInset.toFloat(),
                        mapYCoordinate(
                            visibleGraphHeight,
                            reading.solarProduction,
                            isInvertedDataPoint = false,
                            offset = usageLineInset.toFloat()
                        )
                    ), UsageCoordinate(
                        UsageCategory.HOME_USAGE,
                        midXCoordinate - (3F * graphOutlinePxLength / 2F),
                        zeroLineLocation - if (reading.homeUsage == 0F) 0F else usageLineInset.toFloat(),
                        mapYCoordinate(
                            visibleGraphHeight,
                            reading.homeUsage,
                            isInvertedDataPoint = false,
                            offset = usageLineInset.toFloat()
                        )
                    ),
                    UsageCoordinate(
                        UsageCategory.BATTERY,
                        midXCoordinate + (graphOutlinePxLength / 2F),
                        mapYCoordinate(
                            visibleGraphHeight,
                            reading.batteryExport,
                            isInvertedDataPoint = true,
                            offset = usageLineInset.toFloat()
                        ),
                        mapYCoordinate(
                            visibleGraphHeight,
                            reading.batteryImport,
                            isInvertedDataPoint = false,
                            offset = usageLineInset.toFloat()
                        )
                    ),
                    UsageCoordinate(
                        UsageCategory.GRID,
                        midXCoordinate + (3F * graphOutlinePxLength / 2F),
                        mapYCoordinate(
                            visibleGraphHeight,
                            reading.gridExport,
                            isInvertedDataPoint = true,
                            offset = usageLineInset.toFloat()
                        ),
                        mapYCoordinate(
                            visibleGraphHeight,
                            reading.gridImport,
                            isInvertedDataPoint = false,
                            offset = usageLineInset.toFloat()
                        )
                    )
                )

            )
        }
    }

    /**
     * Must run after mapDataToCoordinates, because the gradient endpoints come from the bar
     * coordinates.
     */
    private fun mapGraphPaintAttributes() {
        paintMap.forEach { (_, paint) ->
            paint.style = Paint.Style.STROKE
            // graphOutlineWidth is in dp; the stroke width and the bar spacing both come from it.
            paint.strokeWidth = dpToPx(graphOutlineWidth).toFloat()
            paint.strokeCap = Paint.Cap.ROUND
        }
        usageCoordinateGroups.forEach { group ->
            group.second.forEach { usageCoordinate ->
                paintMap[usageCoordinate.category]?.shader = LinearGradient(
                    usageCoordinate.x,
                    usageCoordinate.startY,
                    usageCoordinate.x,
                    usageCoordinate.endY,
                    getStartColor(usageCoordinate.category),
                    getEndColor(usageCoordinate.category),
                    Shader.TileMode.CLAMP
                )
            }
        }
    }

    /**
     * Zero line sits at height h*f, with f = 0.5 when negatives are shown, else 1. Example: h =
     * 200, f = 0.5, max 10, value 5, offset 2 gives 100 - (50 - 2) = 52; the inverted case gives
     * 100 + 48 = 148, below the zero line.
     */
    private fun mapYCoordinate(
        graphHeight: Int,
        value: Float,
        isInvertedDataPoint: Boolean,
        offset: Float
    ): Float {
        // A zero value maps to the zero line: half the height when negative values are shown,
        // otherwise the full height.
        // The zero-length check in onDraw then drops the line when both ends are zero.
        if (value == 0F) {
            return graphHeight * (if (displayNegativeGraphValues) 0.5F else 1F)
        }
        // Inversion applies only when negatives are shown; otherwise exports are drawn upward like
        // imports.
        val  invertCoordinateFactor = if (isInvertedDataPoint && displayNegativeGraphValues) {
            -1F
        } else {
            1F
        }
        return graphHeight * (if (displayNegativeGraphValues) 0.5F else 1F) - (value / maxUsageAmount * graphHeight * (if (displayNegativeGraphValues) 0.5F else 1F) - offset) * invertCoordinateFactor
    }

    /**
     * Must be called only when groups exist, since first() throws on an empty list.
     */
    private fun triggerScrubbingEvent(
        scrubbingListeners: ScrubbingListeners,
        xCoordinate: Float,
        scrubbedReading: EnergyUsage
    ) {
        // horizontal distance in px from the home usage bar to the grid bar of a group
        val gridBarXCoord = usageCoordinateGroups.first().second.first { it.category == UsageCategory.GRID}.x
        val homeUsageXCoord = usageCoordinateGroups.first().second.first { it.category == UsageCategory.HOME_USAGE }.x
        // Three bar pitches, from the centre of the leftmost bar to the centre of the rightmost.
        val gridBarWidth = gridBarXCoord - homeUsageXCoord
        // Example: pitch 8 gives a width of 24 and outline 2 gives 16, so with x = 150,
        // graphStartX = 10 and no scroll the span starts at 140 and is 40 wide, centred on 160.
        val boldOutlineWidth = graphOutlineWidth * 8
        scrubbingListeners.onReadingScrubbed(
            readingScrubbed =  scrubbedReading,
            scrubbingLocationCoordinate = graphStartX + xCoordinate - scrolledXOffset - (gridBarWidth / 2) - boldOutlineWidth / 2,
            scrubWidth = gridBarWidth + boldOutlineWidth,
        )
    }

    private fun updateGraphWidth() {
        // Sizes the view to the last axis midpoint plus the end offset; it needs at least one axis
        // point, since last() throws on an empty list.
        endHorizontalOffset?.let {
            layoutParams = layoutParams.apply {
                width = axisCoordinates.last().toInt() + dpToPx(it)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With no groups, nothing is drawn, not even the axis.
        if (usageCoordinateGroups.isEmpty()) {
            return
        }
        usageCoordinateGroups.forEach { usageCoordinateGroup ->
            usageCoordinateGroup.second.forEach {

                // Hidden categories and zero-length lines are skipped.
                if (isDataVisible[it.category] == true && it.startY != it.endY) {
                    paintMap[it.category]?.let { paint ->
                        canvas.drawLine(
                            it.x,
                            it.startY,
                            it.x,
                            it.endY,
                            paint
                        )
                    }
                }
            }
        }
        // Axis is drawn after the bars, so it paints over them.
        axisDrawer.drawAxis(canvas, axisCoordinates)
    }

    override fun setData(
        readings: List<EnergyUsage>,
        maxReadings: Int,
        highlightedReadingStartIndex: Int?,
        highlightedReadingEndIndex: Int?,
        maxUsageAmount: Int,
        readingsVisibility: EnergyUsageVisibility?,
        graphStartX: Float?,
        visibleGraphWidth: Int,
        visibleGraphHeight: Int,
        displayNegativeGraphValues: Boolean
    ) {
        super.setData(
            readings,
            maxReadings,
            highlightedReadingStartIndex,
            highlightedReadingEndIndex,
            maxUsageAmount,
            readingsVisibility,
            graphStartX,
            visibleGraphWidth,
            visibleGraphHeight,
            displayNegativeGraphValues
        )
        // Must be set before mapDataToAxisCoordinates, which loops over this count.
        this.numberOfAxisPoints = maxReadings
        graphStartX?.let {
            this.graphStartX = it
        }
        // A null visibility keeps the previous flags instead of resetting them to visible.
        readingsVisibility?.let {
            this.isDataVisible[UsageCategory.SOLAR_PRODUCTION] = it.displaySolarProduction
            this.isDataVisible[UsageCategory.BATTERY] = it.displayBatteryValues
            this.isDataVisible[UsageCategory.HOME_USAGE] = it.displayHomeUsage
            this.isDataVisible[UsageCategory.GRID] = it.displayGridValues
        }
        // Coordinates, then paints, then axis, then width, because each step reads what the one
        // before it built; invalidate then schedules onDraw.
        mapDataToCoordinates(readings)
        mapGraphPaintAttributes()
        mapDataToAxisCoordinates()
        updateGraphWidth()
        invalidate()
    }
}
