/*
 * Fills the bill period usage panel from a `PeriodSummary.Basic` and an optional `ResourceType`.
 * The constructor inflates the layout and binds every child view once, so `show` can be called
 * many times on the same instances. `show` sets the date, projection and usage texts straight
 * away. The bar heights depend on the measured height of the empty background bar, so they are
 * computed in a one-shot global layout callback. The resource type picks the usage text colour and
 * the last-read icon.
 */
package au.com.mitenor.aglenergydev.view.usage.basic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.util.formattedAsCurrencyWithSmallerCents
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate

/**
 * This view handles the bill period usage graph, showing to date usage for the current/selected
 * period, and the estimated usage for the entire period.
 */
class BasicUsageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Resolved once from the view's context; `show` uses them as the usage text colour for
     * electricity and gas.
     */
    private val colorElectricity: Int = ContextCompat.getColor(context, R.color.sky_blue_2)
    private val colorGas: Int = ContextCompat.getColor(context, R.color.sun_yellow_3)

    /**
     * These are assigned in `init` right after inflation and are never reassigned, so they always
     * point into this view's own inflated layout.
     */
    private val graphBarBackground: View
    private val graphBar: View
    private val graphEndDay: TextView
    private val graphEndMonth: TextView
    private val graphStartDay: TextView
    private val graphStartMonth: TextView
    private val lastReadContainer: ConstraintLayout
    private val lastReadBar: View
    private val lastReadIcon: ImageView
    private val lastReadTitle: TextView
    private val lastReadDescr: TextView
    private val projectBillTitle: TextView
    private val projectBillDescr: TextView
    private val projectBillEstimatedLabel: TextView
    private val currentBillTitle: TextView
    private val currentBillCost: TextView
    private val currentBillUsage: TextView
    private val currentBillEstimatedLabel: TextView

    init {
        // The inflation must come before the `findView` calls below, because the child views only
        // exist once the layout is attached to this `FrameLayout`.
        inflate(R.layout.view_usage_basic, attachToRoot = true)
        graphBarBackground = findView(R.id.usage_graph_empty_vertical_bar)
        graphBar = findView(R.id.usage_graph_filled_vertical_bar)
        graphEndDay = findView(R.id.usage_graph_end_date)
        graphEndMonth = findView(R.id.usage_graph_end_month)
        graphStartDay = findView(R.id.usage_graph_start_date)
        graphStartMonth = findView(R.id.usage_graph_start_month)

        lastReadContainer = findView(R.id.last_read_container)
        lastReadBar = findView(R.id.last_read_reference)
        lastReadIcon = findView(R.id.last_read_icon)
        lastReadTitle = findView(R.id.last_read_title)
        lastReadDescr = findView(R.id.last_read_description)

        projectBillTitle = findView(R.id.projected_bill_title)
        projectBillDescr = findView(R.id.projected_bill_primary_description)
        projectBillEstimatedLabel = findView(R.id.projected_bill_estimate_label)

        currentBillTitle = findView(R.id.usage_title)
        currentBillCost = findView(R.id.usage_value)
        currentBillUsage = findView(R.id.usage_kwh)
        currentBillEstimatedLabel = findView(R.id.current_bill_estimate_label)
    }

    /**
     * The text fields update at once, but the bar heights and the last-read block only change
     * after the next layout pass.
     */
    fun show(period: PeriodSummary.Basic, resourceType: ResourceType?) {
        graphEndDay.text = period.end.day
        graphEndMonth.text = period.end.month

        // Before layout the background bar's height can still be zero, which would make both bars
        // zero high, so the heights are set only once the layout has measured it.
        graphBarBackground.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed on its first call, so it resizes only once; each
                    // `show` call registers a new listener.
                    graphBarBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Resize the 'now bar'.
                    val chartHeightScale = period.currentDay.toDouble() / period.maximumDaysInPeriod
                    // Converting to `Double` avoids integer division. For example, day 15 of a
                    // 30-day period gives 0.5; on a 200 px background the bar becomes 100 px, with
                    // `toInt` dropping any fraction.
                    graphBar.layoutParams = graphBar.layoutParams.apply {
                        height = (graphBarBackground.height * chartHeightScale).toInt()
                    }

                    // With no reading, the whole last-read group is set to `GONE`; with one, it is
                    // shown. This too happens only after layout.
                    period.read?.let { lastRead ->
                        lastReadContainer.visibility = VISIBLE

                        // Last read reference bar.
                        val readRefChartHeightScale = lastRead.day.toDouble() / period.maximumDaysInPeriod
                        // This uses the same scaling as the now bar. A read on day 10 of 40 days
                        // over 200 px gives a 50 px reference bar.
                        lastReadBar.layoutParams = lastReadBar.layoutParams.apply {
                            height = (graphBarBackground.height * readRefChartHeightScale).toInt()
                        }
                        lastReadTitle.text = lastRead.date
                        lastReadDescr.text = lastRead.label
                    } ?: run {
                        lastReadContainer.visibility = GONE
                    }
                }
            }
        )
        graphStartDay.text = period.start.day
        graphStartMonth.text = period.start.month

        // When there is no projection the projected bill texts are cleared.
        period.projection?.let {
            projectBillTitle.text = it.title
            projectBillDescr.text = it.amount
            projectBillEstimatedLabel.text = it.subtitle
        } ?: run {
            projectBillTitle.text = ""
            projectBillDescr.text = ""
            projectBillEstimatedLabel.text = ""
        }

        currentBillTitle.text = period.usage.title
        // The amount is formatted with the `en-AU` locale tag whatever the device locale is, with
        // smaller cents.
        currentBillCost.text = period.usage.amount.formattedAsCurrencyWithSmallerCents("en-AU")
        currentBillUsage.text = period.usage.quantity
        currentBillEstimatedLabel.text = period.usage.subtitle

        // When the type is null, the usage colour and the icon keep whatever they held before,
        // either from the layout or from an earlier `show` call.
        when (resourceType) {
            is ResourceType.Electricity -> {
                currentBillUsage.setTextColor(colorElectricity)
                lastReadIcon.setImageResource(R.drawable.ssmr_dot_elec)
            }
            is ResourceType.Gas -> {
                currentBillUsage.setTextColor(colorGas)
                lastReadIcon.setImageResource(R.drawable.ssmr_dot_gas)
            }
            null -> Unit
        }
    }
}
