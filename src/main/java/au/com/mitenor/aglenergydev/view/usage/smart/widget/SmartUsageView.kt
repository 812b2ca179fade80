package au.com.mitenor.aglenergydev.view.usage.smart.widget

import android.content.Context
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.util.formattedAsCurrencyWithSmallerCents
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.visibilityWithText

import kotlin.math.min

class SmartUsageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * Top of the ScaleDrawable level range, where the drawable is drawn at full size.
         */
        const val maxDrawableLevel = 10000
    }

    // The layout has to be inflated before the child views below are looked up
    init {
        // Attaches the layout to this view, so the findView lookups below run against its
        // children.
        View.inflate(context, R.layout.view_usage_smart, this)
    }

    private val filledVerticalBar = findView<View>(R.id.usage_graph_filled_vertical_bar)
    private val emptyVerticalBar = findView<View>(R.id.usage_graph_empty_vertical_bar)
    private val endDate = findView<TextView>(R.id.usage_graph_end_date)
    private val startDate = findView<TextView>(R.id.usage_graph_start_date)
    private val endMonth = findView<TextView>(R.id.usage_graph_end_month)
    private val startMonth = findView<TextView>(R.id.usage_graph_start_month)
    private val usageQuantity = findView<TextView>(R.id.usage_quantity)
    private val usageAmount = findView<TextView>(R.id.usage_amount)
    private val usageTitle = findView<TextView>(R.id.usage_title)
    private val usageSecondaryQuantity = findView<TextView>(R.id.usage_secondary_quantity)
    private val usageSecondaryAmount = findView<TextView>(R.id.usage_secondary_amount)
    private val usageSecondaryTitle = findView<TextView>(R.id.usage_secondary_title)
    private val horizontalProgressContainer = findView<LinearLayout>(R.id.usage_graph_bar_container)

    /**
     * Applies the colour to a [TextView]
     * @param textView The text view to apply color to
     * @param labelColor The color to apply
     * @return The [TextView] passed in
     */
    private fun applyLabelColor(textView: TextView, @ColorInt labelColor: Int) =
        textView.apply { setTextColor(labelColor) }

    /**
     * Calculates the height based on the data points passed in
     * This will include the vertical padding which will be calculated based on the data points passed in
     */
    private fun calculateHeightUsingItemCount(itemCount: Int, maximumValuesInPeriod: Int): Int {
        val padding = calculatePadding(maximumValuesInPeriod)
        // Padding sits between bars only, so one gap fewer than bars is added; e.g. 3 bars of
        // height 10 with padding 4 gives (4 + 10) * 3 - 4 = 38.
        return ((padding + context.resources.getDimensionPixelSize(R.dimen.usage_data_bar_height)) * itemCount) - padding
    }

    /**
     * Calculates the padding based on whether it will be considered a monthly view (at or below the day break point)
     * or a quarterly view (above the day break point)
     */
    private fun calculatePadding(usageMaximumValuesInPeriod: Int) =
        if (usageMaximumValuesInPeriod <= context.resources.getInteger(R.integer.usage_day_break_point)) {
            context.resources.getDimensionPixelSize(R.dimen.usage_monthly_vertical_spacing)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.usage_quarterly_vertical_spacing)
        }

    /**
     * The view doesn't calculate the height based on the data points passed in
     * We need to manually do this
     */
    private fun setEmptyVerticalBarHeight(maximumValuesInPeriod: Int) {
        // The empty bar spans the whole period, so it uses the full item count.
        val height = calculateHeightUsingItemCount(maximumValuesInPeriod, maximumValuesInPeriod)
        emptyVerticalBar.layoutParams.height = height
    }

    /**
     * This will need to be the time elapsed in the period plus the usage items we have
     */
    private fun setFilledVerticalBarHeight(
        maximumValuesInPeriod: Int,
        timelineOffset: Int,
        size: Int
    ) {
        // Capped at the period length so the filled bar never outgrows the empty bar; e.g. offset
        // 25 plus 10 items in a 30 item period uses 30.
        val itemCountToUse = min(timelineOffset + size, maximumValuesInPeriod)
        val height = calculateHeightUsingItemCount(itemCountToUse, maximumValuesInPeriod)
        filledVerticalBar.layoutParams.height = height
    }

    /**
     * Show horizontal consumption bars
     * Show full bar if usage is >= 1.5, proportional to usage if < 1.5
     * Prevent consumption bars from looking squished up based on a vertical spacing based on data points
     */
    private fun setHorizontalComponents(
        usageMaximumValuesInPeriod: Int,
        usageItems: List<PeriodSummary.Value>,
        @DrawableRes horizontalProgressBarDrawable: Int
    ) {
        // Computed once because the spacing depends only on the period length, not on any single
        // item.
        val padding = calculatePadding(usageMaximumValuesInPeriod)

        /*
        Cleans all view before adding new ones
         */
        horizontalProgressContainer.removeAllViews()

        /*
        The progress bars are still added in order.
        So, we reverse the list, add the progress bars and the view we want over the top appears.
        Need to track our own index as a result.
        */
        usageItems.reversed().forEachIndexed { index, item ->
            val progressView = LayoutInflater.from(context).inflate(
                R.layout.view_usage_progress_bar,
                horizontalProgressContainer,
                false
            )

            /*
            Dynamic vertical spacing
            We need to add vertical padding as the data points increase
             */
            if (index < usageItems.size - 1) {
                progressView.layoutParams.apply {
                    // The progress view was inflated with the container as parent, so its layout
                    // params are LinearLayout ones.
                    this as LinearLayout.LayoutParams
                    this.bottomMargin = padding
                }
            }


            // Only "peak" gets the spike drawable; every other type, including "estimate", uses
            // the period drawable.
            if (item.consumption.type != "peak") {
                progressView.background = context.getDrawable(horizontalProgressBarDrawable)
                if (item.consumption.type == "estimate") {
                    // Estimated readings use the same drawable as actual ones and are told apart
                    // only by the lower alpha.
                    progressView.background.alpha =
                        context.resources.getInteger(R.integer.usage_bar_estimated_alpha)
                }
            } else {
                progressView.background =
                    context.getDrawable(R.drawable.usage_graph_horizontal_spike_bar)
            }
            (progressView.background as ScaleDrawable)
                .setLevel((min(1.0, item.consumption.value / 1.5) * maxDrawableLevel).toInt())
            horizontalProgressContainer.addView(progressView)
        }
    }

    /**
     * Fills the view for one period. The current period uses the primary labels on a gradient, and
     * past periods use the secondary labels on white; the other set of labels is hidden each time
     * so a reused view keeps no stale text.
     */
    fun show(
        periodSummary: PeriodSummary.Smart,
        currentPeriod: Boolean
    ) {
        val labelColorRes: Int

        @DrawableRes
        val progressRes: Int

        when {
            currentPeriod -> {
                labelColorRes = ContextCompat.getColor(context, R.color.white)
                usageTitle.visibilityWithText(periodSummary.usage.title)
                // Only the current period formats the amount as currency; the past branch passes
                // the amount as it is.
                usageAmount.visibilityWithText(periodSummary.usage.amount.formattedAsCurrencyWithSmallerCents("en-AU"))
                usageQuantity.visibilityWithText(periodSummary.usage.quantity)
                usageSecondaryAmount.visibility = GONE
                usageSecondaryTitle.visibility = GONE
                usageSecondaryQuantity.visibility = GONE
                progressRes = R.drawable.smart_usage_graph_progress_current
                filledVerticalBar.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.usage_graph_filled_vertical_bar_dark
                )
                emptyVerticalBar.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.usage_graph_empty_vertical_bar_dark
                )
                background = ContextCompat.getDrawable(context, R.drawable.agl_gradient_default)
            }
            else -> {
                labelColorRes = ContextCompat.getColor(context, R.color.grey_5)
                usageSecondaryTitle.visibilityWithText(periodSummary.usage.title)
                usageSecondaryAmount.visibilityWithText(periodSummary.usage.amount)
                usageSecondaryQuantity.visibilityWithText(periodSummary.usage.quantity)
                usageTitle.visibility = GONE
                usageAmount.visibility = GONE
                usageQuantity.visibility = GONE
                filledVerticalBar.background =
                    ContextCompat.getDrawable(context, R.drawable.usage_graph_filled_vertical_bar)
                emptyVerticalBar.background =
                    ContextCompat.getDrawable(context, R.drawable.usage_graph_empty_vertical_bar)
                background = ContextCompat.getDrawable(context, R.color.white)
                progressRes = R.drawable.smart_usage_graph_progress_past
            }
        }
        applyLabelColor(endDate, labelColorRes)
        applyLabelColor(startDate, labelColorRes)
        applyLabelColor(startMonth, labelColorRes)
        applyLabelColor(endMonth, labelColorRes)
        endDate.text = periodSummary.end.day
        endMonth.text = periodSummary.end.month
        startDate.text = periodSummary.start.day
        startMonth.text = periodSummary.start.month
        // Both bar heights are set before the horizontal bars are added, and they share the
        // padding rule, so the bars line up with the vertical track.
        setEmptyVerticalBarHeight(periodSummary.maximumItemsInPeriod)
        setFilledVerticalBarHeight(
            periodSummary.maximumItemsInPeriod,
            periodSummary.timeLineOffset,
            periodSummary.items.size
        )
        setHorizontalComponents(
            periodSummary.maximumItemsInPeriod,
            periodSummary.items,
            progressRes
        )


    }
}
