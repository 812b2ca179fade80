/*
 * Draws a rounded progress track inset from the view edges, then fills it from the left up to the
 * fraction in progress, clipped to the track shape. Setting progress invalidates the view.
 * animateProgress returns an animator that raises progress from 0 and also picks the fill paint.
 */
package au.com.mitenor.aglenergydev.view.usage.mobile

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.dpToPx

class MobileUsageProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var progressValue = 0f
    private var maxWidth = 0f
    private var maxHeight = 0f
    private var usePrimaryProgress = true

    var progress: Float
        get() = this.progressValue
        set(value) {
            this.progressValue = value
            invalidate()
        }

    private val path = Path()
    private val blurRadius = dpToPx(4).toFloat()

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.mobile_usage_progress_background)
        style = Paint.Style.FILL
    }

    private val secondaryProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.sky_blue_2)
        alpha = (255 * 0.5F).toInt()
        style = Paint.Style.FILL
    }

    /**
     * A colour int, not a Paint, used for both the fill and its shadow.
     */
    private val glowPaint = context.getColor(R.color.sky_blue_2)
    private val primaryProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = glowPaint
        style = Paint.Style.FILL
        setShadowLayer(blurRadius.toFloat(), 0f, 0f, glowPaint)
    }

    fun animateProgress(toProgress: Float): ValueAnimator {
        // A target of 1 or more switches to the half-transparent paint, which has no glow, so a
        // full or over-full bar looks different from a partial one.
        usePrimaryProgress = toProgress < 1f
        // The animator is returned unstarted, so the caller must start it; every frame writes
        // progress, which invalidates the view.
        return ValueAnimator.ofFloat(0f, toProgress).also {
            it.addUpdateListener { animator ->
                progress = animator.animatedValue as Float
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The track is inset by blurRadius on each side so the glow stays inside the view.
        if (maxWidth == 0F) maxWidth = this.width - 2 * blurRadius
        if (maxHeight == 0F) maxHeight = this.height - 2 * blurRadius
        val cornerRadius = maxHeight / 2

        path.addRoundRect(
            blurRadius.toFloat(),
            blurRadius.toFloat(),
            blurRadius + maxWidth,
            blurRadius + maxHeight,
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
        canvas.drawPath(path, bgPaint)
        /**
         * Now lets draw the foreground progress bar
         */
        canvas.clipPath(path)

        // For example, a 200 px wide view with a 12 px blur radius gives maxWidth 176, so progress
        // 0.4 fills 70.4 px and ends at x 82.4.
        val filledPart = progressValue * maxWidth
        if (progressValue > 0F) {
            canvas.drawRoundRect(
                // Starts left of the track so only the right end is rounded; the clip shapes the left end
                blurRadius - 2 * cornerRadius,
                blurRadius.toFloat(),
                filledPart + blurRadius,
                maxHeight + blurRadius,
                cornerRadius,
                cornerRadius,
                if (usePrimaryProgress) primaryProgressPaint else secondaryProgressPaint
            )
        }
    }
}
