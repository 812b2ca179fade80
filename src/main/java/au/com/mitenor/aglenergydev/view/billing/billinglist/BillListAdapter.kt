/*
 * Renders the billing screen's RecyclerView from a list of BillSection items, drawing each as a
 * header, sub-header, bill card, property card, past-bill card or error card. getItemViewType maps
 * each BillSection subtype to one of the companion's int constants, onCreateViewHolder inflates
 * the matching layout and holder for that constant, and onBindViewHolder casts the item back to
 * the subtype its holder expects. The constructor's callbacks reach the holders in two ways: click
 * callbacks are passed on every bind, while the two error holders receive theirs once at
 * construction. File-level helpers below the class build the telco title span, pick the energy
 * title string and set card margins.
 */
package au.com.mitenor.aglenergydev.view.billing.billinglist

import android.content.Context
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.billing.model.Contract
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.billing.model.BillSection
import au.com.mitenor.aglenergydev.view.billing.model.ProductType
import au.com.mitenor.aglenergydev.view.common.binding.setActionableCardElevation
import au.com.mitenor.aglenergydev.view.common.binding.setCardBackground
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.applyThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getDrawableFromAttrRes
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.intDimen
import au.com.mitenor.aglenergydev.view.util.isScreenReaderOn
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/**
 * The click callbacks are held here and handed to holders, so holders never keep a reference to
 * the adapter. The two telco error callbacks default to no-ops, so callers without a telco error
 * screen can omit them.
 */
class BillListAdapter(
    private val onPropertySelected: (property: BillListProperty) -> Unit,
    private val onBillSelected: (property: BillListProperty, contractNumber: String, billId: String?) -> Unit,
    private val onEnergyBillSelected: (account: BillListProperty.EnergyAccounts.Success.Account.EnergyAccount, contract: Contract) -> Unit,
    private val onPastBillSelected: (billId: String) -> Unit,
    private val onTelcoMessageLinkSelected: () -> Unit = {},
    private val onTelcoErrorDisplay: () -> Unit = {},
    private val onErrorMessageUsLinkSelected: (productType: ProductType, messagingEntryPoint: String) -> Unit,
    private val onErrorDisplay: (productType: ProductType) -> Unit,
) : ListAdapter<BillSection, RecyclerView.ViewHolder>(SimpleDiffUtilCallback<BillSection>()) {

    // Each item's ID comes from its hashCode, so two equal items always produce the same ID.
    override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

    // This when has no else branch, so it compiles only while it covers every BillSection subtype.
    // A new subtype must get a case here, a constant in the companion and a branch in
    // onCreateViewHolder.
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is BillSection.Header -> Companion.ITEM_TYPE_HEADER
        is BillSection.SubHeader -> Companion.ITEM_TYPE_SUB_HEADER
        is BillSection.EnergyBill -> Companion.ITEM_TYPE_ENERGY_BILL
        is BillSection.EnergyAccountBill -> Companion.ITEM_TYPE_ENERGY_ACCOUNT_BILL
        is BillSection.TelecommunicationsBill -> Companion.ITEM_TYPE_TELECOMMUNICATIONS_BILL
        is BillSection.Property -> Companion.ITEM_TYPE_PROPERTY
        is BillSection.BillError -> Companion.ITEM_TYPE_ERROR
        is BillSection.PastBill -> Companion.ITEM_TYPE_PAST_BILL
        is BillSection.BillErrorRefactored -> Companion.ITEM_TYPE_ERROR_REFACTORED
    }

    // Each cast below is only valid because getItemViewType and onCreateViewHolder pair every
    // subtype with exactly one holder class. If a constant were mapped to the wrong holder, the
    // cast would throw ClassCastException at bind time.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val billSection = getItem(position)
        when (holder) {
            is HeaderViewHolder -> holder.bind(
                item = billSection as BillSection.Header,
            )

            is SubHeaderViewHolder -> holder.bind(
                item = billSection as BillSection.SubHeader,
            )

            is EnergyBillViewHolder -> holder.bind(
                item = billSection as BillSection.EnergyBill,
                onBillSelected = onBillSelected,
            )

            is EnergyAccountBillViewHolder -> holder.bind(
                item = billSection as BillSection.EnergyAccountBill,
                onEnergyBillSelected = onEnergyBillSelected,
            )

            is TelecommunicationsBillViewHolder -> holder.bind(
                item = billSection as BillSection.TelecommunicationsBill,
                onBillSelected = onBillSelected,
            )

            is PropertyViewHolder -> holder.bind(
                item = billSection as BillSection.Property,
                onPropertySelected = onPropertySelected,
            )

            is PastBillViewHolder -> holder.bind(
                item = billSection as BillSection.PastBill,
                onPastBillSelected = onPastBillSelected,
            )

            is TelcoErrorViewHolder -> holder.bind(
                item = billSection as BillSection.BillError,
            )

            is ErrorViewHolderRefactored -> holder.bind(
                item = billSection as BillSection.BillErrorRefactored,
            )
        }
    }

    // Five view types (energy bill, telco bill, property, energy account bill, past bill) inflate
    // the same contract layout and differ only in how their holder fills it. Any view ID a holder
    // looks up must therefore exist in that one shared layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        Companion.ITEM_TYPE_HEADER -> HeaderViewHolder(
            itemView = parent.inflate(R.layout.item_bill_section_header),
        )

        Companion.ITEM_TYPE_SUB_HEADER -> SubHeaderViewHolder(
            itemView = parent.inflate(R.layout.item_bill_section_sub_header),
        )

        Companion.ITEM_TYPE_ENERGY_BILL -> EnergyBillViewHolder(
            itemView = parent.inflate(R.layout.item_bill_section_contract),
        )

        Companion.ITEM_TYPE_TELECOMMUNICATIONS_BILL -> TelecommunicationsBillViewHolder(
            itemView = parent.inflate(R.layout.item_bill_section_contract),
        )

        Companion.ITEM_TYPE_PROPERTY -> PropertyViewHolder(
            itemView = parent.inflate(R.layout.item_bill_section_contract),
        )

        // The telco error holder receives its callbacks here rather than in bind, because its
        // display callback runs in the holder's init block.
        Companion.ITEM_TYPE_ERROR -> TelcoErrorViewHolder(
            itemView = parent.inflate(R.layout.item_bill_section_error),
            onTelcoMessageLinkSelected = onTelcoMessageLinkSelected,
            onTelcoErrorDisplay = onTelcoErrorDisplay,
        )

        // This holder also receives its callbacks at construction, because its companion click
        // helper reaches the message-us callback through the holder instance.
        Companion.ITEM_TYPE_ERROR_REFACTORED -> ErrorViewHolderRefactored(
            itemView = parent.inflate(R.layout.item_bill_section_error_refactored),
            onErrorMessageUsLinkSelected = onErrorMessageUsLinkSelected,
            onErrorDisplay = onErrorDisplay,
        )

        Companion.ITEM_TYPE_ENERGY_ACCOUNT_BILL -> EnergyAccountBillViewHolder(
            itemView = parent.inflate(R.layout.item_bill_section_contract),
        )

        Companion.ITEM_TYPE_PAST_BILL -> PastBillViewHolder(
            itemView = parent.inflate(R.layout.item_bill_section_contract),
        )

        else -> throw UnsupportedOperationException("View Type ($viewType) not supported")
    }

    /******************
     * View Holders
     ******************/
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder and reused on every bind of a recycled item.
         */
        private val divider: View = itemView.findView(R.id.bill_section_header_section_divider)
        private val title: TextView = itemView.findView(R.id.bill_section_header_title)

        fun bind(item: BillSection.Header) {
            // The divider is hidden above the first header and above any header with no title, so
            // a list never opens with a separator. A titled header that is not first shows one.
            divider.visibility = if (item.title.isNullOrEmpty() || item.isFirst) GONE else VISIBLE
            title.visibilityWithText(value = item.title)
            // The cast assumes the parent supplied MarginLayoutParams. Assigning the modified
            // params back to layoutParams is what makes the view lay itself out again with the new
            // bottom margin.
            title.layoutParams = (title.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = title.context.intDimen(
                    dimen = if (item.extraMargin) {
                        R.dimen.billing_list_header_margin_bottom_extra
                    } else {
                        R.dimen.billing_list_header_margin_bottom_default
                    },
                )
            }

        }

    }

    class SubHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val subHeaderContainer: ViewGroup =
            itemView.findView(R.id.billing_sub_header_container)
        private val divider: View =
            itemView.findView(R.id.bill_section_sub_header_section_divider)
        private val subHeaderFlow: Flow =
            itemView.findView(R.id.billing_sub_header_flow)
        private val title: TextView = itemView.findView(R.id.bill_section_sub_header_title)
        private val value: TextView = itemView.findView(R.id.bill_section_sub_header_value)

        fun bind(item: BillSection.SubHeader) {
            // hasTitle is false for the first sub-header even when it has a title. It controls
            // both the divider and the flow's top margin: title "x" with isFirst true gives no
            // divider and a top margin of 0.
            val hasTitle = item.title.isNullOrEmpty().not() && item.isFirst.not()
            divider.apply {
                visibility = if (hasTitle) VISIBLE else GONE
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // With fullDivider the divider starts at the container edge. Otherwise it is
                    // inset by the sub-header divider dimension.
                    marginStart = if (item.fullDivider) {
                        0
                    } else {
                        context.intDimen(
                            dimen = R.dimen.billing_list_sub_header_divider_margin,
                        )
                    }
                }
            }

            title.visibilityWithText(value = item.title)
            value.visibilityWithText(value = item.value)

            // When a label exists, the whole container is announced as that label and the title is
            // kept out of accessibility traversal so it is not read twice. When the label is null,
            // both properties are left as they were.
            item.accessibilityLabel?.let {
                subHeaderContainer.contentDescription = it
                title.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }

            subHeaderFlow.apply {

                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The flow is pushed down only when the divider is shown, so that the divider
                    // gets spacing below it.
                    topMargin = if (hasTitle) {
                        itemView.context.intDimen(
                            dimen = R.dimen.pad_medium_16,
                        )
                    } else {
                        0
                    }
                }
            }
        }
    }

    // Binds an energy contract card and works out the direct-debit countdown from the item's next
    // payment date at bind time.
    class EnergyBillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.bill_item_icon_image)
        private val title: TextView = itemView.findView(R.id.bill_item_title)
        private val directDebit: TextView = itemView.findView(R.id.bill_item_direct_debit_text)
        private val period: TextView = itemView.findView(R.id.bill_item_period)
        private val amount: TextView = itemView.findView(R.id.bill_item_amount)
        private val action: TextView = itemView.findView(R.id.bill_item_action)
        private val billContainer: ConstraintLayout = itemView.findView(R.id.bill_item_container)
        private val billCard: CardView = itemView.findView(R.id.bill_card)

        fun bind(
            item: BillSection.EnergyBill,
            onBillSelected: (property: BillListProperty, contractNumber: String, billId: String?) -> Unit,
        ) {
            // The icon value is converted to an Int and used as a drawable resource ID. When it is
            // null, the image view is left unchanged.
            item.icon?.let { icon.setImageResource(it.toInt()) }

            // getTitle turns the resource type and hasBill into one of four string resources:
            // electricity or gas, each with or without a bill.
            title.text = itemView.resources.getString(item.resourceType.getTitle(item.hasBill))
            period.visibilityWithText(value = item.status)

            action.visibilityWithText(value = item.action)
            action.setTextColor(
                ContextCompat.getColor(itemView.context, item.actionTextColor),
            )
            amount.visibilityWithText(value = item.amount)
            amount.setTextColor(
                ContextCompat.getColor(itemView.context, item.amountTextColor),
            )
            // directDebitText stays empty when there is no next payment date. It feeds both the
            // visible label and the card's content description.
            var directDebitText: String = ""
            item.nextPaymentDate?.let {
                val daysUntilNextPayment = item.nextPaymentDate.let {
                    // ChronoUnit.DAYS.between counts whole days from today to the payment date, so
                    // a past date gives a negative value.
                    ChronoUnit.DAYS.between(LocalDate.now(), it)
                }
                // Worked cases: 0 days gives the direct-debit string filled with "today", and 1
                // gives it filled with "tomorrow". For 5 days the days-format string receives "5".
                // Any negative count falls to the else branch, which fills the direct-debit string
                // with an empty argument.
                directDebitText = when {
                    daysUntilNextPayment == 0L ->
                        itemView.resources.getString(
                            R.string.billing_list_direct_debit,
                            itemView.resources.getString(R.string.billing_list_direct_debit_today),
                        )

                    daysUntilNextPayment == 1L ->
                        itemView.resources.getString(
                            R.string.billing_list_direct_debit,
                            itemView.resources.getString(R.string.billing_list_direct_debit_tomorrow),
                        )

                    daysUntilNextPayment > 1L ->
                        itemView.resources.getString(
                            R.string.billing_list_direct_debit_days,
                            daysUntilNextPayment.toString(),
                        )

                    else -> itemView.resources.getString(R.string.billing_list_direct_debit, "")
                }

            }
            directDebit.visibilityWithText(value = directDebitText)
            // Sets the side margins and gives the last card of the list a larger bottom margin
            // than the others.
            itemView.setMargin(item.isLast)
            billCard.setActionableCardElevation(item.isActionable)

            // A non-actionable card swaps the direct-debit badge to the flat border drawable,
            // matching the card's lack of elevation.
            if (!item.isActionable) {
                directDebit.background = AppCompatResources.getDrawable(
                    itemView.context, R.drawable.direct_debit_border_flat,
                )
            }

            // Holders are recycled between actionable and non-actionable items, so both branches
            // must set the foreground and the click listener. Otherwise a card could keep a ripple
            // or listener left over from a previous item.
            billContainer.apply {
                if (item.isActionable) {
                    foreground =
                        itemView.context.getDrawableFromAttrRes(R.attr.selectableItemBackground)
                    setOnClickListener {
                        onBillSelected(item.property, item.contractNumber, item.billId)
                    }
                } else {
                    foreground = null
                    removeOnClickListener()
                }
                setCardBackground(item.isActionable)
                // Screen readers announce the label followed by the countdown text, so the
                // countdown is heard even though it sits in a separate view.
                contentDescription = "${item.accessibilityLabel} $directDebitText"
            }
        }

        companion object {
            @JvmStatic
            fun onEnergyBillClick(
                onBillSelected: (property: BillListProperty, contractNumber: String, billId: String?) -> Unit,
                item: BillSection.EnergyBill,
                view: View,
            ) {
                onBillSelected(item.property, item.contractNumber, item.billId)
            }
        }
    }

    // Binds the same contract layout as the energy bill holder. Here the item already carries its
    // direct-debit text, and clicks report the account and contract instead of the property.
    class EnergyAccountBillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.bill_item_icon_image)
        private val title: TextView = itemView.findView(R.id.bill_item_title)
        private val directDebit: TextView = itemView.findView(R.id.bill_item_direct_debit_text)
        private val period: TextView = itemView.findView(R.id.bill_item_period)
        private val amount: TextView = itemView.findView(R.id.bill_item_amount)
        private val action: TextView = itemView.findView(R.id.bill_item_action)
        private val billContainer: ConstraintLayout = itemView.findView(R.id.bill_item_container)
        private val billCard: CardView = itemView.findView(R.id.bill_card)

        fun bind(
            item: BillSection.EnergyAccountBill,
            onEnergyBillSelected: (account: BillListProperty.EnergyAccounts.Success.Account.EnergyAccount, contract: Contract) -> Unit,
        ) {
            item.icon?.let { icon.setImageResource(it.toInt()) }

            title.text = itemView.resources.getString(item.resourceType.getTitle(item.hasBill))
            period.visibilityWithText(value = item.status)

            action.visibilityWithText(value = item.action)
            action.setTextColor(
                ContextCompat.getColor(itemView.context, item.actionTextColor),
            )
            amount.visibilityWithText(value = item.amount)
            amount.setTextColor(
                ContextCompat.getColor(itemView.context, item.amountTextColor),
            )

            // No date arithmetic happens here: the item's precomputed directDebitText is shown
            // as-is.
            directDebit.visibilityWithText(value = item.directDebitText)
            itemView.setMargin(item.isLast)
            billCard.setActionableCardElevation(item.isActionable)

            if (!item.isActionable) {
                directDebit.background = AppCompatResources.getDrawable(
                    itemView.context, R.drawable.direct_debit_border_flat,
                )
            }

            billContainer.apply {
                if (item.isActionable) {
                    foreground =
                        itemView.context.getDrawableFromAttrRes(R.attr.selectableItemBackground)
                    setOnClickListener {
                        // The lambda captures this bind's item, so rebinding the holder replaces
                        // the listener with one that points at the new item.
                        onEnergyBillSelected(item.account, item.contract)
                    }
                } else {
                    foreground = null
                    removeOnClickListener()
                }
                setCardBackground(item.isActionable)

                // An empty or null debit text leaves the label alone, so no trailing space and no
                // "null" text are announced.
                contentDescription = item.directDebitText.let {
                    if (it.isNullOrEmpty()) {
                        item.accessibilityLabel
                    } else {
                        "${item.accessibilityLabel} ${item.directDebitText}"
                    }
                }
            }
        }

        companion object {
            @JvmStatic
            fun onEnergyAccountBillClick(
                onEnergyBillSelected: (account: BillListProperty.EnergyAccounts.Success.Account.EnergyAccount, contract: Contract) -> Unit,
                item: BillSection.EnergyAccountBill,
                view: View,
            ) {
                onEnergyBillSelected(item.account, item.contract)
            }
        }
    }

    // Binds a telecommunications bill card. Unlike the energy holders, the direct-debit badge's
    // visibility comes from hasDirectDebit, not from whether any text was produced.
    class TelecommunicationsBillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.bill_item_icon_image)
        private val title: TextView = itemView.findView(R.id.bill_item_title)
        private val directDebit: TextView = itemView.findView(R.id.bill_item_direct_debit_text)
        private val period: TextView = itemView.findView(R.id.bill_item_period)
        private val amount: TextView = itemView.findView(R.id.bill_item_amount)
        private val action: TextView = itemView.findView(R.id.bill_item_action)
        private val billContainer: ConstraintLayout = itemView.findView(R.id.bill_item_container)
        private val billCard: CardView = itemView.findView(R.id.bill_card)

        /**
         * The adapter passes its onBillSelected, whose first parameter type is BillListProperty.
         * It fits this narrower Telecommunications parameter because Kotlin function types are
         * contravariant in their parameters.
         */
        fun bind(
            item: BillSection.TelecommunicationsBill,
            onBillSelected: (property: BillListProperty.Telecommunications, accountNumber: String, billId: String?) -> Unit,
        ) {
            item.icon?.let { icon.setImageResource(it.toInt()) }
            // getTelcoTitleSpan returns null when the title lacks the marker string. In that case
            // the plain title is shown.
            title.text = itemView.context.getTelcoTitleSpan(item.title) ?: item.title
            period.visibilityWithText(value = item.status)

            action.visibilityWithText(value = item.action)
            action.setTextColor(
                ContextCompat.getColor(itemView.context, item.actionTextColor),
            )
            amount.visibilityWithText(value = item.amount)
            amount.setTextColor(
                ContextCompat.getColor(itemView.context, item.amountTextColor),
            )

            // The badge can be visible with the fallback text, or hidden while still holding
            // countdown text, because visibility and text are set independently.
            directDebit.visibility = if (item.hasDirectDebit) VISIBLE else GONE
            // The day counting matches EnergyBillViewHolder. A null payment date produces the same
            // fallback string as a negative day count: the direct-debit string with an empty
            // argument.
            val directDebitText: String = item.nextPaymentDate?.let {
                val daysUntilNextPayment = item.nextPaymentDate.let {
                    ChronoUnit.DAYS.between(LocalDate.now(), it)
                }
                when {
                    daysUntilNextPayment == 0L ->
                        itemView.resources.getString(
                            R.string.billing_list_direct_debit,
                            itemView.resources.getString(R.string.billing_list_direct_debit_today),
                        )

                    daysUntilNextPayment == 1L ->
                        itemView.resources.getString(
                            R.string.billing_list_direct_debit,
                            itemView.resources.getString(R.string.billing_list_direct_debit_tomorrow),
                        )

                    daysUntilNextPayment > 1L ->
                        itemView.resources.getString(
                            R.string.billing_list_direct_debit_days,
                            daysUntilNextPayment.toString(),
                        )

                    else -> itemView.resources.getString(R.string.billing_list_direct_debit, "")
                }
            } ?: itemView.resources.getString(R.string.billing_list_direct_debit, "")
            directDebit.text = directDebitText
            itemView.setMargin(item.isLast)
            billCard.setActionableCardElevation(item.isActionable)

            if (!item.isActionable) {
                directDebit.background = AppCompatResources.getDrawable(
                    itemView.context, R.drawable.direct_debit_border_flat,
                )
            }

            billContainer.apply {
                if (item.isActionable) {
                    foreground =
                        itemView.context.getDrawableFromAttrRes(R.attr.selectableItemBackground)
                    setOnClickListener {
                        onBillSelected(item.property, item.accountNumber, item.billId)
                    }
                } else {
                    foreground = null
                    removeOnClickListener()
                }
                setCardBackground(item.isActionable)

                // The label and the debit text are always joined with a space. Without direct
                // debit, the countdown text is left out of the announcement even though it was
                // assigned to the badge.
                contentDescription = item.accessibilityLabel + " " + if (item.hasDirectDebit) {
                    directDebitText
                } else {
                    ""
                }
            }
        }

        companion object {
            @JvmStatic
            fun onTelecommunicationsBillClick(
                onBillSelected: (property: BillListProperty.Telecommunications, accountNumber: String, billId: String?) -> Unit,
                item: BillSection.TelecommunicationsBill,
                view: View,
            ) {
                onBillSelected(item.property, item.accountNumber, item.billId)
            }
        }
    }

    // Past bills are always shown as actionable: the card is always elevated, has a ripple and is
    // clickable, while the action and direct-debit views are always hidden.
    class PastBillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.bill_item_icon_image)
        private val title: TextView = itemView.findView(R.id.bill_item_title)
        private val directDebit: TextView = itemView.findView(R.id.bill_item_direct_debit_text)
        private val period: TextView = itemView.findView(R.id.bill_item_period)
        private val amount: TextView = itemView.findView(R.id.bill_item_amount)
        private val action: TextView = itemView.findView(R.id.bill_item_action)
        private val billContainer: ConstraintLayout = itemView.findView(R.id.bill_item_container)
        private val billCard: CardView = itemView.findView(R.id.bill_card)

        /**
         * Clicking reports only the bill ID. No property or contract is passed.
         */
        fun bind(item: BillSection.PastBill, onPastBillSelected: (billId: String) -> Unit) {
            item.icon?.let { icon.setImageResource(it.toInt()) }

            title.visibilityWithText(value = item.title)
            period.visibilityWithText(value = item.status)

            action.visibility = GONE
            amount.visibilityWithText(value = item.amount)
            amount.setTextColor(
                ContextCompat.getColor(itemView.context, item.amountTextColor),
            )

            directDebit.visibility = GONE
            itemView.setMargin(item.isLast)

            billCard.setActionableCardElevation(true)
            billContainer.apply {
                foreground =
                    itemView.context.getDrawableFromAttrRes(R.attr.selectableItemBackground)
                setOnClickListener { onPastBillSelected(item.billId) }
                setCardBackground(true)
                contentDescription = item.accessibilityLabel
            }
        }

        companion object {
            @JvmStatic
            fun onPastBillClick(onPastBillSelected: (billId: String) -> Unit, item: BillSection.PastBill, view: View) {
                onPastBillSelected(item.billId)
            }
        }
    }

    // Property cards leave out the amount, and clicking always reports the item's property.
    class PropertyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.bill_item_icon_image)
        private val title: TextView = itemView.findView(R.id.bill_item_title)
        private val period: TextView = itemView.findView(R.id.bill_item_period)
        private val amount: TextView = itemView.findView(R.id.bill_item_amount)
        private val billContainer: ConstraintLayout = itemView.findView(R.id.bill_item_container)
        private val billCard: CardView = itemView.findView(R.id.bill_card)

        fun bind(
            item: BillSection.Property,
            onPropertySelected: (property: BillListProperty) -> Unit,
        ) {
            item.icon?.let { icon.setImageResource(it.toInt()) }
            // Only telecommunications properties have their title scanned for the marker span. A
            // null title hides the view, a title without the marker is shown plain, and other
            // property types are bound directly through visibilityWithText.
            if (item.property is BillListProperty.Telecommunications) {
                item.title?.let {
                    title.visibility = VISIBLE
                    title.text = itemView.context.getTelcoTitleSpan(item.title) ?: item.title
                } ?: run { title.visibility = GONE }
            } else {
                title.visibilityWithText(value = item.title)
            }
            period.visibilityWithText(value = item.subtitle)
            // Amount is hidden unconditionally because a property row carries no single amount.
            amount.visibility = GONE

            billContainer.apply {
                contentDescription = item.accessibilityLabel
                setCardBackground(true)
            }

            billCard.setActionableCardElevation(true)
            itemView.setMargin(item.isLast)
            // The listener is reassigned on every bind, so it always refers to the property
            // currently bound.
            billContainer.setOnClickListener { onPropertySelected(item.property) }
        }

        companion object {
            @JvmStatic
            fun onPropertyClick(onPropertySelected: (property: BillListProperty) -> Unit, item: BillSection.Property, view: View) {
                onPropertySelected(item.property)
            }
        }
    }

    // Binds the telco error card. The display callback runs once when the holder is created, not
    // on each bind, so how often it fires depends on how many of these holders RecyclerView
    // creates.
    class TelcoErrorViewHolder(
        itemView: View,
        private val onTelcoMessageLinkSelected: () -> Unit,
        onTelcoErrorDisplay: () -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.bill_error_icon)
        private val title: TextView = itemView.findView(R.id.bill_error_title)
        private val message: TextView = itemView.findView(R.id.bill_error_message)

        /**
         * This runs during onCreateViewHolder, before any item has been bound.
         */
        init {
            onTelcoErrorDisplay()
        }

        fun bind(item: BillSection.BillError) {
            item.icon?.let { icon.setImageResource(it.toInt()) }

            title.text = item.title

            // With a screen reader on, the whole message view triggers the message-us action.
            // Otherwise its listener is removed, and taps are left to the click handler supplied
            // to the span helper below.
            if (itemView.context.isScreenReaderOn()) {
                message.setOnClickListener { onTelcoMessageLinkSelected() }
            } else {
                message.removeOnClickListener()
            }
            message.text = item.status

            // The string resource is read with getText, which keeps any styling it contains, and
            // is then wrapped as a SpannedString for the span helper.
            val telcoMessage =
                itemView.context.getText(R.string.overview_error_message_us)
                    .let {
                        SpannedString.valueOf(it)
                    }

            // The helper receives the custom span name "message_us_link", the ocean-blue colour
            // and the callback to run when that span is tapped.
            message.applyThemedCustomSpanWithClickListener(
                source = telcoMessage,
                resourceColor = R.color.ocean_blue,
                spans = arrayOf("message_us_link"),
                onClickCustomSpan = { onTelcoMessageLinkSelected() },
            )
        }
    }

    // Binds the error card for any product type. Clicks report both the product type and the
    // messaging entry point, and the display callback fires at most once per holder instance.
    class ErrorViewHolderRefactored(
        itemView: View,
        private val onErrorMessageUsLinkSelected: (productType: ProductType, messagingEntryPoint: String) -> Unit,
        private val onErrorDisplay: (productType: ProductType) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {
        private val errorCard: CardView = itemView.findView(R.id.billing_error_card)
        private val errorMessage: TextView = itemView.findView(R.id.billing_error_message)
        private val message: TextView = itemView.findView(R.id.billing_error_message_us)

        /**
         * Per-holder flag. If a recycled holder is rebound to a different error item,
         * onErrorDisplay is not called again for that item.
         */
        private var isErrorDisplayed: Boolean = false

        fun bind(item: BillSection.BillErrorRefactored) {
            // The error card is always flat and non-actionable, whatever state the recycled view
            // had before.
            errorCard.apply {
                setActionableCardElevation(false)
                setCardBackground(false)
            }
            errorMessage.text = item.title
            message.apply {
                if (itemView.context.isScreenReaderOn()) {
                    setOnClickListener {
                        onErrorMessageUsLinkSelected(item.productType, item.messagingEntryPoint)
                    }
                } else {
                    removeOnClickListener()
                }

                text = item.status


                // As in TelcoErrorViewHolder, the message-us text is styled and made tappable.
                // Here the tap callback also receives this item's product type and entry point.
                SpannedString.valueOf(itemView.context.getText(R.string.overview_error_message_us))
                    .let {
                        applyThemedCustomSpanWithClickListener(
                            source = it,
                            resourceColor = R.color.ocean_blue,
                            spans = arrayOf("message_us_link"),
                            onClickCustomSpan = {
                                onErrorMessageUsLinkSelected(
                                    item.productType,
                                    item.messagingEntryPoint,
                                )
                            },
                        )
                    }
            }

            // Example: the first bind of a new holder calls onErrorDisplay and sets the flag, and
            // every later bind of that same holder skips the call.
            if (!isErrorDisplayed) {
                onErrorDisplay(item.productType)
                isErrorDisplayed = true
            }
        }

        companion object {
            @JvmStatic
            fun onBillErrorClick(holder: ErrorViewHolderRefactored, item: BillSection.BillErrorRefactored, view: View) {
                holder.onErrorMessageUsLinkSelected(item.productType, item.messagingEntryPoint)
            }
        }
    }
    // The values only need to be distinct. RecyclerView pools recycled holders by these integers,
    // so two types sharing a value would receive each other's holders.
    companion object {
        private const val ITEM_TYPE_HEADER = 0
        private const val ITEM_TYPE_SUB_HEADER = 1
        private const val ITEM_TYPE_ENERGY_BILL = 2
        private const val ITEM_TYPE_TELECOMMUNICATIONS_BILL = 3
        private const val ITEM_TYPE_PROPERTY = 4
        private const val ITEM_TYPE_ERROR = 5
        private const val ITEM_TYPE_ERROR_REFACTORED = 6
        private const val ITEM_TYPE_ENERGY_ACCOUNT_BILL = 7
        private const val ITEM_TYPE_PAST_BILL = 8
    }
}

/**
 * Looks for the first occurrence of the billing_list_nbn_tm string in the title and returns null
 * when it is absent (indexOf gives -1). Otherwise it returns a SpannableString with only that
 * substring styled as Subtitle1. For example, a match at index 5 of a 3-character marker styles
 * characters 5 to 7, with the end index 8 exclusive.
 */
private fun Context.getTelcoTitleSpan(title: String) = resources.getString(R.string.billing_list_nbn_tm)
    .let { telcoTitle ->
        title.indexOf(telcoTitle)
            .let { index ->
                when (index) {
                    -1 -> null
                    else -> SpannableString(title)
                        .apply {
                            // SPAN_INCLUSIVE_INCLUSIVE makes the span also cover text inserted at
                            // either edge of the range.
                            setSpan(
                                TextAppearanceSpan(this@getTelcoTitleSpan, R.style.TextAppearance_Subtitle1),
                                index,
                                index + telcoTitle.length,
                                SpannableString.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                }
            }
    }


/**
 * Maps a resource type to a title string ID. hasBill chooses between the bill and non-bill
 * wording, and this when covers exactly Electricity and Gas.
 */
private fun ResourceType.getTitle(hasBill: Boolean) = when (this) {
    is ResourceType.Electricity -> when (hasBill) {
        true -> R.string.billing_list_title_electricity_bill
        false -> R.string.billing_list_title_electricity
    }

    is ResourceType.Gas -> when (hasBill) {
        true -> R.string.billing_list_title_gas_bill
        false -> R.string.billing_list_title_gas
    }
}


/**
 * Replaces the card's layout params so each card has equal side margins, no top margin, and a
 * bottom gap that is larger for the last card in the list.
 */
private fun View.setMargin(isLast: Boolean) {

    // getDimension returns pixels as a float, and toInt truncates the fraction.
    val sideMargin = resources.getDimension(R.dimen.pad_small_8).toInt()
    val bottomMargin = resources.getDimension(if (isLast) R.dimen.pad_xlarge_32 else R.dimen.pad_medium_16).toInt()

    // Because layoutParams is typed as ViewGroup.LayoutParams, this constructor copies only width
    // and height from it. setMargins then sets all four margins explicitly.
    layoutParams = ViewGroup.MarginLayoutParams(layoutParams).apply {
        setMargins(sideMargin, 0, sideMargin, bottomMargin)
    }
}
