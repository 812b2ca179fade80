/*
 * Turns each reading into one stacked bar with grid import at the bottom, solar production in the
 * middle and battery import on top, each segment ending at the running total of the values below
 * it. For every reading it computes a centred x position, three end positions from mapYCoordinate
 * and one vertical LinearGradient per segment, then appends them together to graphDataCoordinates.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.dpToPx

/**
 * A bar graph which represents a stack of grid, solar and battery usage.
 */
class HomeBreakdownStackedBarGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BreakdownStackedBarGraph(context, attrs, defStyleAttr) {
    /**
     * Appends to graphDataCoordinates without clearing it first; an empty readings list adds
     * nothing.
     */
    override fun mapDataToCoordinates() {
        // Bars sit at the centres of equal slots: with spacingBetweenBars of 40, reading 0 gets x
        // = 20 and reading 2 gets x = (2 * 2 + 1) * 40 / 2 = 100.
        readings.forEachIndexed { i, usage ->
            val xCoordinate = (i * 2 + 1) * spacingBetweenBars.toFloat() / 2

            // Y offsets
            val gridUsageYCoordinate = mapYCoordinate(
                visibleGraphHeight, usage.gridImport
            )
            // Ends are cumulative: with gridImport 2, solarProduction 3 and batteryImport 1, the
            // three ends map from 2, 5 and 6, so each segment starts where the one below ends.
            val solarUsageYCoordinate = mapYCoordinate(
                visibleGraphHeight, usage.gridImport + usage.solarProduction
            )
            val batteryUsageYCoordinate = mapYCoordinate(
                visibleGraphHeight,
                usage.gridImport + usage.solarProduction + usage.batteryImport
            )

            // Grid
            val gridButtomMeasured = mapYCoordinate(measuredHeight, usage.gridImport) - dpToPx(1)
            // The grid gradient runs from the mapped grid end to the full visible height, and both
            // of its colours are white, so the grid segment is a flat white fill.
            val gridStartingX = mapYCoordinate(visibleGraphHeight, usage.gridImport)
            val gridEndingX = visibleGraphHeight.toFloat()
            val gridUsageColorShader = LinearGradient(
                xCoordinate, gridStartingX, xCoordinate, gridEndingX,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.white),
                Shader.TileMode.CLAMP
            )

            // Solar
            val solarUsageColorShader = LinearGradient(
                xCoordinate, gridButtomMeasured, xCoordinate, mapYCoordinate(measuredHeight, usage.gridImport + usage.solarProduction),
                ContextCompat.getColor(context, R.color.solar_energy_usage_end),
                ContextCompat.getColor(context, R.color.solar_energy_usage_start),
                Shader.TileMode.CLAMP
            )

            // Battery
            val batteryButtomYMeasured = mapYCoordinate(measuredHeight, usage.gridImport + usage.solarProduction) - dpToPx(1)
            val batteryButtomYStarting = mapYCoordinate(measuredHeight, usage.gridImport + usage.solarProduction + usage.batteryImport)
            // The battery gradient, like the solar one, is mapped against measuredHeight rather
            // than visibleGraphHeight. It starts dpToPx(1) off the mapped end of the segment below
            // and ends at the mapped total of all three values.
            val batteryUsageColorShader = LinearGradient(
                xCoordinate, batteryButtomYMeasured, xCoordinate, batteryButtomYStarting,
                ContextCompat.getColor(context, R.color.battery_energy_usage_end),
                ContextCompat.getColor(context, R.color.battery_energy_usage_start),
                Shader.TileMode.CLAMP
            )

            // Bottom holds grid, centre holds solar and top holds battery, each with its end value
            // and its shader.
            graphDataCoordinates.add(
                ReadingCoordinate(
                    x = xCoordinate,
                    bottomBarTypeEndY = gridUsageYCoordinate,
                    bottomBarPaint = gridUsageColorShader,
                    centerBarEndY = solarUsageYCoordinate,
                    centerBarPaint = solarUsageColorShader,
                    topBarEndY = batteryUsageYCoordinate,
                    topBarPaint = batteryUsageColorShader
                )
            )
        }
    }
}
