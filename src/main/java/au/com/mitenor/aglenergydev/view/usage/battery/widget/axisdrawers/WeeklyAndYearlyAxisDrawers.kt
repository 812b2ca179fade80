/*
 * Draws one text label for each supplied x coordinate near the bottom of the view, and subclasses
 * supply each label's text by its index. Each label is centred on its coordinate, then moved so it
 * stays inside the view's width.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.graphics.Canvas
import android.view.View
import au.com.mitenor.aglenergydev.view.util.dpToPx

abstract class WeeklyAndYearlyAxisDrawers(private val view: View) :
    AxisDrawer(view) {

    private companion object {
        const val AXIS_BOTTOM_PADDING = 30
    }

    override fun drawAxis(canvas: Canvas, axisCoordinates: List<Float>) {
        if (axisCoordinates.isEmpty()) {
            return
        }

        axisCoordinates.forEachIndexed { index, x ->
            val text = getAxisText(index)

            // The baseline sits AXIS_BOTTOM_PADDING dp above the measured bottom, so every label
            // shares one y.
            val y = (view.measuredHeight - view.dpToPx(AXIS_BOTTOM_PADDING)).toFloat()

            val textWidth = axisPaint.measureText(text)

            val centeredX = x - textWidth / 2

            // Keep the label inside the view's horizontal bounds
            val adjustedX = when {
                // Example: with width 300, text width 40 and x 290, the centred start is 270,
                // which overflows, so the label starts at 260. A label wider than the view also
                // takes this branch and starts left of zero.
                centeredX + textWidth > view.width -> {
                    view.width - textWidth
                }
                centeredX < 0 -> {
                    0f
                }
                else -> {
                    centeredX
                }
            }

            canvas.drawText(text, 0, text.length, adjustedX, y, axisPaint)
        }
    }
}
