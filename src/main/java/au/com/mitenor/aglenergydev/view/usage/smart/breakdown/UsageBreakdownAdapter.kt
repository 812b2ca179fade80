/*
 * Shows a list of usage breakdown sections as header rows, usage entry rows and edge rows, all
 * styled by the Granularity and PeriodType fixed at construction. ListAdapter diffs each submitted
 * list with UsageBreakdownDiffUtilCallback. getItemViewType maps each section subtype to a view
 * type, and onCreateViewHolder builds the matching holder from it. highlightedPosition is shared
 * state: onBindViewHolder uses it to highlight one entry, and the click handlers compare against
 * it to choose between the focus and select callbacks. The adapter also feeds HeaderItemDecoration
 * as a sticky header source, binding that copy of a header with its divider shown.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown.Smart.Granularity
import au.com.mitenor.aglenergydev.util.tryOrNull
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.PeriodType
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.UsageBreakdownSection
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.UsageBreakdownSection.ConsumptionType
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.UsageBreakdownSection.Edge
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.UsageBreakdownSection.Entry
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.UsageBreakdownSection.Header
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview.CenteredItemView
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview.HeaderItemDecoration
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles.CurrentPeriodSolarUsageBarStyle
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles.CurrentPeriodUsageBarStyle
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles.PreviousPeriodSolarUsageBarStyle
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.usagebarstyles.PreviousPeriodUsageBarStyle
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getColorCompat
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.visibilityWithText

class UsageBreakdownAdapter(
    val period: Granularity,
    val periodType: PeriodType,
    private val onItemFocusedListener: (ViewHolder) -> Unit,
    private val onItemSelectedListener: (ViewHolder) -> Unit
) :
    ListAdapter<UsageBreakdownSection, ViewHolder>(UsageBreakdownDiffUtilCallback()),
    HeaderItemDecoration.StickyHeaderInterface {

    /**
     * Holds the single highlighted row, or NO_POSITION for none. Setting it does not notify the
     * adapter, so the caller must trigger a rebind before the highlight shows.
     */
    var highlightedPosition: Int = RecyclerView.NO_POSITION

    companion object {
        /**
         * Header and entry view types reuse their layout resource ids. The edge type is a literal
         * that must differ from both, or the when in onCreateViewHolder would pick the wrong
         * branch.
         */
        private const val ITEM_TYPE_HEADER = R.layout.item_usage_breakdown_header
        private const val ITEM_TYPE_USAGE_ENTRY = R.layout.item_usage_breakdown_entry
        private const val ITEM_TYPE_EDGE = 4545
    }

    /**
     * All styling depends only on period and periodType, so it runs once in init. bind then sets
     * only the per-item title and the divider.
     */
    class HeaderViewHolder(
        itemView: View,
        period: Granularity,
        periodType: PeriodType
    ) : ViewHolder(itemView) {

        private val icon = itemView.findView<ImageView>(R.id.usage_breakdown_header_icon)
        private val title = itemView.findView<TextView>(R.id.usage_breakdown_header_title)
        private val divider = itemView.findView<View>(R.id.usage_breakdown_header_divider)

        init {
            // Destructures three colour ids in the order background, title, divider. PREVIOUS
            // gives white, black, grey_2, and CURRENT gives ocean_blue, white, white.
            val (backgroundColor, titleTextColor, dividerColor) = when (periodType) {
                PeriodType.PREVIOUS -> listOf(R.color.white, R.color.black, R.color.grey_2)
                PeriodType.CURRENT -> listOf(
                    R.color.ocean_blue,
                    R.color.white,
                    R.color.white
                )
            }
            // Picks one of four icons from periodType crossed with period. For example, CURRENT
            // with HOURLY gives the current hourly icon. Both whens are exhaustive expressions, so
            // a new enum value must be handled here before this compiles.
            val headerIcon = when (periodType) {
                PeriodType.PREVIOUS -> when (period) {
                    Granularity.HOURLY -> R.drawable.ic_usage_breakdown_previous_hourly_icon
                    Granularity.DAILY -> R.drawable.ic_usage_breakdown_previous_daily_icon
                }
                PeriodType.CURRENT -> when (period) {
                    Granularity.HOURLY -> R.drawable.ic_usage_breakdown_current_hourly_icon
                    Granularity.DAILY -> R.drawable.ic_usage_breakdown_current_daily_icon
                }
            }
            icon.setImageResource(headerIcon)
            title.setTextColor(itemView.context.getColorCompat(titleTextColor))
            divider.setBackgroundColor(itemView.context.getColorCompat(dividerColor))
            itemView.setBackgroundColor(itemView.context.getColorCompat(backgroundColor))
        }

        /**
         * The divider is visible only on the sticky copy drawn by the decoration (bindHeaderData
         * passes true). Inline headers bound by onBindViewHolder hide it.
         */
        fun bind(item: Header, isStickyHeader: Boolean) {
            title.text = item.title
            divider.visibility = if (isStickyHeader) View.VISIBLE else View.GONE
        }
    }

    class UsageEntryViewHolder(
        itemView: View,
        private val period: Granularity,
        private val periodType: PeriodType
    ) : ViewHolder(itemView) {
        private val title = itemView.findView<TextView>(R.id.usage_breakdown_entry_title)
        private val subtitle = itemView.findView<TextView>(R.id.usage_breakdown_entry_subtitle)
        private val consumptionProgress =
            itemView.findView<UsageConsumptionProgressBarView>(R.id.usage_breakdown_consumption_progress)
        private val feedInProgress =
            itemView.findView<UsageConsumptionProgressBarView>(R.id.usage_breakdown_feed_in_progress)

        /**
         * Title text appearance depends only on period, so it is set once per holder rather than
         * on every bind.
         */
        init {
            title.setTextAppearance(
                when (period) {
                    Granularity.DAILY -> R.style.TextAppearance_Subtitle1
                    Granularity.HOURLY -> R.style.TextAppearance_Caption
                }
            )
        }

        /**
         * Sets text, builds one or two progress bars and re-anchors the consumption bar. Text
         * colour is applied last, after bar setup.
         */
        fun bind(
            item: Entry,
            highlight: Boolean
        ) {
            itemView.contentDescription = item.contentDescription
            title.text = item.title
            subtitle.visibilityWithText(item.subtitle)

            consumptionProgress.highlighted = highlight
            // The bar style comes from periodType and consumptionType. For example, CURRENT with
            // ESTIMATE gives CurrentPeriodUsageBarStyle.Estimated(period), and any type other than
            // PEAK or ESTIMATE falls to Default.
            item.consumptionPercentage.let { progress ->
                val style = when (periodType) {
                    PeriodType.PREVIOUS -> when (item.consumptionType) {
                        ConsumptionType.PEAK -> PreviousPeriodUsageBarStyle.Peak(period)
                        ConsumptionType.ESTIMATE -> PreviousPeriodUsageBarStyle.Estimated(period)
                        else -> PreviousPeriodUsageBarStyle.Default(period)
                    }
                    PeriodType.CURRENT -> when (item.consumptionType) {
                        ConsumptionType.PEAK -> CurrentPeriodUsageBarStyle.Peak(period)
                        ConsumptionType.ESTIMATE -> CurrentPeriodUsageBarStyle.Estimated(period)
                        else -> CurrentPeriodUsageBarStyle.Default(period)
                    }
                }
                // Daily and hourly bars use separate height dimensions, read in pixels from the
                // bar's own resources.
                val barHeight = when (period) {
                    Granularity.DAILY -> consumptionProgress.resources.getDimensionPixelSize(R.dimen.usage_bar_daily_height)
                    Granularity.HOURLY -> consumptionProgress.resources.getDimensionPixelSize(R.dimen.usage_bar_hourly_height)
                }
                consumptionProgress.setupProgressBar(
                    progress = progress,
                    style = style,
                    height = barHeight
                )
            }

            // Both branches rebuild the constraints on every bind. A recycled holder may still
            // carry the other anchoring from its previous item, so skipping this would keep the
            // wrong one. With no feed-in, the feed-in bar is hidden and the consumption bar starts
            // at start_guide.
            if (item.feedInType == null) {
                feedInProgress.visibility = View.GONE

                ConstraintSet().let {
                    // The cast requires the entry layout's root to be a ConstraintLayout; any
                    // other root throws ClassCastException here.
                    it.clone(itemView as ConstraintLayout)
                    it.connect(
                        R.id.usage_breakdown_consumption_progress,
                        ConstraintSet.START,
                        R.id.start_guide,
                        ConstraintSet.START,
                        0
                    )
                    it.applyTo(itemView as ConstraintLayout)
                }
            } else {
                // With feed-in present, the consumption bar starts at center_guide instead, and
                // the feed-in bar is shown with the same highlight state.
                feedInProgress.visibility = View.VISIBLE
                feedInProgress.highlighted = highlight
                ConstraintSet().let {
                    it.clone(itemView as ConstraintLayout)
                    it.connect(
                        R.id.usage_breakdown_consumption_progress,
                        ConstraintSet.START,
                        R.id.center_guide,
                        ConstraintSet.START,
                        0
                    )
                    it.applyTo(itemView as ConstraintLayout)
                }

                // feedInPercentage must be non-null whenever feedInType is set, or the !! throws.
                item.feedInPercentage!!.let { progress ->
                    val style = when (periodType) {
                        PeriodType.PREVIOUS -> when (item.feedInType) {
                            ConsumptionType.PEAK -> PreviousPeriodSolarUsageBarStyle.Peak(period)
                            ConsumptionType.ESTIMATE -> PreviousPeriodSolarUsageBarStyle.Estimated(
                                period
                            )
                            else -> PreviousPeriodSolarUsageBarStyle.Default(period)
                        }
                        PeriodType.CURRENT -> when (item.feedInType) {
                            ConsumptionType.PEAK -> CurrentPeriodSolarUsageBarStyle.Peak(period)
                            ConsumptionType.ESTIMATE -> CurrentPeriodSolarUsageBarStyle.Estimated(
                                period
                            )
                            else -> CurrentPeriodSolarUsageBarStyle.Default(period)
                        }
                    }
                    val barHeight = when (period) {
                        Granularity.DAILY -> feedInProgress.resources.getDimensionPixelSize(R.dimen.usage_bar_daily_height)
                        Granularity.HOURLY -> feedInProgress.resources.getDimensionPixelSize(R.dimen.usage_bar_hourly_height)
                    }
                    feedInProgress.setupProgressBar(
                        progress = progress,
                        style = style,
                        height = barHeight
                    )
                }
            }

            // The colour depends on periodType and highlight. PREVIOUS gives black when
            // highlighted and grey_2 otherwise; CURRENT gives white when highlighted and
            // vivid_blue_3 otherwise. It is resolved once and applied to both title and subtitle.
            val textColor = when (periodType) {
                PeriodType.PREVIOUS -> {
                    if (highlight) R.color.black else R.color.grey_2
                }
                PeriodType.CURRENT -> {
                    if (highlight) R.color.white else R.color.vivid_blue_3
                }
            }.let { itemView.context.getColorCompat(it) }
            title.setTextColor(textColor)
            subtitle.setTextColor(textColor)
        }
    }

    /**
     * Returns the wrapped data model only when the row at that position is an Entry; headers and
     * edges give null. The lookup runs inside tryOrNull, because getItem on an index outside the
     * list, such as NO_POSITION, would throw.
     */
    fun getEntry(adapterPosition: Int): UsageBreakdown.Smart.Section.Entry? {
        return tryOrNull { getItem(adapterPosition) }?.let {
            if (it is Entry) it.item else null
        }
    }

    /**
     * Goes through getItemViewType, so the position must be a valid index into the current list.
     */
    override fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) == ITEM_TYPE_HEADER
    }

    /**
     * Every sticky header uses the same layout whatever its position.
     */
    override fun getHeaderLayout(headerPosition: Int): Int {
        return ITEM_TYPE_HEADER
    }

    /**
     * Builds a fresh HeaderViewHolder around the decoration's view on each call, which reruns the
     * init styling before binding with isStickyHeader true. A non-Header position leaves the view
     * untouched.
     */
    override fun bindHeaderData(header: View, headerPosition: Int) {
        getItem(headerPosition).let {
            if (it is Header) HeaderViewHolder(
                header,
                period,
                periodType
            ).bind(it, true)
        }
    }

    /**
     * The when has no else branch, so every UsageBreakdownSection subtype must be covered here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Header -> ITEM_TYPE_HEADER
            is Entry -> ITEM_TYPE_USAGE_ENTRY
            is Edge -> ITEM_TYPE_EDGE
        }
    }

    /**
     * The casts rely on getItemViewType having chosen the holder type for the same item. Edge
     * holders match no branch and get nothing bound. An entry is highlighted only when its
     * position equals highlightedPosition.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).let { item ->
            when (holder) {
                is HeaderViewHolder -> holder.bind(item as Header, false)
                is UsageEntryViewHolder -> holder.bind(
                    item as Entry,
                    highlightedPosition == position
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vh = when (viewType) {
            ITEM_TYPE_HEADER -> HeaderViewHolder(
                parent.inflate(
                    R.layout.item_usage_breakdown_header,
                    false
                ), period, periodType
            )
            ITEM_TYPE_USAGE_ENTRY -> UsageEntryViewHolder(
                parent.inflate(
                    R.layout.item_usage_breakdown_entry,
                    false
                ), period, periodType
            )
            // Edge rows are an anonymous holder around a CenteredItemView that is never bound.
            ITEM_TYPE_EDGE -> object :
                ViewHolder(CenteredItemView(parent.context)) {}
            else -> throw UnsupportedOperationException("View Type ($viewType) not supported")
        }

        // The position is read at click time through bindingAdapterPosition, so it reflects moves
        // since creation. With highlightedPosition at 3, tapping row 3 calls the selected listener
        // and tapping row 5 calls the focused listener. Edge rows get this listener too.
        vh.itemView.setOnClickListener {
            if (highlightedPosition == vh.bindingAdapterPosition) {
                onItemSelectedListener(vh)
            } else {
                onItemFocusedListener(vh)
            }
        }

        // When accessibility focus lands on a row, the focus listener fires, mirroring a first
        // tap. The action then still goes to the default handling, so its result is unchanged.
        ViewCompat.setAccessibilityDelegate(vh.itemView, object : AccessibilityDelegateCompat() {
            override fun performAccessibilityAction(
                host: View,
                action: Int,
                args: Bundle?
            ): Boolean {
                if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                    onItemFocusedListener(vh)
                }
                return super.performAccessibilityAction(host, action, args)
            }
        })
        return vh
    }
}
