/*
 * Binds a list of past basic usage periods into RecyclerView rows. Each row shows a date range and
 * a consumption figure with a progress bar, plus a feed-in figure with its own bar when the period
 * has one. Setting items swaps the whole list and redraws every row. onBindViewHolder hands each
 * row its period, the adapter's resource type, the optional selection callback and its position.
 * Bar colours depend on the resource type, and a row click reports the period, its consumption
 * value, a 1-based position and its historical reads.
 */
package au.com.mitenor.aglenergydev.view.usage.basic

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.widget.RoundedHorizontalProgressBar

class BasicUsageAdapter(
    private val resourceType: ResourceType,
    private val periodSelectedListener: ((PeriodSummary, PeriodSummary.BasicUsageValue, Int, String?) -> Unit)? = null
) : RecyclerView.Adapter<BasicUsageAdapter.PastUsageViewHolder>() {

    private companion object {
        /**
         * Added to the 0-based adapter position before it reaches the selection callback, so the
         * first row reports 1 and the third reports 3.
         */
        @Deprecated("some old apis are using 0-based index representation, new ones should use starts with 1 for past periods")
        const val INDEX_TO_NUMBER_IN_LIST_OFFSET = 1
    }

    class PastUsageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dates: TextView = view.findView(R.id.dates)
        private val consumption: TextView = view.findView(R.id.consumption)
        private val consumptionRatio: RoundedHorizontalProgressBar = view.findView(R.id.consumption_progress)
        private val feedIn: TextView = view.findView(R.id.feed_in)
        private val feedInRatio: RoundedHorizontalProgressBar = view.findView(R.id.feed_in_progress)

        /**
         * Feed-in visibility and the click listener are set on both branches, so a recycled holder
         * does not keep the previous row's feed-in or listener.
         */
        fun bind(
            period: PeriodSummary.BasicPast,
            resourceType: ResourceType?,
            periodSelectedListener: ((PeriodSummary, PeriodSummary.BasicUsageValue, Int, String?) -> Unit)? = null,
            index: Int
        ) {
            val context = itemView.context
            val resources = context.resources
            dates.text =
                resources.getString(R.string.date_range, "${period.start.day} ${period.start.month}", "${period.end.day} ${period.end.month}")

            consumption.apply {
                text = SpannableString(
                    resources.getString(R.string.usage_basic_past_value, period.consumption.amount, period.consumption.quantity)
                ).apply {
                    // Greys everything from the first space to the end of the formatted text, so
                    // only the part before that space keeps the default colour.
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_5)), indexOf(" "), length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
            // Scales the value by 100 and truncates toward zero: 0.456 becomes 45.6 and then 45.
            consumptionRatio.setProgressValue((period.consumption.value * 100).toInt())

            val feedInValue = period.feedIn
            // Periods without feed-in hide both the text and its bar instead of showing an empty
            // figure.
            if (feedInValue != null) {
                feedIn.visibility = View.VISIBLE
                feedIn.text = SpannableString(
                    resources.getString(R.string.usage_basic_past_value, feedInValue.amount, feedInValue.quantity)
                ).apply {
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_5)), indexOf(" "), length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                feedInRatio.visibility = View.VISIBLE
                feedInRatio.setProgressValue((feedInValue.value * 100).toInt())
            } else {
                feedIn.visibility = View.GONE
                feedInRatio.visibility = View.GONE
            }

            // Electricity gets blue consumption bars, and solar electricity also gets yellow
            // feed-in bars. Gas gets yellow consumption bars. Any other type, or null, leaves the
            // bar colours as they were.
            if (resourceType is ResourceType.Electricity) {
                if (resourceType.isSolar) {
                    feedInRatio.setProgressColors(
                        ContextCompat.getColor(context, R.color.sun_yellow_2),
                        ContextCompat.getColor(context, R.color.sun_yellow)
                    )
                }
                consumptionRatio.setProgressColors(
                    ContextCompat.getColor(context, R.color.sky_blue_3),
                    ContextCompat.getColor(context, R.color.sky_blue_2)
                )
            } else if (resourceType is ResourceType.Gas) {
                consumptionRatio.setProgressColors(
                    ContextCompat.getColor(context, R.color.sun_yellow_3),
                    ContextCompat.getColor(context, R.color.sun_yellow_2)
                )
            }

            // Removing the listener when none is given keeps a recycled row from firing a listener
            // set during an earlier bind.
            if (periodSelectedListener != null) {
                itemView.setOnClickListener { periodSelectedListener(period, period.consumption, index + INDEX_TO_NUMBER_IN_LIST_OFFSET, period.historicalReads) }
            } else {
                itemView.removeOnClickListener()
            }
        }
    }

    /**
     * Every assignment calls notifyDataSetChanged, so all rows rebind even when only one period
     * changed; no item-level diffing is done.
     */
    var items = listOf<PeriodSummary.BasicPast>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PastUsageViewHolder, position: Int) {
        holder.bind(
            items[position],
            resourceType,
            periodSelectedListener,
            position
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastUsageViewHolder {
        return PastUsageViewHolder(
            parent.inflate(
                R.layout.item_basic_usage_past
            )
        )
    }
}
