/*
 * Sets up a one-day savings graph with seven axis sections, and draws the daily axis before the
 * base class draws the battery and solar lines.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.linear

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.DailyInteractiveAxisDrawer

/**
 * A [AccumulativeSavingsGraph] for a day's worth of battery savings data.
 */
class DailyAccumulativeSavingsGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AccumulativeSavingsGraph(context, attrs, defStyleAttr) {

    override val axisDrawer = DailyInteractiveAxisDrawer(this)

    /**
     * The base class uses this count to place one midpoint per section in axisCoordinates.
     */
    override val numberOfAxisPoints: Int = 7

    public override fun onDraw(canvas: Canvas) {
        // This runs before super.onDraw, so the lines drawn there appear on top of this axis.
        axisDrawer.drawAxis(
            canvas,
            numberOfAxisPoints,
            width,
            measuredHeight
        )

        super.onDraw(canvas)
    }
}
