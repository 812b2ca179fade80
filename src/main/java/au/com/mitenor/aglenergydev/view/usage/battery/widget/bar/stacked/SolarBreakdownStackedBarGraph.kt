/*
 * Turns each energy reading into the coordinates and shaders of one three-segment stacked bar:
 * grid export at the base, home usage stacked on it, and battery export on top.
 * mapDataToCoordinates walks readings in order, maps running totals to y positions with
 * mapYCoordinate, builds one LinearGradient per segment, and appends one ReadingCoordinate per
 * reading to graphDataCoordinates. For that reason, readings, spacingBetweenBars and the view's
 * measured heights must be set before it runs.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.stacked

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergyUsage
import au.com.mitenor.aglenergydev.view.util.dpToPx

class SolarBreakdownStackedBarGraph @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BreakdownStackedBarGraph(context, attributeSet, defStyleAttr) {

    override fun mapDataToCoordinates() {
        readings.forEachIndexed { index, it: EnergyUsage ->
            val xAxis = (index * 2f + 1) * spacingBetweenBars / 2f
            val yAxisGridExportPoint =
                mapYCoordinate(
                    visibleGraphHeight,
                    it.gridExport
                )
            // Each end point is a running total, so a segment starts where the one below it ends;
            // gridExport 2, homeUsage 3 and batteryExport 1 give end values of 2, 5 and 6.
            val yAxisHomeUsagePoint =
                mapYCoordinate(
                    visibleGraphHeight,
                    it.gridExport + it.homeUsage
                )
            val yAxisBatteryImportPoint =
                mapYCoordinate(
                    visibleGraphHeight,
                    it.gridExport + it.homeUsage + it.batteryExport
                )

            // Both colours are white, so the bottom segment is shaded solid between its end point
            // and visibleGraphHeight.
            val gridExportGradient = LinearGradient(
                xAxis,
                mapYCoordinate(visibleGraphHeight, it.gridExport),
                xAxis,
                visibleGraphHeight.toFloat(),
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.white),
                Shader.TileMode.CLAMP
            )

            // The gradient start is shifted by one dp from the grid export end point, and the
            // colours run from the end colour to the start colour.
            val homeUsageGradient = LinearGradient(
                xAxis,
                mapYCoordinate(measuredHeight, it.gridExport) - dpToPx(1),
                xAxis,
                mapYCoordinate(measuredHeight, it.gridImport + it.solarProduction) ,
                ContextCompat.getColor(context, R.color.home_usage_end),
                ContextCompat.getColor(context, R.color.home_usage_start),
                Shader.TileMode.CLAMP
            )

            val batteryImportGradient = LinearGradient(
                xAxis,
                mapYCoordinate(measuredHeight, it.gridExport + it.homeUsage) - dpToPx(1),
                xAxis,
                mapYCoordinate(
                    measuredHeight,
                    it.gridImport + it.solarProduction +  it.batteryImport
                ),
                ContextCompat.getColor(context, R.color.battery_energy_usage_end),
                ContextCompat.getColor(context, R.color.battery_energy_usage_start),
                Shader.TileMode.CLAMP
            )

            graphDataCoordinates.add(
                ReadingCoordinate(
                    x = xAxis,
                    bottomBarTypeEndY = yAxisGridExportPoint,
                    bottomBarPaint = gridExportGradient,
                    centerBarEndY = yAxisHomeUsagePoint,
                    centerBarPaint = homeUsageGradient,
                    topBarEndY = yAxisBatteryImportPoint,
                    topBarPaint = batteryImportGradient
                )
            )
        }
    }
}
