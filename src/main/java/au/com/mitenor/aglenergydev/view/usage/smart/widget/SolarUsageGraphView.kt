/*
 * Draws a vertical graph with a thin progress bar in the centre, each item's solar value as a bar
 * growing left and its usage value as a bar growing right, with rows stacked upward from the
 * bottom. display() stores the items, swaps every drawable between the current and past sets, and
 * requests a new layout and redraw. onMeasure derives the height from the item counts, and onDraw
 * turns the scale fields and drawables into bounds. animateGraphAppearance only changes the two
 * scale fields and invalidates, so any later onDraw picks up its progress.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.dpToPx

class SolarUsageGraphView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * A normalised value is a fraction of the maximum bar length. A value above 1.0 selects the
     * spike drawable, and that check wins over the estimated flag.
     */
    data class Item(
        val solarNormalised: Double,
        val usageNormalised: Double,
        val solarEstimated: Boolean,
        val usageEstimated: Boolean
    )

    /**
     * In pixels, this is the thickness of every row and of each solar and usage bar.
     */
    private val itemHeight = dpToPx(2)
    private val progressBarWidth = dpToPx(2)
    private val progressBarGap = dpToPx(16)
    private val drawRect = Rect()
    private val progressBackground = ContextCompat.getDrawable(context, R.drawable.graph_progress_background)!!

    private var isCurrentBillingPeriod = false
    /**
     * Used only to size the view in onMeasure and to pick the item spacing in display.
     */
    private var maxItemCount = 0
    private var items: List<Item> = listOf()
    private var itemSpacing = dpToPx(6)
    private var progressForeground = ContextCompat.getDrawable(context, R.drawable.graph_progress_foreground_current)!!

    private var solarBar = ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_current)!!
    private var solarEstimateBar =
        ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_current_estimate)!!
    private var solarSpikeBar =
        ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_current_spike)!!
    private var usageBar = ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_current)!!
    private var usageEstimateBar =
        ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_current_estimate)!!
    private var usageSpikeBar =
        ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_current_spike)!!

    /**
     * These multiply the bar lengths and the progress height. Both start at 1 so the graph draws
     * in full when it is not animated.
     */
    private var valueBarScale = 1f
    private var progressBarScale = 1f

    fun animateGraphAppearance() {
        // The scales are reset first so that the next frames show no progress bar and value bars
        // at 2% of their length.
        progressBarScale = 0f
        valueBarScale = 0.02f
        val animProgress = ValueAnimator.ofFloat(0f, 1f)
        animProgress.duration = 1000
        animProgress.addUpdateListener {
            progressBarScale = it.animatedValue as Float
            invalidate()
        }

        // Starts from the 0.02 just assigned. The overshoot lets the bars pass their full length
        // briefly before settling at 1.
        val animValue = ValueAnimator.ofFloat(valueBarScale, 1f)
        animValue.duration = 300
        animValue.interpolator = OvershootInterpolator()
        animValue.addUpdateListener {
            valueBarScale = it.animatedValue as Float
            invalidate()
        }
        AnimatorSet().apply {
            // The value bars start growing only after the 1000 ms progress animation ends.
            playSequentially(animProgress, animValue)
            start()
        }
    }

    /**
     * Both drawable sets are fetched again on every call, whichever period is chosen.
     */
    fun display(items: List<Item>, maxItemCount: Int, isCurrentBillingPeriod: Boolean) {
        this.items = items
        this.maxItemCount = maxItemCount
        this.isCurrentBillingPeriod = isCurrentBillingPeriod
        if (isCurrentBillingPeriod) {
            progressForeground =
                ContextCompat.getDrawable(context, R.drawable.graph_progress_foreground_current)!!
            solarBar = ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_current)!!
            solarEstimateBar =
                ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_current_estimate)!!
            solarSpikeBar =
                ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_current_spike)!!
            usageBar = ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_current)!!
            usageEstimateBar =
                ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_current_estimate)!!
            usageSpikeBar =
                ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_current_spike)!!
        } else {
            progressForeground =
                ContextCompat.getDrawable(context, R.drawable.graph_progress_foreground_past)!!
            solarBar = ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_past)!!
            solarEstimateBar =
                ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_past_estimate)!!
            solarSpikeBar =
                ContextCompat.getDrawable(context, R.drawable.graph_solar_bar_past_spike)!!
            usageBar = ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_past)!!
            usageEstimateBar =
                ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_past_estimate)!!
            usageSpikeBar =
                ContextCompat.getDrawable(context, R.drawable.graph_usage_bar_past_spike)!!

        }

        // auto adjust item spacing based on size
        itemSpacing =
            dpToPx(if (maxItemCount > 16 * 2 + 1) 2 else 6)

        // A new layout is needed because the measured height depends on maxItemCount, items.size
        // and itemSpacing.
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With no items nothing is drawn, not even the progress track.
        if (items.isEmpty()) return

        val bottom = height - paddingBottom
        val availHeight = height - paddingTop - paddingBottom
        // Holds the height of all rows plus the gaps between them. For example, three rows with
        // itemHeight 2 and spacing 6 take 2*6 + 3*2 = 18 px.
        val graphHeight = (itemSpacing * (items.size - 1)) + (itemHeight * items.size)
        // Holds the width left of the progress bar, less the gap and padding. For example, width
        // 400, bar 2, gap 16 and no padding give 398/2 - 16 = 183 px in integer maths.
        val solarEndX = (width - progressBarWidth) / 2 - progressBarGap - paddingLeft
        val usageAreaWidth = (width - progressBarWidth) / 2 - progressBarGap - paddingRight
        // Bars use at most 80% of the space beside the progress bar
        val solarBarLength = (solarEndX * 0.8)
        val usageBarLength = usageAreaWidth * 0.8

        // Draw solar/usage bars anchored to progress bar
        val solarBarStartX = paddingLeft + solarEndX
        // Solar bars end at solarBarStartX, which sits progressBarGap left of the centre bar.
        // Usage bars begin at this mirrored x on the right.
        val usageBarStartX = width - paddingRight - usageAreaWidth
        // At scale 0.5 with an availHeight of 200, the progress bar is 100 px tall.
        val progressHeight = (availHeight * progressBarScale).toInt()
        val progressBarTopY = bottom - progressHeight
        // Also grow bars along with progress bar
        val graphTopY = if (bottom - graphHeight > progressBarTopY) bottom - graphHeight else progressBarTopY

        drawRect.apply {
            // This places the progress bar in the horizontal centre, ignoring padding.
            left = (width - progressBarWidth) / 2
            top = progressBarTopY
            right = left + progressBarWidth
            this.bottom = bottom
        }

        // Draw background
        if (isCurrentBillingPeriod) {
            // The background track appears only for the current billing period and spans the
            // animated progress height.
            progressBackground.bounds = drawRect
            progressBackground.draw(canvas)
        }

        // Draw progress
        drawRect.top = graphTopY
        progressForeground.bounds = drawRect
        progressForeground.draw(canvas)

        drawRect.apply {
            // The first row sits on the bottom padding edge.
            top = bottom - itemHeight
            this.bottom = bottom
        }

        for ((index, _) in items.withIndex()) {
            // Rows above the progress top are not drawn. This makes rows appear as the progress
            // bar grows and drops rows that do not fit.
            if (drawRect.top < progressBarTopY)
                break
            val solarBar = when {
                items[index].solarNormalised > 1.0 -> solarSpikeBar
                items[index].solarEstimated -> solarEstimateBar
                else -> this.solarBar
            }
            val solarBarWidth = solarBarLength * items[index].solarNormalised
            drawRect.right = solarBarStartX
            // With solarBarLength 146.4, a value of 0.5 and scale 1, the bar spans 73 px leftward
            // from solarBarStartX.
            drawRect.left = solarBarStartX - (valueBarScale * solarBarWidth).toInt()
            solarBar.bounds = drawRect
            solarBar.draw(canvas)

            val usageBar = when {
                items[index].usageNormalised > 1.0 -> usageSpikeBar
                items[index].usageEstimated -> usageEstimateBar
                else -> this.usageBar
            }
            val usageBarWidth = usageBarLength * items[index].usageNormalised
            // Usage bars grow rightward from the left edge of the usage area.
            drawRect.left = usageBarStartX
            drawRect.right = (usageBarWidth * valueBarScale).toInt() + usageBarStartX
            usageBar.bounds = drawRect
            usageBar.draw(canvas)

            // offset moves top and bottom up by one row plus a gap. Left and right are set again
            // for each bar.
            drawRect.offset(0, -itemHeight - itemSpacing)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Row height uses maxItemCount, but the gaps use items.size, clamped to zero when the list
        // is empty. The width is taken straight from the spec.
        val h = paddingTop + paddingBottom +
                (itemHeight * maxItemCount) + (itemSpacing * (items.size - 1)).coerceAtLeast(0)
        setMeasuredDimension(w, h)
    }
}
