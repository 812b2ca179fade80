/*
 * Draws a horizontal usage bar whose width is a share of the view's own width, with a wider
 * highlight layer, both styled by a UsageBarStyle. setupProgressBar stores the value and style and
 * applies them. applyStyle sets drawables, alpha and gravity, then updateProgress sizes both
 * layers. Styling waits until both the style and the highlighted flag are set. Widths are
 * recomputed whenever layout changes the bounds, because the width is zero before the first
 * layout.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles.UsageBarStyle
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import kotlin.properties.Delegates

/**
 * A custom view that consists of 2 progress bar ui elements -- the progressBar and the
 * barHighlight
 */
class UsageConsumptionProgressBarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var style: UsageBarStyle? = null

    // regular progress bar
    private val progressBar by lazy { findView<View>(R.id.usage_consumption_progress_bar) }

    private val barHighlight by lazy { findView<View>(R.id.usage_consumption_highlight) }

    private var progressBarValue = 0

    /**
     * Null until first set. Assigning a different value restyles the bar, while assigning the same
     * value again does nothing.
     */
    var highlighted by Delegates.observable<Boolean?>(null) { _, oldVal, newVal ->

        if (oldVal != newVal) applyStyle()
    }

    init {

        LayoutInflater.from(context)
                .inflate(R.layout.view_usage_consumption_progress_bar, this, true)
        // Clipping is turned off so children may draw outside this view's bounds, such as the
        // highlight, which is wider than the bar.
        clipToOutline = false
        clipToPadding = false
        clipChildren = false
    }

    internal fun applyStyle() {

        val style = style ?: return
        val highlighted = highlighted ?: return

        val highlightResource = style.getHighlightResource(progressBarValue, highlighted)
        barHighlight.background = AppCompatResources.getDrawable(context, highlightResource)

        val progressResource = style.getProgressResource(highlighted)
        progressBar.background = AppCompatResources.getDrawable(context, progressResource)

        alpha = style.getAlpha(highlighted)

        val progressBarLayoutParams =
                progressBar.layoutParams as FrameLayout.LayoutParams
        progressBarLayoutParams.gravity = Gravity.CENTER_VERTICAL or style.getGravity()
        progressBar.layoutParams = progressBarLayoutParams

        val barHighlightLayoutParams =
                barHighlight.layoutParams as FrameLayout.LayoutParams
        barHighlightLayoutParams.gravity = Gravity.CENTER_VERTICAL or style.getGravity()
        barHighlight.layoutParams = barHighlightLayoutParams

        updateProgress()
    }

    private fun updateProgress() {

        // Example: a value of 50 gives 50/100*0.89 = 0.445, plus the 0.1 offset is 0.545, so a 400
        // px wide view gets a 218 px bar. Values over 100 are capped, so 150 gives 0.99 and 396
        // px. Zero or negative values give no bar.
        val progressPercentage = progressBarValue.coerceAtMost(PROGRESS_MAX).toFloat() /
                PROGRESS_MAX * RENDERING_MAXIMUM

        val actualProgressPercentage =
                if (progressPercentage > 0f) progressPercentage + SIZE_OFFSET else 0f

        val maxSize = width * actualProgressPercentage

        val progressBarLayoutParams = progressBar.layoutParams
        progressBarLayoutParams.width = maxSize.toInt()
        progressBar.layoutParams = progressBarLayoutParams

        val barHighlightLayoutParams = barHighlight.layoutParams
        // The highlight extends HIGHLIGHT_PADDING dp past the bar, but shrinks to zero along with
        // it.
        barHighlightLayoutParams.width = (if (maxSize > 0)
            maxSize + context.dpToPx(HIGHLIGHT_PADDING) else 0f).toInt()
        barHighlight.layoutParams = barHighlightLayoutParams

        (parent as View).post { this.requestLayout() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        super.onLayout(changed, left, top, right, bottom)

        // Widths depend on the measured width, so they are only recalculated when the bounds
        // actually changed.
        if (!changed) return

        updateProgress()
    }

    fun setupProgressBar(
            progress: Int,
            style: UsageBarStyle,
            height: Int
    ) {

        progressBarValue = progress
        this.style = style
        applyStyle()

        // Only the bar's height is set here; the highlight keeps its own layout height.
        val progressBarLayoutParams = progressBar.layoutParams
        progressBarLayoutParams.height = height
        progressBar.layoutParams = progressBarLayoutParams

    }

    companion object {

        private const val PROGRESS_MAX = 100

        // Fraction of the view's width that a full (100%) bar may fill
        private const val RENDERING_MAXIMUM = 0.89f

        private const val SIZE_OFFSET = 0.1f

        private const val HIGHLIGHT_PADDING = 29

        const val HIGHLIGHTED_ALPHA = 1f
    }
}
