/*
 * Draws a day of energy readings as filled area graphs, one per usage category, using the sizes
 * and scale stored by EnergyUsageGraph. setData stores the inputs, updates which categories are
 * visible and turns each reading into an x position plus one pixel y value per category, held in
 * usageCoordinates. onDraw splits those coordinates at the highlighted index range and passes each
 * slice to drawGraph, with the slices outside the range in muted colours. drawGraph strokes each
 * category's outline segment by segment and builds a matching Path, which it closes down to the
 * zero line and uses as a clip for a gradient fill. The Path objects and the last y value of each
 * category are shared across drawGraph calls, so setData must run before the first draw.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.area

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.core.graphics.withClip

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.view.usage.battery.model.EnergyUsageVisibility
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.DailyGraphAxisDrawer

abstract class DailyEnergyUsageGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EnergyUsageGraph(context, attrs, defStyleAttr) {

    private companion object {
        @Deprecated("This can be changed to pixel size on new design")
        private const val GRAPH_OUTLINE_WIDTH = 4
    }

    /**
     * Used as the stroke width in pixels for every category outline in drawGraph.
     */
    override val graphOutlineWidth: Int = GRAPH_OUTLINE_WIDTH

    //  enum class to simulate In/ Out graph categories, includes battery data and grid data
    enum class UsageCategory { HOME_USAGE, BATTERY_EXPORT, GRID_IMPORT, SOLAR_PRODUCTION, BATTERY_IMPORT, GRID_EXPORT }

    /**
     * When true, the transparent colour and gradient resources win over both the muted and normal
     * ones in every slice.
     */
    var drawTransparentGradient: Boolean = false

    /**
     * Inclusive indices into usageCoordinates; a null start means there is no muted slice before
     * the range, and a null end means the highlighted slice runs to the last reading.
     */
    private var highlightedReadingStartIndex: Int? = null
    private var highlightedReadingEndIndex: Int? = null

    /**
     * One entry per reading: the x pixel position paired with a y pixel position for all six
     * categories.
     */
    var usageCoordinates = emptyList<Pair<Float, Map<UsageCategory, Float>>>()

    // in the case of only displaying positive graph, we need to keep track of y values to draw
    // straight lines when data range dramatically changes.
    // Starting with values of the view height
    private var previousYCoordinates = mutableMapOf<UsageCategory, Float>()

    // This pulls all the data booleans into a list so we can access with the enum, no need for multiple get/set methods
    private val isDataVisible = mutableMapOf(
        UsageCategory.SOLAR_PRODUCTION to true,
        UsageCategory.BATTERY_IMPORT to true,
        UsageCategory.BATTERY_EXPORT to true,
        UsageCategory.HOME_USAGE to true,
        UsageCategory.GRID_IMPORT to true,
        UsageCategory.GRID_EXPORT to true
    )

    /**
     * Categories marked true are flipped below the zero line, but only when negative values are
     * displayed; otherwise they rise like the rest.
     */
    private val isInvertedValueMap = mapOf(
        UsageCategory.SOLAR_PRODUCTION to false,
        UsageCategory.BATTERY_IMPORT to false,
        UsageCategory.BATTERY_EXPORT to true,
        UsageCategory.HOME_USAGE to false,
        UsageCategory.GRID_IMPORT to false,
        UsageCategory.GRID_EXPORT to true
    )

    // The path and outline paint used to draw each category
    private val pathMap = mapOf(
        UsageCategory.SOLAR_PRODUCTION to Pair(
            Path(), Paint(Paint.ANTI_ALIAS_FLAG)
        ),
        UsageCategory.BATTERY_IMPORT to Pair(
            Path(),  Paint(Paint.ANTI_ALIAS_FLAG)
        ),
        UsageCategory.BATTERY_EXPORT to Pair(
            Path(),  Paint(Paint.ANTI_ALIAS_FLAG)
        ),
        UsageCategory.HOME_USAGE to Pair(
            Path(),  Paint(Paint.ANTI_ALIAS_FLAG)
        ),
        UsageCategory.GRID_IMPORT to Pair(
            Path(),  Paint(Paint.ANTI_ALIAS_FLAG)
        ),
        UsageCategory.GRID_EXPORT to Pair(
            Path(),  Paint(Paint.ANTI_ALIAS_FLAG)
        )
    )

    abstract val axisDrawer: DailyGraphAxisDrawer

    /**
     * Strokes each outline segment as soon as it is reached while adding the same points to the
     * category path; the path is then closed to the zero line, used as a clip for the gradient and
     * reset so the next slice starts empty.
     */
    private fun drawGraph(
        canvas: Canvas, usageCoordinates: List<Pair<Float, Map<UsageCategory, Float>>>, isMuted: Boolean
    ) {
        // An empty slice, as when no highlight range is set, leaves the paths and previous y
        // values untouched.
        if (usageCoordinates.isEmpty()) return

        // The value for where the zero line on the y axis should be
        val zeroAxis = if (displayNegativeGraphValues) visibleGraphHeight * 0.5f else visibleGraphHeight.toFloat()

        // Neighbouring slices share their boundary reading, so the first segment of a later slice
        // runs from that reading's stored y to itself and adds no jump.
        var previousXPosition = usageCoordinates.first().first

        pathMap.forEach { path ->
            if (isDataVisible[path.key] != true) return@forEach
            // Each visible path starts on the zero line so the fill rises from the axis to the
            // first reading.
            path.value.first.moveTo(previousXPosition, zeroAxis)

            // The colour is set on every call because the same Paint serves both muted and
            // highlighted slices.
            path.value.second.apply {
                color = ContextCompat.getColor(
                    context,
                    when (path.key) {
                        UsageCategory.SOLAR_PRODUCTION -> if (drawTransparentGradient) R.color.transparent_solar_energy_usage_outline
                        else if (isMuted) R.color.solar_energy_usage_muted else R.color.solar_energy_usage
                        UsageCategory.HOME_USAGE -> if (drawTransparentGradient) R.color.transparent_energy_usage_home_outline
                        else if (isMuted) R.color.sky_blue_2_muted else R.color.sky_blue_2
                        UsageCategory.BATTERY_EXPORT,
                        UsageCategory.BATTERY_IMPORT -> if (drawTransparentGradient) R.color.transparent_battery_energy_usage_outline
                        else if (isMuted) R.color.battery_energy_usage_muted else R.color.battery_energy_usage
                        UsageCategory.GRID_EXPORT,
                        UsageCategory.GRID_IMPORT -> if (drawTransparentGradient) R.color.transparent_energy_grid_outline
                        else if (isMuted) R.color.battery_energy_usage_muted else R.color.white_muted
                    }
                )
                style = Paint.Style.STROKE
                strokeWidth = graphOutlineWidth.toFloat()
            }
        }

        //  Draw the outline and build up the path of each visible category
        for (coordinateItem in usageCoordinates) {
            // Only visible categories are drawn
            for (visibleItem in coordinateItem.second) {
                // Hidden categories get no path points and no outline, though their y values are
                // still computed.
                if (isDataVisible[visibleItem.key] != true) continue

                val selectedDataPath =
                    pathMap[visibleItem.key] ?: throw IllegalStateException("Path not found")

                // The path takes every point, including those on the zero line, so the fill
                // follows the data back down to the axis.
                selectedDataPath.first.lineTo(
                    coordinateItem.first, visibleItem.value
                )

                // If we've hit a null value we still want to maintain the x coordinate
                // but should only continue the line on the x axis back to zero.
                if (visibleItem.value != zeroAxis) {
                    // Only the segment's end is tested, so a segment climbing off the zero line is
                    // stroked while one falling onto it is not.
                    canvas.drawLine(
                        previousXPosition,
                        previousYCoordinates[visibleItem.key] ?: throw IllegalStateException("Y not set"),
                        coordinateItem.first,
                        visibleItem.value,
                        pathMap[visibleItem.key]?.second!!
                    )
                }
                // Stored even when nothing was stroked, so the next segment starts here; the value
                // also carries into the next drawGraph call.
                previousYCoordinates[visibleItem.key] = visibleItem.value
            }
            previousXPosition = coordinateItem.first
        }

        // Close each path and fill it with its gradient
        pathMap.forEach { path ->
            if (isDataVisible[path.key] != true) return@forEach
            // Drops from the slice's last reading to the zero line, closing the area used as the
            // clip.
            path.value.first.lineTo(usageCoordinates.last().first, zeroAxis)

            // Mask off the canvas to contain the gradient
            with(path.value.first) {
                // withClip saves the canvas, clips to the closed path, runs the block and
                // restores, so the gradient shows only under this category's curve.
                canvas.withClip(this) {
                    ContextCompat.getDrawable(
                        context,
                        when (path.key) {
                            UsageCategory.SOLAR_PRODUCTION -> if (drawTransparentGradient) R.drawable.energy_usage_transparent_solar_gradiant
                            else if (isMuted) R.drawable.energy_usage_solar_gradiant_muted
                            else R.drawable.energy_usage_solar_gradiant
                            UsageCategory.HOME_USAGE -> if (drawTransparentGradient) R.drawable.energy_usage_transparent_home_gradiant
                            else if (isMuted) R.drawable.energy_usage_home_gradiant_muted
                            else R.drawable.energy_usage_home_gradiant
                            UsageCategory.BATTERY_EXPORT,
                            UsageCategory.BATTERY_IMPORT -> if (drawTransparentGradient) R.drawable.energy_usage_transparent_battery_gradiant
                            else if (isMuted) R.drawable.energy_usage_battery_gradiant_muted
                            else R.drawable.energy_usage_battery_gradiant
                            UsageCategory.GRID_EXPORT,
                            UsageCategory.GRID_IMPORT -> if (drawTransparentGradient) R.drawable.energy_usage_transparent_grid_gradiant
                            else if (isMuted) R.drawable.energy_usage_grid_gradiant_muted
                            else R.drawable.energy_usage_grid_gradiant
                        }
                    )?.apply {
                        // The drawable spans the whole visible graph area and the clip trims it to
                        // the curve.
                        setBounds(0, 0, visibleGraphWidth, visibleGraphHeight)
                        draw(canvas)
                    }
                }
            }
            // Reset the path that way we can reuse
            path.value.first.reset()
        }
    }

    /**
     * Also resets each category's previous y to the zero line, so the first outline segment after
     * new data starts from the axis.
     */
    private fun mapDataToCoordinates(data: List<EnergyUsage>) {
        // The value for where the zero line on the y axis should be
        // Used for initialising in case we receive a null at the first point
        val zeroAxis = if (displayNegativeGraphValues) visibleGraphHeight * 0.5f else visibleGraphHeight.toFloat()

        usageCoordinates = data.mapIndexed { index: Int, usage: EnergyUsage ->
            val xCoordinate = (index / (numberOfReadings - 1f)) * visibleGraphWidth
            xCoordinate to mapOf(
                UsageCategory.HOME_USAGE to mapYCoordinate(visibleGraphHeight, usage.homeUsage, UsageCategory.HOME_USAGE),
                UsageCategory.SOLAR_PRODUCTION to mapYCoordinate(visibleGraphHeight, usage.solarProduction, UsageCategory.SOLAR_PRODUCTION),
                UsageCategory.BATTERY_EXPORT to mapYCoordinate(visibleGraphHeight, usage.batteryExport, UsageCategory.BATTERY_EXPORT),
                UsageCategory.BATTERY_IMPORT to mapYCoordinate(visibleGraphHeight, usage.batteryImport, UsageCategory.BATTERY_IMPORT),
                UsageCategory.GRID_EXPORT to mapYCoordinate(visibleGraphHeight, usage.gridExport, UsageCategory.GRID_EXPORT),
                UsageCategory.GRID_IMPORT to mapYCoordinate(visibleGraphHeight, usage.gridImport, UsageCategory.GRID_IMPORT)
            )
        }

        // Reset the previousYCoordinates from the initial values
        previousYCoordinates = mutableMapOf(
            UsageCategory.SOLAR_PRODUCTION to zeroAxis,
            UsageCategory.BATTERY_IMPORT to zeroAxis,
            UsageCategory.BATTERY_EXPORT to zeroAxis,
            UsageCategory.HOME_USAGE to zeroAxis,
            UsageCategory.GRID_IMPORT to zeroAxis,
            UsageCategory.GRID_EXPORT to zeroAxis
        )
    }

    /**
     * @param graphHeight height of the view
     * @param value value for the given y axis
     * @return the yCoordinate to draw to
     */
    private fun mapYCoordinate(
        graphHeight: Int,
        value: Float,
        usageCategory: UsageCategory
    ): Float {
        // Sign for the scaled height: -1 only for inverted categories when negative values are
        // displayed.
        val isPositiveGraphType = if(isInvertedValueMap[usageCategory] == true && displayNegativeGraphValues) -1 else 1

        // The baseline is half the height when negative values are shown, else the full height,
        // and the value is scaled against maxUsageAmount over that baseline. With height 200,
        // negative values shown and maxUsageAmount 10, home usage 5 gives 100 - 50 = 50 and
        // battery export 5 gives 100 + 50 = 150; without negative values home usage 5 gives 200 -
        // 100 = 100.
        return (if (displayNegativeGraphValues) graphHeight * 0.5f else graphHeight.toFloat()) - ((value / maxUsageAmount) * (if (displayNegativeGraphValues) graphHeight * 0.5f else graphHeight.toFloat()) * isPositiveGraphType)
    }

    public override fun onDraw(canvas: Canvas) {
        // Before setData the coordinate list is empty, so this return also keeps the lateinit
        // readings from being read early.
        if (usageCoordinates.isEmpty()) return

        // Muted slice up to and including the start index; that last point is repeated as the
        // first of the next slice so the outlines join.
        drawGraph(
            canvas = canvas,
            usageCoordinates = usageCoordinates.subList(
                0, (highlightedReadingStartIndex?.plus(1) ?: 0)
            ),
            isMuted = true
        )
        // Highlighted slice from start through end inclusive; with no range set it covers every
        // reading.
        drawGraph(
            canvas = canvas,
            usageCoordinates = usageCoordinates.subList(
                highlightedReadingStartIndex ?: 0, (highlightedReadingEndIndex?.plus(1) ?: readings.size)
            ),
            isMuted = false
        )
        // Muted slice from the end index to the last reading; readings.size matches
        // usageCoordinates because both come from the same list.
        drawGraph(
            canvas = canvas,
            usageCoordinates = usageCoordinates.subList(
                highlightedReadingEndIndex ?: readings.size, readings.size
            ),
            isMuted = true
        )

        // Draw the x axis
        axisDrawer.drawAxis(canvas, numberOfAxisPoints, width, measuredHeight)
    }

    /**
     * Coordinates are mapped after super.setData because the mapping reads the stored height,
     * width, reading count and maximum.
     */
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

        // A null visibility keeps the previous flags, which start with every category shown.
        readingsVisibility?.also {
            isDataVisible[UsageCategory.SOLAR_PRODUCTION] = readingsVisibility.displaySolarProduction
            // Battery import and export share one flag, and so do the two grid categories.
            isDataVisible[UsageCategory.BATTERY_IMPORT] = readingsVisibility.displayBatteryValues
            isDataVisible[UsageCategory.BATTERY_EXPORT] = readingsVisibility.displayBatteryValues
            isDataVisible[UsageCategory.HOME_USAGE] = readingsVisibility.displayHomeUsage
            isDataVisible[UsageCategory.GRID_IMPORT] = readingsVisibility.displayGridValues
            isDataVisible[UsageCategory.GRID_EXPORT] = readingsVisibility.displayGridValues

        }

        this.highlightedReadingStartIndex = highlightedReadingStartIndex
        this.highlightedReadingEndIndex = highlightedReadingEndIndex
        mapDataToCoordinates(readings)

        invalidate()
    }
}
