/*
 * Paints a solid white layer and erases ten rounded-rectangle pills out of it, so whatever lies
 * behind the view shows through only in the pill shapes. onMeasure works out the pill width and
 * the gap between pills from the width spec, and onDraw reads those two fields, so drawing depends
 * on a measure pass having run first.
 */
package au.com.mitenor.aglenergydev.view.overview.battery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import au.com.mitenor.aglenergydev.view.util.dpToPx

class BatteryChargeOverlayView(context: Context, attributeSet: AttributeSet? = null) :
    View(context, attributeSet) {

    init {
        // A software layer gives the view its own bitmap, so the CLEAR paint erases this view's
        // white fill to transparency.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private var individualPillWidth: Int = 0
    private var paddingBetweenPills = 0
    private val whitePaint = Paint()
        .apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

    private val transparentPaint = Paint()
        .apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPaint(whitePaint)
        var xPosition = 0F
        for (i in 0 until NUMBER_OF_PILLS) {
            canvas.drawRoundRect(
                xPosition, canvas.height.toFloat(),
                xPosition + individualPillWidth, 0F,
                dpToPx(6).toFloat(),
                dpToPx(6).toFloat(), transparentPaint
            )
            xPosition += individualPillWidth + paddingBetweenPills
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        paddingBetweenPills = dpToPx(PILL_PADDING_DP)
        val totalWidthWithoutPadding = View.MeasureSpec.getSize(widthMeasureSpec) -
            (paddingBetweenPills * (NUMBER_OF_PILLS - 1))
        // Integer division drops leftover pixels: a 1000 px width with 16 px gaps leaves 1000 -
        // 144 = 856, so each pill is 85 px and 6 px stay white at the right edge.
        individualPillWidth = totalWidthWithoutPadding / NUMBER_OF_PILLS
    }

    companion object {
        private const val NUMBER_OF_PILLS = 10
        private const val PILL_PADDING_DP = 8
    }
}
