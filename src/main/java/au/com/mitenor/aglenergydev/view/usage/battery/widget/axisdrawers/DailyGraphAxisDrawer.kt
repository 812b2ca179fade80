package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.util.applyColourFilter
import au.com.mitenor.aglenergydev.view.util.dpToPx

abstract class DailyGraphAxisDrawer(private val view: View) : AxisDrawer(view) {

    override fun drawAxis(canvas: Canvas, axisCoordinates: List<Float>) {
        // Do not use this method. Instead use drawAxis(canvas, numberOfAxisPoints, width, measuredHeight)
    }

    /**
     * numberOfAxisPoints must be at least 2, because positions are divided by numberOfAxisPoints -
     * 1.
     */
    fun drawAxis(canvas: Canvas, numberOfAxisPoints: Int, width: Int, measuredHeight: Int) {
        val horizontalPadding = view.resources.getDimensionPixelSize(R.dimen.granular_energy_graph_drawable_padding).toFloat() / 2
        // Set start and end points for x-axis.
        val startXPosition: Float = getAxisDrawable(0).let { drawable ->
            drawable?.let {
                // A drawable sits left of its point, so the first point is shifted right by the
                // drawable width and half the padding to keep the icon on screen.
                horizontalPadding + it.minimumWidth
            } ?: axisPaint.measureText(getAxisText(0)) / 2
        }
        // The last point is pulled in by its text width when it has a drawable, because the text
        // is then drawn to the right of the point, or by half the width when the text is centred.
        val endXPosition: Float = getAxisDrawable(numberOfAxisPoints - 1).let { drawable ->
            drawable?.let {
                width - axisPaint.measureText(getAxisText(numberOfAxisPoints - 1)) - horizontalPadding
            } ?: width - axisPaint.measureText(getAxisText(numberOfAxisPoints - 1)) / 2
        }

        // Points are evenly spaced between the ends; with start 20, end 420 and 5 points, they
        // fall at 20, 120, 220, 320 and 420.
        for (i in 0 until numberOfAxisPoints) {
            // Calculate axis position with respect to startXPosition and endXPosition
            val position: Float = startXPosition
                .plus(((endXPosition - startXPosition).times(i) / (numberOfAxisPoints - 1)))

            val axisText = getAxisText(i)
            val drawable: Drawable? = getAxisDrawable(i)

            val axisTextSize = view.resources.getDimensionPixelSize(
                R.dimen.granular_weekly_energy_graph_axis_text_size
            ).toFloat()
            val axisTextWidth = axisPaint.measureText(axisText)

            val drawableHeight = drawable?.minimumHeight ?: 0
            val drawableWidth = drawable?.minimumWidth ?: 0

            // Add moon and sun drawable to the sides of the axis with corresponding label
            val addedDrawable = drawable?.let {
                // The icon ends half the padding before the point and the label starts half the
                // padding after it, so the pair straddles the point.
                val drawableLeftPosition = (position - drawableWidth - horizontalPadding).toInt()
                // The icon reaches a quarter of its height above the baseline offset and three
                // quarters below it.
                it.setBounds(
                    drawableLeftPosition,
                    (measuredHeight - view.dpToPx(AXIS_PADDING) - drawableHeight * .25).toInt(),
                    drawableLeftPosition + drawableWidth,
                    (measuredHeight - view.dpToPx(AXIS_PADDING) + drawableHeight * .75).toInt()
                )
                it.applyColourFilter(view.context, R.color.light_blue2)
                it.draw(canvas)
                canvas.drawText(
                    axisText,
                    0,
                    axisText.length,
                    position + horizontalPadding,
                    measuredHeight - view.dpToPx(AXIS_PADDING) + axisTextSize / 2, // Extra space
                    axisPaint
                )
            }

            // Points without a drawable get their text centred on the point.
            if (addedDrawable == null) {
                canvas.drawText(
                    axisText,
                    0,
                    axisText.length,
                    (position - axisTextWidth / 2),
                    measuredHeight - view.dpToPx(AXIS_PADDING) + axisTextSize / 2, // Extra space
                    axisPaint
                )
            }
        }
    }

    abstract override fun getAxisText(index: Int): String

    /**
     * Returns the moon or sun drawable shown beside the label at [index], or null for axis points
     * that do not show one.
     */
    abstract fun getAxisDrawable(index: Int): Drawable?

    private companion object {
        /** Padding from bottom of graph */
        const val AXIS_PADDING = 38
    }
}
