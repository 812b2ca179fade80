package au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R

/**
 * Base class used to draw axis based on given values.
 */
abstract class AxisDrawer(private val view: View) {

    /**
     * Shared by every subclass, so text measured here matches what is drawn; the text size comes
     * from the same dimension DailyGraphAxisDrawer uses for vertical offsets.
     */
    val axisPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = view.resources.getDimensionPixelSize(
                R.dimen.granular_weekly_energy_graph_axis_text_size
            ).toFloat()
            style = Paint.Style.FILL
            color = ContextCompat.getColor(view.context, R.color.light_blue2)
            letterSpacing = 0.03f
        }

    /**
     * Method to draw axis with given axis coordinates on x-axis and depending on implementation adds
     * corresponding texts or images to canvas
     */
    abstract fun drawAxis(canvas: Canvas, axisCoordinates: List<Float>)

    /**
     * Returns the label for the axis point at index; subclasses define which indices they support.
     */
    abstract fun getAxisText(index: Int): String
}
