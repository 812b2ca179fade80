package au.com.mitenor.aglenergydev.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import au.com.mitenor.aglenergydev.R
import kotlin.math.max

/**
 *  A rounded horizontal progress bar view with a start colour and an end colour
 *  to create a linear gradient for the progress track
 *  Progress value can be specified as an integer value between 0 and 100
 *
 *  Supported layout attributes in custom xml namespace:
 *
 *  bar_radius_ratio : divisor from bar height to get the corner radius for the bar ends.
 *  A value of 2 draws the bar as a line with round caps,
 *  any other value draws a rounded rectangle.
 *
 *  progress_color
 *
 *  progress_gradient_end_color
 */
class RoundedHorizontalProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Progress values are treated as a percentage of the view width, so 50 fills half the bar.
         */
        private const val PROGRESS_MAX = 100
    }

    private var progressBarValue = 0
    private var gradientStart = Color.BLUE
    private var gradientEnd = Color.BLUE
    private var radiusRatio: Int = 2
    private val progressPaint: Paint
    /**
     * Width in pixels of the filled part, never shorter than the two end caps, so a zero value
     * still draws a small rounded stub.
     */
    private val progress: Float
        get() {
            // For a 200 px wide bar at value 30 this gives 200 / 100 * 30 = 60 px.
            val progressValueWidth = width.toFloat() / PROGRESS_MAX * progressBarValue
            // With the default ratio of 2 and a height of 20 px the minimum is 20 / 2 * 2 = 20 px,
            // one full cap width.
            return max(progressValueWidth, height.toFloat() / radiusRatio * 2)
        }

    init {
        progressPaint = Paint()
        progressPaint.color = gradientStart
        progressPaint.isAntiAlias = true
        progressPaint.strokeCap = Paint.Cap.ROUND
        clipToOutline = true
        context.obtainStyledAttributes(attrs,
            R.styleable.RoundedHorizontalProgressBar).apply {
            try {
                // Integer division by this ratio follows in progress and onDraw, so a value of 0
                // divides by zero.
                radiusRatio = getInteger(R.styleable.RoundedHorizontalProgressBar_bar_radius_ratio, 2)
                val startColor = getColor(R.styleable.RoundedHorizontalProgressBar_progress_color, Color.BLUE)
                val endColor = getColor(R.styleable.RoundedHorizontalProgressBar_progress_gradient_end_color, startColor)
                setProgressColors(
                        progressGradientStartColor = startColor,
                    progressGradientEndColor = endColor
                )
            } finally {
                recycle()
            }
        }
    }

    /**
     * The gradient spans only the filled length, so it has to be rebuilt whenever the width or the
     * progress value changes.
     */
    private fun resetProgressGradient() {
        if(gradientStart != gradientEnd) {
            progressPaint.shader = LinearGradient(
                0f,
                0f,
                progress,
                0f,
                gradientStart,
                gradientEnd,
                Shader.TileMode.CLAMP
            )
        } else {
            // Clearing the shader is required, because a leftover shader would override the solid
            // colour.
            progressPaint.color = gradientStart
            progressPaint.shader = null
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val barCornerRadius = height.toFloat() / radiusRatio

        // The stroke is as thick as the view, so the line is inset by the cap radius at both ends
        // to keep the round caps inside the view.
        if(radiusRatio == 2) {
            progressPaint.style = Paint.Style.FILL_AND_STROKE
            canvas.drawLine(barCornerRadius, barCornerRadius, progress - barCornerRadius, barCornerRadius, progressPaint)
        } else {
            progressPaint.style = Paint.Style.FILL
            // The rectangle is the full view width shifted left so that only its right end shows,
            // which keeps the left corners off screen and rounds only the leading edge.
            canvas.drawRoundRect(-width.toFloat() + progress, 0f, progress, height.toFloat(),
                barCornerRadius, barCornerRadius, progressPaint)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The line stroke width has to match the bar height for the round-cap style to fill the
        // view vertically.
        progressPaint.strokeWidth = measuredHeight.toFloat()
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient end point depends on width, which is zero until the first layout.
        resetProgressGradient()
    }

    @CallSuper
    fun setProgressColors(
        @ColorInt progressGradientStartColor: Int,
        @ColorInt progressGradientEndColor: Int = -1
    ) {
        gradientStart = progressGradientStartColor
        // An end colour of -1 means the start colour is used for the whole bar
        gradientEnd = if(progressGradientEndColor != -1) {
            progressGradientEndColor
        } else {
            progressGradientStartColor
        }
        resetProgressGradient()

        invalidate()
        requestLayout()
    }

    fun setProgressValue(value: Int) {
        progressBarValue = value
        resetProgressGradient()

        invalidate()
        requestLayout()
    }
}
