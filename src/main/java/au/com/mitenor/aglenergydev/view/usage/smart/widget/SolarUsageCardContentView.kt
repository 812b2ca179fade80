/*
 * Lays out one smart-meter period as a card: solar credit and usage cost at the top corners, their
 * kWh figures at the bottom corners, end and start dates centred at top and bottom, and a
 * SolarUsageGraphView in between. display() fills the text, feeds the graph, picks a colour scheme
 * by whether the period is current, and then requests a new layout. onMeasure gives each text
 * child at most a third of the width and lets the graph measure itself. onLayout places children
 * from measured sizes, pinning corners first and then fitting the graph into the gap that remains.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getThemeColour
import au.com.mitenor.aglenergydev.view.util.layoutInflater
import kotlin.math.max

class SolarUsageCardContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : ViewGroup(context, attrs) {

    /**
     * mutate() gives each icon its own state, so the setTint calls in display do not recolour
     * other users of the same drawable. The !! throws at construction if the resource cannot be
     * loaded.
     */
    private val solarIcon = AppCompatResources.getDrawable(context, R.drawable.ic_fuel_solar_16)!!.mutate()
    private val electricIcon = AppCompatResources.getDrawable(context, R.drawable.ic_fuel_electricity_16)!!.mutate()
    private val topTitleSpacing = dpToPx(8)
    private val graphSpacing = dpToPx(8)

    private val creditTitle: TextView
    private val credit: TextView
    private val costTitle: TextView
    private val cost: TextView
    private val endDate: TextView
    private val endMonth: TextView
    private val graph: SolarUsageGraphView
    private val creditKwh: TextView
    private val costKwh: TextView
    private val startDate: TextView
    private val startMonth: TextView

    init {
        // Inflating with attachToRoot true adds the layout's views as direct children of this
        // group, so the findView lookups below must come after it.
        context.layoutInflater.inflate(R.layout.view_solar_usage_card, this, true)

        // onMeasure uses this as a floor, so the card is never shorter than 400dp plus nothing,
        // whatever its content measures.
        minimumHeight = dpToPx(400)
        val padding = dpToPx(16)
        setPadding(padding, padding, padding, padding)

        creditTitle  = findView(R.id.solarUsage_creditTitle)
        credit       = findView(R.id.solarUsage_credit)
        costTitle    = findView(R.id.solarUsage_costTitle)
        cost         = findView(R.id.solarUsage_cost)
        endDate      = findView(R.id.solarUsage_endDate)
        endMonth     = findView(R.id.solarUsage_endMonth)
        graph        = findView(R.id.solarUsage_graph)
        creditKwh    = findView(R.id.solarUsage_creditKwh)
        costKwh      = findView(R.id.solarUsage_costKwh)
        startDate    = findView(R.id.solarUsage_startDate)
        startMonth   = findView(R.id.solarUsage_startMonth)
    }

    fun display(data: PeriodSummary.Smart, animate: Boolean = false, isCurrentPeriod: Boolean = false) {
        val graphData = data.items.map { item ->
            val feedInValue = item.feedIn?.value?.toDouble() ?: 0.0
            val consumptionValue = item.consumption.value.toDouble()
            SolarUsageGraphView.Item(
                solarNormalised = feedInValue,
                usageNormalised = consumptionValue,
                solarEstimated = item.feedIn?.type == "estimate",
                usageEstimated = item.consumption.type == "estimate",
            )
        }
        // Values are passed through unchanged; the graph receives the period's maximum item count
        // along with them.
        graph.display(graphData, data.maximumItemsInPeriod, isCurrentPeriod)
        if (animate) {
            graph.animateGraphAppearance()
        }
        // The !! throws if the summary has no solar part, so this method needs a solar period;
        // later reads of data.solar rely on it.
        creditTitle.text = data.solar!!.title
        credit.text = data.solar.amount
        costTitle.text = data.usage.title
        cost.text = data.usage.amount

        endDate.text = data.end.day
        endMonth.text = data.end.month

        creditKwh.text = data.solar.quantity
        costKwh.text = data.usage.quantity

        startDate.text = data.start.day
        startMonth.text = data.start.month

        // These are the same mutated drawables that are tinted below, so the tint reaches the
        // icons shown here.
        creditKwh.setCompoundDrawablesRelativeWithIntrinsicBounds(solarIcon, null, null, null)
        costKwh.setCompoundDrawablesRelativeWithIntrinsicBounds(electricIcon, null, null, null)

        val textColorPrimary: Int
        val textColorSecondary: Int
        // The current period gets a gradient background with inverse text, and each kWh figure
        // shares its icon's colour. Other periods get no background and muted grey figures.
        if (isCurrentPeriod) {
            setBackgroundResource(R.drawable.agl_gradient_default)
            textColorPrimary = context.getThemeColour(android.R.attr.textColorPrimaryInverse)
            textColorSecondary = ContextCompat.getColor(context, R.color.light_blue2)
            val creditColor = ContextCompat.getColor(context, R.color.sun_yellow)
            val costColor = ContextCompat.getColor(context, R.color.sky_blue_2)
            creditKwh.setTextColor(creditColor)
            costKwh.setTextColor(costColor)
            solarIcon.setTint(creditColor)
            electricIcon.setTint(costColor)
        } else {
            // This clears any gradient set by an earlier display call on the same view.
            background = null
            textColorPrimary = context.getThemeColour(android.R.attr.textColorPrimary)
            textColorSecondary = ContextCompat.getColor(context, R.color.grey_5)
            creditKwh.setTextColor(textColorSecondary)
            costKwh.setTextColor(textColorSecondary)
            solarIcon.setTint(ContextCompat.getColor(context, R.color.sun_yellow_2))
            electricIcon.setTint(ContextCompat.getColor(context, R.color.grey_2))
        }
        creditTitle.setTextColor(textColorSecondary)
        credit.setTextColor(textColorPrimary)
        costTitle.setTextColor(textColorSecondary)
        cost.setTextColor(textColorPrimary)
        endDate.setTextColor(textColorPrimary)
        endMonth.setTextColor(textColorPrimary)
        startDate.setTextColor(textColorPrimary)
        startMonth.setTextColor(textColorPrimary)

        // New text can change child sizes, so a fresh measure and layout pass is needed.
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val right = measuredWidth - paddingRight

        creditTitle.layout(paddingLeft, paddingTop, paddingLeft + creditTitle.measuredWidth, paddingTop + creditTitle.measuredHeight)
        credit.layout(paddingLeft, creditTitle.bottom + topTitleSpacing, paddingLeft + credit.measuredWidth, creditTitle.bottom + credit.measuredHeight + topTitleSpacing)

        costTitle.layout(right - costTitle.measuredWidth, paddingTop, right, paddingTop + costTitle.measuredHeight)
        cost.layout(right - cost.measuredWidth, costTitle.bottom + topTitleSpacing, right, costTitle.bottom + cost.measuredHeight + topTitleSpacing)

        // This is the top of the two-line end date, chosen so the date block is centred against
        // the title plus amount block. For example, with title 20 and credit 30 (block 50), date
        // 24 and month 16 (block 40), and paddingTop 16, the top is (50 - 40) / 2 + 16 = 21. The
        // height values are read from views laid out just above.
        val dateCenter = (creditTitle.height + credit.height - (endDate.measuredHeight + endMonth.measuredHeight)) / 2 + paddingTop
        val dateLeft = (width - endDate.measuredWidth) / 2
        endDate.layout(dateLeft, dateCenter, dateLeft + endDate.measuredWidth, dateCenter + endDate.measuredHeight)
        val monthLeft = (width - endMonth.measuredWidth) / 2
        endMonth.layout(monthLeft, endDate.bottom, monthLeft + endMonth.measuredWidth, endDate.bottom + endMonth.measuredHeight)

        creditKwh.layout(paddingLeft, height - paddingBottom - creditKwh.measuredHeight, paddingLeft + creditKwh.measuredWidth, height - paddingBottom)
        costKwh.layout(right - costKwh.measuredWidth, height - paddingBottom - costKwh.measuredHeight, right, height - paddingBottom)

        // The start date stacks upward from the bottom padding: month at the bottom, day directly
        // above it.
        val dateBottomEdge = height - paddingBottom
        val centreLeft = (width - startMonth.measuredWidth) / 2
        startMonth.layout(centreLeft, dateBottomEdge - startMonth.measuredHeight, centreLeft + startMonth.measuredWidth, dateBottomEdge)
        val startDateLeft = (width - startDate.measuredWidth) / 2
        startDate.layout(startDateLeft, startMonth.top - startDate.measuredHeight, startDateLeft + startDate.measuredWidth, startMonth.top)

        val graphTop: Int
        // When the gap between the cost amount and the start date is larger than the graph, the
        // graph is centred in it. For example, cost.bottom 80, startDate.top 380 and graph 200
        // give 80 + 50 = 130. Otherwise the graph starts right under the cost.
        val graphSpace = startDate.top - cost.bottom
        if (graphSpace > graph.measuredHeight) {
            graphTop = cost.bottom + (graphSpace - graph.measuredHeight) / 2
        } else {
            graphTop = cost.bottom
        }
        graph.layout(paddingLeft, graphTop, right, graphTop + graph.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec's size is used whatever its mode.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val textWidth = width / 3
        // Text children may be at most a third of the width (360 gives 120) and as tall as they
        // like.
        val textWidthSpec = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST)
        val unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child == graph) {
                // measureChild applies the graph's layout params and subtracts this view's
                // padding.
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            } else {
                child.measure(textWidthSpec, unspecifiedSpec)
            }
        }

        // Height stacks the left title and amount, the graph with graphSpacing above and below,
        // and the start day and month. The cost and kWh columns are not added.
        var height = paddingTop + paddingBottom
        height += creditTitle.measuredHeight + topTitleSpacing
        height += credit.measuredHeight
        height += graph.measuredHeight
        height += graphSpacing * 2
        height += startDate.measuredHeight
        height += startMonth.measuredHeight

        // The width is kept as given, and the height is whichever is larger: the summed content or
        // the 400dp minimum.
        setMeasuredDimension(width, max(minimumHeight, height))
    }

}
