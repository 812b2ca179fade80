package au.com.mitenor.aglenergydev.view.usage.battery.widget.donut

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import au.com.mitenor.aglenergydev.R

class SelfPoweredDonutGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()

    private var solarPercentage: Float = 0f
    private var gridPercentage: Float = 0f
    private var batteryPercentage: Float = 0f

    /**
     * Values are fractions of the whole circle, so 0.5 fills 180 degrees; they are stored here and
     * drawn on the next onDraw.
     */
    fun drawGraph(solarPercentage: Float, gridPercentage: Float, batteryPercentage: Float) {
        this.solarPercentage = solarPercentage
        this.gridPercentage = gridPercentage
        this.batteryPercentage = batteryPercentage

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.alpha(Color.CYAN))

        val boundingBox = RectF(
            GRAPH_BOUNDARY_OFFSET,
            GRAPH_BOUNDARY_OFFSET,
            width - GRAPH_BOUNDARY_OFFSET,
            height - GRAPH_BOUNDARY_OFFSET
        )

        // Drawing the arcs goes clockwise.
        // 3 o clock is 0 degrees. We want to start at top of the graph
        // and begin drawing with the solar portion.
        // So -90 degrees is "top of the graph".

        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = STROKE_SIZE
            strokeJoin = Paint.Join.MITER
        }

        // If there are multiple portions on this graph, add a small buffer so
        // the user can differentiate between the two portions.
        val reducedBy = if (
            listOf(solarPercentage, gridPercentage, batteryPercentage).filter { it > 0F }.size > 1
        ) 1.5F else 0F

        // Each portion starts where the previous one ended, so the draw order is solar, battery,
        // then grid.
        var currentAngle = TOP_OF_GRAPH_POINT

        // Solar portion
        var percentage = (360F * solarPercentage) - reducedBy
        if (solarPercentage > 0) {
            paint.color = resources.getColor(R.color.solar_energy_usage, null)

            canvas.drawArc(
                boundingBox,
                TOP_OF_GRAPH_POINT + reducedBy,
                percentage,
                false,
                paint
            )

            // The angle advances by the full share, not the reduced sweep, so the gaps do not
            // build up around the circle.
            currentAngle += (360F * solarPercentage)
        }

        // Battery portion
        percentage =
            (360F * batteryPercentage) - reducedBy
        if (batteryPercentage > 0) {
            paint.color = resources.getColor(R.color.battery_energy_usage, null)

            canvas.drawArc(
                boundingBox,
                currentAngle + reducedBy,
                percentage,
                false,
                paint
            )

            currentAngle += (360F * batteryPercentage)
        }

        // Grid portion
        percentage =
            (360F * gridPercentage) - reducedBy // add small break in stroke
        // Zero or negative shares are skipped, which also avoids a negative sweep once the gap is
        // subtracted.
        if (gridPercentage > 0) {
            paint.color = resources.getColor(R.color.white, null)

            canvas.drawArc(
                boundingBox,
                currentAngle + reducedBy,
                percentage,
                false,
                paint
            )

        }
    }

    private companion object {
        /**
         * The inset is half the stroke width, so the 60px stroke stays inside the view bounds.
         */
        const val GRAPH_BOUNDARY_OFFSET = 30F
        const val STROKE_SIZE = 60F
        const val TOP_OF_GRAPH_POINT = -90F
    }

}
