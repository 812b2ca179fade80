/*
 * Turns a list of virtual power plant sections into RecyclerView rows: a participation summary,
 * event headers, sales or byob event rows, a sales total and an impact insight. getItemViewType
 * maps each section subclass to an integer type. onCreateViewHolder inflates the matching layout
 * and view holder, and onBindViewHolder casts the holder back by the item's class.
 * HeaderItemDecoration uses isHeader, getHeaderLayout and bindHeaderData to draw sticky headers,
 * and bindHeaderData reuses EventHeaderViewHolder so pinned headers follow the same rules as
 * in-list ones. The three constructor callbacks are handed to the holders that raise them, and
 * list updates are diffed by SimpleDiffUtilCallback.
 */
package au.com.mitenor.aglenergydev.view.battery

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.toSpanned
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.battery.model.VirtualPowerPlantSection
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.widget.recyclerview.HeaderItemDecoration
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.applyThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.is24HourFormat
import au.com.mitenor.aglenergydev.view.util.isScreenReaderOn
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale

/**
 * The two find-out-more callbacks go only to the participation holder and receive the section's
 * link. onByobEventSelected goes only to byob event holders and receives the event's start and end
 * times.
 */
class VirtualPowerPlantListAdapter(
    private val onSalesFindOutMoreSelected: (WebUrl) -> Unit,
    private val onByobFindOutMoreSelected: (WebUrl) -> Unit,
    private val onByobEventSelected: (ZonedDateTime, ZonedDateTime) -> Unit
) : ListAdapter<VirtualPowerPlantSection, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()),
    HeaderItemDecoration.StickyHeaderInterface {

    /**
     * View type ids. Each must be distinct, and the values returned by getItemViewType must match
     * the branches of onCreateViewHolder, or creation throws.
     */
    companion object {
        private const val ITEM_TYPE_CURRENT_PERIOD_PARTICIPATION = 0
        private const val ITEM_TYPE_VPP_EVENT_HEADER = 1
        private const val ITEM_TYPE_VPP_SALES_EVENT = 2
        private const val ITEM_TYPE_VPP_BYOB_EVENT = 3
        private const val ITEM_TYPE_VPP_SALES_TOTAL = 4
        private const val ITEM_TYPE_VPP_SALES_IMPACT_INSIGHT = 5
    }

    /**
     * Binds the data into the given view so that its attributes become visible as a sticky header.
     *
     * @param header The view that should display header data.
     * @param headerPosition The position index of the header view.
     */
    override fun bindHeaderData(header: View, headerPosition: Int) {
        // Only an EventHeader is bound. For any other item at this position the header view is
        // left showing whatever it held before.
        val headerItem = getItem(headerPosition)
        if (headerItem is VirtualPowerPlantSection.EventHeader) {
            // Wraps the decoration's own header view in a new holder on every call, so its two
            // columns are shown or hidden by the same type check as list rows.
            EventHeaderViewHolder(header).bind(headerItem)
        }
    }

    /**
     * Return `true` when the item at the provided position counts as a header.
     *
     * @param itemPosition The position of the current item
     */
    override fun isHeader(itemPosition: Int) = getItemViewType(itemPosition) == ITEM_TYPE_VPP_EVENT_HEADER

    /**
     * Return the position of the view that should act as the very first "herald"
     * of a list of headers, purely used for reference.
     */
    override fun initialHeaderPosition() = ITEM_TYPE_VPP_EVENT_HEADER

    /**
     * Return the layout resource of the layout xml of the headers you
     * want to display.
     *
     * @param headerPosition The position of the item you want to use this header for.
     */
    override fun getHeaderLayout(headerPosition: Int) = R.layout.item_vpp_event_header

    /**
     * Return an integer value that corresponds to the View type to allow the RecyclerView
     * to recycle ViewHolders.
     *
     * @param position the position of the view
     */
    override fun getItemViewType(position: Int): Int {
        // Used as an expression with no else branch, so this when has to cover every section
        // subclass. A new subclass will not compile until it gets a type id here.
        return when (val section = getItem(position)) {
            is VirtualPowerPlantSection.CurrentPeriodParticipation -> {
                ITEM_TYPE_CURRENT_PERIOD_PARTICIPATION
            }
            is VirtualPowerPlantSection.EventHeader -> ITEM_TYPE_VPP_EVENT_HEADER
            is VirtualPowerPlantSection.Event -> {
                // Event is split again here because sales and byob events use different layouts
                // and holders.
                when (section) {
                    is VirtualPowerPlantSection.Event.Sales -> ITEM_TYPE_VPP_SALES_EVENT
                    is VirtualPowerPlantSection.Event.Byob -> ITEM_TYPE_VPP_BYOB_EVENT
                }
            }
            is VirtualPowerPlantSection.SalesTotal -> ITEM_TYPE_VPP_SALES_TOTAL
            is VirtualPowerPlantSection.ImpactInsight -> ITEM_TYPE_VPP_SALES_IMPACT_INSIGHT
        }
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ViewHolder.itemView] to reflect the item at the given
     * position.
     *
     * @param holder The view holder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having created the matching holder for this item's
        // class. If the two mappings drift apart, this line throws ClassCastException.
        when (val section = getItem(position)) {
            is VirtualPowerPlantSection.CurrentPeriodParticipation -> {
                (holder as CurrentPeriodParticipationViewHolder).bind(section)
            }
            is VirtualPowerPlantSection.EventHeader -> (holder as EventHeaderViewHolder).bind(section)
            is VirtualPowerPlantSection.Event.Sales -> (holder as SalesEventViewHolder).bind(section)
            is VirtualPowerPlantSection.Event.Byob -> (holder as ByobEventViewHolder).bind(section)
            is VirtualPowerPlantSection.SalesTotal -> (holder as SalesTotalViewHolder).bind(section)
            is VirtualPowerPlantSection.ImpactInsight -> (holder as ImpactInsightViewHolder).bind(section)
        }
    }

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every layout is inflated into parent through the inflate helper. The holder then looks
        // up its child views once, in its field initialisers.
        return when (viewType) {
            ITEM_TYPE_CURRENT_PERIOD_PARTICIPATION -> {
                CurrentPeriodParticipationViewHolder(
                    parent.inflate(R.layout.item_vpp_current_period_participation),
                    onSalesFindOutMoreSelected,
                    onByobFindOutMoreSelected
                )
            }
            ITEM_TYPE_VPP_EVENT_HEADER -> EventHeaderViewHolder(parent.inflate(R.layout.item_vpp_event_header))
            ITEM_TYPE_VPP_SALES_EVENT -> SalesEventViewHolder(parent.inflate(R.layout.item_vpp_sales_event))
            ITEM_TYPE_VPP_BYOB_EVENT -> ByobEventViewHolder(
                parent.inflate(R.layout.item_vpp_byob_event),
                onByobEventSelected
            )
            ITEM_TYPE_VPP_SALES_TOTAL -> SalesTotalViewHolder(parent.inflate(R.layout.item_vpp_sales_total))
            ITEM_TYPE_VPP_SALES_IMPACT_INSIGHT -> ImpactInsightViewHolder(parent.inflate(R.layout.item_vpp_impact_insight))
            else -> {
                // Reached only if a type id is returned that has no branch here.
                throw UnsupportedOperationException("Unsupported view type")
            }
        }
    }

    /**
     * Binds the current-period summary. Sales and Byob sections each build a different styled
     * sentence and pass their own link to their own callback.
     */
    class CurrentPeriodParticipationViewHolder(
        itemView: View,
        private val onSalesFindOutMoreSelected: (WebUrl) -> Unit,
        private val onByobFindOutMoreSelected: (WebUrl) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * The sentence TextView, the find-out-more link text and the container that holds both.
         */
        private val currentPeriodParticipation = itemView.findView<TextView>(
            R.id.current_period_participation
        )
        private val findOutMore = itemView.findView<TextView>(R.id.find_out_more)
        private val currentPeriodTitleContainer = itemView.findView<LinearLayout>(
            R.id.current_period_participation_container
        )

        fun bind(section: VirtualPowerPlantSection.CurrentPeriodParticipation) {
            if (section is VirtualPowerPlantSection.CurrentPeriodParticipation.Sales) {
                // Builds the sales sentence as: duration label, styled duration, plural day count,
                // impact label, styled dollar amount. Each styled piece carries its span before
                // being appended, and SPAN_INCLUSIVE_EXCLUSIVE keeps text appended after it from
                // picking up the style.
                currentPeriodParticipation.text = SpannableStringBuilder().apply {
                    append(itemView.resources.getString(R.string.vpp_sales_current_period_participation_duration))
                    append(SpannableString(section.duration).apply {
                        setSpan(
                            TextAppearanceSpan(itemView.context, R.style.TextAppearance_Subtitle1_White),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    })
                    // numOfDays is passed twice: first to choose the plural form, then as the
                    // format argument. For example, 1 selects the singular form and 3 the plural
                    // form, each with the number filled in.
                    append(
                        itemView.resources.getQuantityString(
                            R.plurals.vpp_sales_current_period_participation_total_duration,
                            section.numOfDays,
                            section.numOfDays
                        )
                    )
                    append(itemView.resources.getString(R.string.vpp_sales_current_period_participation_total_estimated_impact))
                    // The impact is formatted through the dollar_amount string before styling, so
                    // the span covers the whole formatted amount.
                    val dollarAmount = itemView.resources.getString(R.string.dollar_amount, section.impact)
                    append(SpannableString(dollarAmount).apply {
                        setSpan(
                            TextAppearanceSpan(itemView.context, R.style.TextAppearance_Subtitle1_White),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    })
                }
                // Passes the find-out-more text, the sky_blue_2 colour and the key
                // find_out_more_link to the helper, with a click action that sends this section's
                // findMoreLink to the sales callback.
                findOutMore.applyThemedCustomSpanWithClickListener(
                    itemView.context.getText(
                        R.string.vpp_sales_find_out_more
                    ).toSpanned(), R.color.sky_blue_2, arrayOf("find_out_more_link")
                ) { onSalesFindOutMoreSelected(section.findMoreLink) }
                // With a screen reader on, the whole container becomes clickable and opens the
                // same link. Otherwise the listener is removed, because a recycled holder would
                // still carry the one set by an earlier bind.
                if (itemView.context.isScreenReaderOn()) {
                    currentPeriodTitleContainer.setOnClickListener {
                        onSalesFindOutMoreSelected(section.findMoreLink)
                    }
                } else {
                    currentPeriodTitleContainer.removeOnClickListener()
                }
            } else if (section is VirtualPowerPlantSection.CurrentPeriodParticipation.Byob) {
                // The byob sentence is: times label, styled plural event count, then the maximum
                // event text.
                currentPeriodParticipation.text = SpannableStringBuilder().apply {
                    append(itemView.resources.getString(R.string.vpp_byob_current_period_participation_times))
                    // Same plural pattern as the day count: numOfEvents chooses the form and fills
                    // it in, so 0, 1 and 5 can each read differently.
                    val numOfTime = itemView.resources.getQuantityString(
                        R.plurals.vpp_byob_current_period_participation_num_of_times,
                        section.numOfEvents,
                        section.numOfEvents
                    )
                    append(SpannableString(numOfTime).apply {
                        setSpan(
                            TextAppearanceSpan(itemView.context, R.style.TextAppearance_Subtitle1_White),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    })
                    // maxEvents is only a format argument, so this text is not pluralised.
                    append(
                        itemView.resources.getString(
                            R.string.vpp_byob_current_period_participation_maximum,
                            section.maxEvents
                        )
                    )
                }
                // Same link set-up as the sales branch, but with the byob text and the byob
                // callback.
                findOutMore.applyThemedCustomSpanWithClickListener(
                    itemView.context.getText(
                        R.string.vpp_byob_find_out_more
                    ).toSpanned(), R.color.sky_blue_2, arrayOf("find_out_more_link")
                ) { onByobFindOutMoreSelected(section.findMoreLink) }
                // Same rule as the sales branch: the container is clickable only while a screen
                // reader is on, and its listener is cleared otherwise.
                if (itemView.context.isScreenReaderOn()) {
                    currentPeriodTitleContainer.setOnClickListener {
                        onByobFindOutMoreSelected(section.findMoreLink)
                    }
                } else {
                    currentPeriodTitleContainer.removeOnClickListener()
                }
            }

            // Built after either branch from the text just set, so the container is announced as
            // one sentence followed by the link text.
            val contentDescription = "${currentPeriodParticipation.text} ${findOutMore.text}"
            currentPeriodTitleContainer.contentDescription = contentDescription
            // Lets accessibility services reach the clickable spans inside the find-out-more text.
            ViewCompat.enableAccessibleClickableSpanSupport(findOutMore)
        }
    }

    class EventHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val eventDurationHeader = itemView.findView<TextView>(R.id.event_duration_header)
        private val eventImpactHeader = itemView.findView<TextView>(R.id.event_impact_header)

        fun bind(section: VirtualPowerPlantSection.EventHeader) {
            // The duration and impact columns are shown only for SALES headers. Any other header
            // type hides both.
            eventDurationHeader.isVisible = section.type == VirtualPowerPlantSection.EventHeader.Type.SALES
            eventImpactHeader.isVisible = section.type == VirtualPowerPlantSection.EventHeader.Type.SALES
        }
    }

    class SalesEventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val eventDuration = itemView.findView<TextView>(R.id.event_duration)
        private val eventImpact = itemView.findView<TextView>(R.id.event_impact)
        private val eventDay = itemView.findView<TextView>(R.id.event_day)
        /**
         * English abbreviated day and month, for example "Mon 3 Jun", used when the event is
         * neither today nor yesterday.
         */
        private val dayFormatter = DateTimeFormatter.ofPattern("eee d MMM", Locale.ENGLISH)
        /**
         * Looks up the id current_period_participation_container in this row's layout. It is used
         * only to carry the row's spoken description.
         */
        private val salesEventContainer = itemView.findView<ConstraintLayout>(R.id.current_period_participation_container)

        fun bind(section: VirtualPowerPlantSection.Event.Sales) {
            // Counts whole days from eventDay to now in the section's time zone. The count is
            // narrowed to Int, and any value other than 0 or 1, including a negative one, shows
            // the formatted date.
            val numberOfDays = ChronoUnit.DAYS.between(
                section.eventDay, ZonedDateTime.now(section.timeZone)
            ).toInt()

            eventDay.text = when (numberOfDays) {
                0 -> itemView.resources.getString(R.string.vpp_today)
                1 -> itemView.resources.getString(R.string.vpp_yesterday)
                else -> section.eventDay.format(dayFormatter)
            }
            eventDuration.text = section.duration
            eventImpact.text = itemView.resources.getString(R.string.dollar_amount, section.impact)
            // The content description is filled from the texts just set, so the spoken row matches
            // what is displayed.
            salesEventContainer.contentDescription = itemView.resources.getString(
                R.string.vpp_sales_event_content_description,
                eventDay.text,
                eventDuration.text,
                eventImpact.text
            )
        }
    }

    /**
     * Binds a byob event row. Tapping the row reports the event's start and end to the adapter's
     * callback.
     */
    class ByobEventViewHolder(itemView: View, private val onByobEventSelected: (ZonedDateTime, ZonedDateTime) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        private val eventDay = itemView.findView<TextView>(R.id.event_day)
        private val eventTime = itemView.findView<TextView>(R.id.event_time)
        private val divider = itemView.findView<View>(R.id.divider)
        /**
         * English weekday, day, month and year, for example "Tue, 4 Jun 2024".
         */
        private val dayFormatter = DateTimeFormatter.ofPattern("eee, d MMM yyyy", Locale.ENGLISH)
        /**
         * The 12- or 24-hour pattern is chosen once, from the device setting when the holder is
         * created. Holders that already exist keep their pattern if the setting later changes.
         */
        private val timeFormatter =
            DateTimeFormatter.ofPattern(
                if (itemView.context.is24HourFormat()) "HH:mm" else "h:mm a",
                Locale.ENGLISH
            )

        fun bind(section: VirtualPowerPlantSection.Event.Byob) {
            // Counts calendar days from the event start date to today in the section's time zone.
            val now = ZonedDateTime.now(section.timeZone)
            // The start is moved into now's zone before taking its date, so both dates come from
            // the same zone. For example, a start at 23:30 on the previous date and now at 00:10
            // gives 1, which shows Yesterday.
            val numberOfDays = ChronoUnit.DAYS.between(
                section.startDateTime.withZoneSameInstant(now.zone).toLocalDate(), now.toLocalDate()
            ).toInt()

            eventDay.text = when (numberOfDays) {
                0 -> itemView.resources.getString(R.string.vpp_today)
                1 -> itemView.resources.getString(R.string.vpp_yesterday)
                else -> section.startDateTime.format(dayFormatter)
            }
            eventTime.isVisible = section.showTime
            // The time text is set even when showTime hides it, so the view never keeps a time
            // from an earlier binding.
            eventTime.text = section.startDateTime.format(timeFormatter)
            // The divider is hidden under the last byob row only.
            divider.isVisible = !section.isLast
            // A new listener is set on each bind so it captures this section's start and end
            // rather than those of a recycled item.
            itemView.setOnClickListener {
                onByobEventSelected(section.startDateTime, section.endDateTime)
            }
        }

        companion object {
            /**
             * Calls the holder's callback with the section's start and end, the same values the
             * row's click listener sends.
             */
            @JvmStatic
            fun onByobEventClick(holder: ByobEventViewHolder, section: VirtualPowerPlantSection.Event.Byob, view: View) {
                holder.onByobEventSelected(section.startDateTime, section.endDateTime)
            }
        }
    }

    /**
     * Binds the sales totals row: total duration, total bill impact and a matching spoken
     * description.
     */
    class SalesTotalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val totalDuration = itemView.findView<TextView>(R.id.total_duration)
        private val totalImpact = itemView.findView<TextView>(R.id.total_bill_impact)
        private val salesTotalContainer = itemView.findView<ConstraintLayout>(
            R.id.current_period_participation_container
        )

        fun bind(section: VirtualPowerPlantSection.SalesTotal) {
            totalDuration.text = section.totalDuration
            // The total impact uses the same dollar_amount format as the event rows and the
            // summary.
            totalImpact.text = itemView.resources.getString(R.string.dollar_amount, section.totalImpact)
            // The two displayed texts are used as format arguments so the container reads both as
            // one description.
            salesTotalContainer.contentDescription = itemView.resources.getString(
                R.string.vpp_sales_total_events_content_description,
                totalDuration.text,
                totalImpact.text
            )
        }
    }

    class ImpactInsightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Full English month then day, for example "July 1", used for the contract year start
         * date.
         */
        private val formatter = DateTimeFormatter.ofPattern("MMMM d", Locale.ENGLISH)

        /**
         * The row's root view is cast to TextView, so this layout's root must be a TextView. The
         * text is: this-year label, styled amount, last-year label, styled amount, then the
         * commencement sentence.
         */
        fun bind(section: VirtualPowerPlantSection.ImpactInsight) {
            (itemView as TextView).text = SpannableStringBuilder().apply {
                append(itemView.resources.getString(R.string.vpp_sales_impact_insight_this_year))
                val thisYearAmount = itemView.resources.getString(R.string.dollar_amount, section.thisContractYearImpact)
                // This year's amount gets the Subtitle2 style, a smaller style than the Subtitle1
                // used in the summary row.
                append(SpannableString(thisYearAmount).apply {
                    setSpan(
                        TextAppearanceSpan(itemView.context, R.style.TextAppearance_Subtitle2_White),
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                append(itemView.resources.getString(R.string.vpp_sales_impact_insight_last_year))
                val lastYearAmount = itemView.resources.getString(R.string.dollar_amount, section.lastContractYearImpact)
                // Styled the same way as this year's amount. The exclusive end keeps the
                // commencement text appended next unstyled.
                append(SpannableString(lastYearAmount).apply {
                    setSpan(
                        TextAppearanceSpan(itemView.context, R.style.TextAppearance_Subtitle2_White),
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                // Only this year's contract start date is shown, formatted with the month-day
                // formatter above.
                append(
                    itemView.resources.getString(
                        R.string.vpp_sales_impact_insight_contract_year_commencement,
                        section.thisContractYearStartDate.format(formatter)
                    )
                )
            }
        }
    }
}
