/*
 * A grouped bar savings graph with a fixed seven-point axis. It draws its axis itself after the
 * base drawing, passing the point count, its width and its measured height.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget.bar.grouped

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import au.com.mitenor.aglenergydev.view.usage.battery.widget.axisdrawers.DailyInteractiveAxisDrawer

class DailySavingsPeriodGraph @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    GroupedBarSavingsPeriodGraph(context, attrs, defStyleAttr) {
    init {
        numberOfAxisPoints = 7
    }

    override val graphOutlineWidth: Int = 4

    override val numberOfGraphPointsVisible: Int = 12

    override val axisDrawer: DailyInteractiveAxisDrawer = DailyInteractiveAxisDrawer(this)

    /**
     * super.onDraw runs first, so the axis is painted over whatever the base graph draws.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        axisDrawer.drawAxis(
            canvas,
            numberOfAxisPoints,
            width,
            measuredHeight
        )
    }
}
