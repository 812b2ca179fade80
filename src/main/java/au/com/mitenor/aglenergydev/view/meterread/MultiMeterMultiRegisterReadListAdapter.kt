/*
 * Shows a meter's sections as a RecyclerView list with three row kinds: a meter number heading, a
 * tappable register card and a "how to read" help row. getItemViewType maps each MeterSection
 * subtype to an int. onCreateViewHolder inflates the layout for that int and hands the matching
 * constructor callback to the holder. onBindViewHolder casts the holder back by the same subtype.
 * ListAdapter diffs each submitted list through SimpleDiffUtilCallback, and taps reach the caller
 * only through the two callbacks.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.meterread.model.MeterSection
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate

/**
 * onRegisterSelected receives the meter number with the tapped register; onHowToReadSelected
 * receives the help row's link.
 */
class MultiMeterMultiRegisterReadListAdapter(
    private val onRegisterSelected: (String, Meter.Register) -> Unit,
    private val onHowToReadSelected: (WebUrl) -> Unit
) : ListAdapter<MeterSection, RecyclerView.ViewHolder>(
    SimpleDiffUtilCallback<MeterSection>()
) {

    private companion object {
        const val INITIAL_LIST_ITEM = 0

        /**
         * These view type ints must stay distinct and match both getItemViewType and
         * onCreateViewHolder.
         */
        const val ITEM_TYPE_METER_NUMBER = 0
        const val ITEM_TYPE_METER_REGISTER = 1
        const val ITEM_TYPE_METER_HELP = 2
    }

    /**
     * The when has no else branch, so it must cover every MeterSection subtype; adding a subtype
     * requires a new type constant here and a branch in both other overrides.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is MeterSection.Header -> ITEM_TYPE_METER_NUMBER
            is MeterSection.Register -> ITEM_TYPE_METER_REGISTER
            is MeterSection.Help -> ITEM_TYPE_METER_HELP
        }
    }

    /**
     * The casts hold only while this subtype mapping agrees with getItemViewType; a mismatch
     * throws ClassCastException at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is MeterSection.Header -> (holder as MeterNumberViewHolder).bind(item, position)
            is MeterSection.Register -> (holder as MeterRegisterViewHolder).bind(item)
            is MeterSection.Help -> (holder as MeterHelpViewHolder).bind(item)
        }
    }

    /**
     * Any view type outside the three constants throws UnsupportedOperationException instead of
     * returning a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_METER_NUMBER -> MeterNumberViewHolder(
                parent.inflate(R.layout.item_ssmr_meter_number)
            )
            ITEM_TYPE_METER_REGISTER -> MeterRegisterViewHolder(
                parent.inflate(R.layout.item_ssmr_meter_register),
                onRegisterSelected
            )
            ITEM_TYPE_METER_HELP -> MeterHelpViewHolder(
                parent.inflate(R.layout.item_ssmr_meter_how_to_read),
                onHowToReadSelected
            )
            else -> throw UnsupportedOperationException("View Type ($viewType) not supported")
        }
    }

    class MeterRegisterViewHolder(
        itemView: View,
        private val onRegisterSelected: (String, Meter.Register) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val lastReading = itemView.findView<TextView>(R.id.meter_reading)
        private val registerVisualState: TextView = itemView.findView(R.id.meter_reading_state)
        private val register: CardView = itemView.findView(R.id.meter_card)

        /**
         * Holders are recycled, so the drawable and colours are reset before the state is applied.
         * Without the reset, a READY_TO_SUBMIT row's tick and black text would carry over onto a
         * reused UNCHANGED or ERROR row.
         */
        fun bind(item: MeterSection.Register) {
            registerVisualState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            registerVisualState.setTextColor(
                itemView.resources.getColor(
                    R.color.ocean_blue,
                    null
                )
            )
            lastReading.setTextColor(itemView.resources.getColor(R.color.grey_5, null))
            lastReading.text = item.register.lastMeterRead

            // The listener is replaced on every bind so that it captures the current item, not the
            // one from an earlier bind of this holder.
            register.setOnClickListener {
                onRegisterSelected(
                    item.meterNumber,
                    item.register
                )
            }

            // Only READY_TO_SUBMIT changes the look; UNCHANGED and ERROR only change the label
            // text and keep the reset colours.
            when (item.register.state) {
                Meter.Register.State.UNCHANGED -> {
                    registerVisualState.text =
                        itemView.resources.getString(R.string.multi_ssmr_register_unchanged)
                }
                Meter.Register.State.READY_TO_SUBMIT -> {
                    registerVisualState.text =
                        itemView.resources.getString(R.string.multi_ssmr_register_ready_to_submit)
                    registerVisualState.setTextColor(
                        itemView.resources.getColor(
                            R.color.black,
                            null
                        )
                    )
                    lastReading.setTextColor(itemView.resources.getColor(R.color.black, null))
                    registerVisualState.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_tick_success
                        ), null, null, null
                    )
                    // The first compound drawable is the left one set just above, so the tick is
                    // tinted green.
                    registerVisualState.compoundDrawables.first().setTint(
                        itemView.resources.getColor(
                            R.color.daintree_green,
                            null
                        )
                    )
                }
                Meter.Register.State.ERROR -> {
                    registerVisualState.text =
                        itemView.resources.getString(R.string.multi_ssmr_register_error)
                }
            }
        }

        /**
         * Calls the same callback as the card's click listener, with the holder passed in
         * explicitly.
         */
        companion object {
            @JvmStatic
            fun onRegisterClick(holder: MeterRegisterViewHolder, item: MeterSection.Register, view: View) {
                holder.onRegisterSelected(item.meterNumber, item.register)
            }
        }
    }

    class MeterNumberViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val meterNumber = itemView.findView<TextView>(R.id.meter_number)

        /**
         * Builds "<label> <number>" with only the number in bold. Leading zeros are trimmed, so
         * "000123" shows as "123", and an all-zero number shows no digits.
         */
        fun bind(item: MeterSection.Header, position: Int) {
            meterNumber.text = SpannableStringBuilder(
                itemView.resources.getString(
                    R.string.multi_ssmr_meter_number,
                )
            ).append(
                " "
            ).append(
                item.meterNumber.trimStart('0'), StyleSpan(Typeface.BOLD), SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Only the first row in the list has its top margin cleared.
            if (position == INITIAL_LIST_ITEM) {
                val params = meterNumber.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = 0
                meterNumber.layoutParams = params
            }
        }
    }

    class MeterHelpViewHolder(
        itemView: View,
        private val onHowToReadSelected: (WebUrl) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val howToReadContainer = itemView.findView<FrameLayout>(
            R.id.multi_meter_multi_register_read_how_to_container
        )

        /**
         * The link is read from the item bound at tap time, because the listener is set again on
         * each bind.
         */
        fun bind(item: MeterSection.Help) {
            howToReadContainer.setOnClickListener {
                onHowToReadSelected(item.helpLink)
            }
        }

        companion object {
            @JvmStatic
            fun onHelpClick(holder: MeterHelpViewHolder, item: MeterSection.Help, view: View) {
                holder.onHowToReadSelected(item.helpLink)
            }
        }
    }

}
