/*
 * Renders a list of bill actions as RecyclerView rows. Each BillAction subtype maps to a view
 * type, which picks the layout and holder, and binding casts the item back to that subtype. Header
 * rows show a resource or telco title, and energy headers can add a smoothing amount. Button rows
 * share ActionViewHolder, which sets the label, the trailing arrow, the divider and the click. The
 * three click callbacks come in at construction and go to the button holders when they are
 * created, and list updates arrive through ListAdapter's submitList.
 */
package au.com.mitenor.aglenergydev.view.billing.billinglist

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.billing.model.BillAction
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

class BillActionAdapter(
        private val onSmoothingDetailSelected: () -> Unit,
        private val onMakePaymentSelected: () -> Unit,
        private val onPaymentAssistanceSelected: () -> Unit
) :
        ListAdapter<BillAction, ViewHolder>(
                SimpleDiffUtilCallback()
        ) {

    /**
     * View type ids only need to be distinct, since getItemViewType and onCreateViewHolder are
     * their only users.
     */
    companion object {
        private const val ITEM_TYPE_ENERGY_HEADER = 0
        private const val ITEM_TYPE_PAYMENT = 1
        private const val ITEM_TYPE_ENERGY_SMOOTHING = 2
        private const val ITEM_TYPE_TELCO_HEADER = 3
        private const val ITEM_TYPE_PAYMENT_ASSISTANCE = 4
    }

    /**
     * The when expression has no else branch, so a new BillAction subtype will not compile until
     * it gets a view type here and a holder below.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is BillAction.Header.Energy -> ITEM_TYPE_ENERGY_HEADER
            is BillAction.MakePayment -> ITEM_TYPE_PAYMENT
            is BillAction.SmoothingDetail -> ITEM_TYPE_ENERGY_SMOOTHING
            is BillAction.Header.Telco -> ITEM_TYPE_TELCO_HEADER
            is BillAction.PaymentAssistance -> ITEM_TYPE_PAYMENT_ASSISTANCE
        }
    }

    /**
     * Each cast relies on getItemViewType having created the matching holder for this position; if
     * the two mappings disagree, the cast throws ClassCastException. A holder of any other class
     * is left unbound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val action = getItem(position)
        when {
            holder is EnergyHeaderViewHolder -> {
                val header = action as BillAction.Header.Energy
                holder.bind(header.resourceType, header.amount)
            }
            holder is TelcoHeaderViewHolder -> holder.bind(action as BillAction.Header.Telco)
            holder is MakePaymentViewHolder -> holder.bind(action as BillAction.MakePayment)
            holder is SmoothingViewHolder -> holder.bind(action as BillAction.SmoothingDetail)
            holder is PaymentAssistanceViewHolder -> holder.bind(action as BillAction.PaymentAssistance)
        }
    }

    /**
     * Both header types share one header layout and all three button types share one button
     * layout; only the holder class differs. An id with no case here throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        ITEM_TYPE_ENERGY_HEADER ->
            EnergyHeaderViewHolder(parent.inflate(R.layout.item_action_header))
        ITEM_TYPE_TELCO_HEADER ->
            TelcoHeaderViewHolder(parent.inflate(R.layout.item_action_header))
        ITEM_TYPE_PAYMENT ->
            MakePaymentViewHolder(
                    parent.inflate(R.layout.item_action_button),
                    onMakePaymentSelected
            )
        ITEM_TYPE_ENERGY_SMOOTHING ->
            SmoothingViewHolder(
                    parent.inflate(R.layout.item_action_button),
                    onSmoothingDetailSelected
            )
        ITEM_TYPE_PAYMENT_ASSISTANCE ->
            PaymentAssistanceViewHolder(
                    parent.inflate(R.layout.item_action_button),
                    onPaymentAssistanceSelected
            )
        else -> {
            throw UnsupportedOperationException("View Type ($viewType) not supported")
        }
    }

    class EnergyHeaderViewHolder(itemView: View) : ViewHolder(itemView) {

        /**
         * A US-locale currency format puts a dollar sign and two decimals on the amount, so 12.5
         * becomes "$12.50".
         */
        private val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US)

        private val title = itemView.findView<TextView>(R.id.action_header_title)
        private val subtitle = itemView.findView<TextView>(R.id.action_header_subtitle)

        /**
         * A null amount means there is no smoothing figure: the title keeps the larger margin and
         * no subtitle text is produced.
         */
        fun bind(resourceType: ResourceType, amount: Double?) {

            // Gas gets its own title, and every other ResourceType falls through to the
            // electricity title.
            val resource = itemView.context.getString(
                    when (resourceType) {
                        is ResourceType.Gas -> R.string.resource_title_gas
                        // default to electricity in fail case
                        else -> R.string.resource_title_electricity
                    }
            )
            title.text = itemView.context.resources.getString(
                    R.string.billing_action_title,
                    resource
            )

            // Smaller bottom margin when a smoothing subtitle follows the title
            title.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // With an amount, the margin is 8dp to sit close to the subtitle; without one it
                // is 16dp.
                bottomMargin = amount?.let {
                    title.dpToPx(8)
                } ?: title.dpToPx(16)
            }

            // A negative amount is shown with the credit wording and its absolute value, so -25.0
            // formats as "$25.00" in the credit string. Zero and positive amounts use the plain
            // smoothing wording.
            val smoothingSubtitle = amount?.let {
                if (it < 0) {
                    itemView.context.resources.getString(
                            R.string.billing_action_title_bill_smoothing_credit,
                            currencyFormatter.format(abs(it))
                    )
                } else {
                    itemView.context.resources.getString(
                            R.string.billing_action_title_bill_smoothing,
                            currencyFormatter.format(it)
                    )
                }
            }

            subtitle.visibilityWithText(smoothingSubtitle)
        }
    }

    class TelcoHeaderViewHolder(itemView: View) : ViewHolder(itemView) {

        private val title = itemView.findView<TextView>(R.id.action_header_title)
        private val subtitle = itemView.findView<TextView>(R.id.action_header_subtitle)

        /**
         * Returns null when the nbn trademark text is missing from the title, so bind falls back
         * to the plain string. Only the first occurrence is styled because indexOf stops at the
         * first match.
         */
        private fun getTelcoTitleSpan(
                context: Context,
                title: String
        ): SpannableString? {
            val nbnIdentifier = context.resources.getString(R.string.billing_list_nbn_tm)
            val nbnIdentifierIndex = title.indexOf(nbnIdentifier)
            if (nbnIdentifierIndex == -1) {
                return null
            }
            // Apply a separate text appearance to the nbn trademark text
            val spannable = SpannableString(title)
            // The span covers exactly the trademark characters. With inclusive-inclusive flags,
            // text later inserted at either edge also takes the style.
            spannable.setSpan(
                    TextAppearanceSpan(context, R.style.TextAppearance_Subtitle1_Grey6),
                    nbnIdentifierIndex,
                    nbnIdentifierIndex + nbnIdentifier.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            return spannable
        }

        fun bind(item: BillAction.Header.Telco) {
            val titleText =
                    title.context.resources.getString(R.string.billing_action_title, item.title)
            // The title is built from the shared title format first, so the trademark is searched
            // for in the final displayed text.
            this.title.text = getTelcoTitleSpan(itemView.context, titleText) ?: titleText

            // Add more space between this title and the next section
            this.title.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = this@TelcoHeaderViewHolder.title.dpToPx(16)
            }
            // Telco headers never show a subtitle, so it is hidden on every bind.
            subtitle.visibility = View.GONE
        }
    }

    /**
     * The listener is fixed when the holder is created, so each subclass always fires the callback
     * given to onCreateViewHolder, whatever item it is later bound to.
     */
    open class ActionViewHolder(itemView: View, val listener: () -> Unit) :
            ViewHolder(itemView) {

        private val title = itemView.findView<TextView>(R.id.action_label)
        private val divider = itemView.findView<View>(R.id.divider)

        fun bind(
                @StringRes titleRes: Int,
                showActionArrow: Boolean = false,
                showDivider: Boolean = false
        ) {
            this.title.setText(titleRes)
            // Both branches set the drawables so that a recycled row never keeps an arrow left
            // over from a previous item.
            when (showActionArrow) {
                true -> this.title.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        AppCompatResources.getDrawable(
                                this.title.context,
                                R.drawable.ic_bill_action_arrow
                        ),
                        null
                )
                false -> this.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            // The click listener is set again on each bind; it always calls the same listener held
            // by this holder.
            itemView.setOnClickListener { listener() }
            divider.visibility = when (showDivider) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
    }

    class MakePaymentViewHolder(
            itemView: View,
            listener: () -> Unit
    ) : ActionViewHolder(itemView, listener) {

        /**
         * Energy payment rows show a divider unless they are last and have no arrow. Telco payment
         * rows show an arrow and never a divider.
         */
        fun bind(item: BillAction.MakePayment) {
            when (item) {
                is BillAction.MakePayment.Energy -> bind(
                        titleRes = R.string.billing_action_list_make_a_payment,
                        showDivider = !item.isLast
                )
                is BillAction.MakePayment.Telco -> bind(
                        titleRes = R.string.billing_action_list_make_a_payment,
                        showActionArrow = true
                )
            }
        }
    }

    class SmoothingViewHolder(
            itemView: View,
            listener: () -> Unit
    ) : ActionViewHolder(itemView, listener) {

        /**
         * Smoothing rows always show an arrow and draw a divider unless they are the last item.
         */
        fun bind(item: BillAction.SmoothingDetail) {
            bind(
                    titleRes = R.string.billing_action_list_view_my_account,
                    showDivider = !item.isLast,
                    showActionArrow = true
            )
        }
    }

    class PaymentAssistanceViewHolder(
            itemView: View,
            listener: () -> Unit
    ) : ActionViewHolder(itemView, listener) {

        /**
         * Payment assistance rows never show an arrow; the divider again depends on isLast.
         */
        fun bind(item: BillAction.PaymentAssistance) {
            bind(
                    titleRes = R.string.billing_action_list_payment_assistance,
                    showActionArrow = false,
                    showDivider = !item.isLast
            )
        }
    }
}
