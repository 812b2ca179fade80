/*
 * Renders a bill's breakdown rows in a RecyclerView, turning each BillBreakdownItem into a title,
 * an optional subtitle and a currency amount. The adapter's resourceType must be set before
 * binding, because onBindViewHolder passes it to every row, where it fills the resource name into
 * the two usage-charge titles. Negative amounts are drawn as a coloured, minus-prefixed magnitude
 * and announced with a trailing credit word, so a screen reader hears the value without a minus
 * sign.
 */
package au.com.mitenor.aglenergydev.view.billing.billingdetails

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.billing.model.BillBreakdownItem
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import text.concat2.AccessibilityLabelFormatter
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.abs

class BreakdownItemAdapter : ListAdapter<BillBreakdownItem, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {

    /**
     * Read with !! on every bind, so it must be non-null before the first row binds or binding
     * throws NullPointerException; assigning it later does not by itself rebind rows already on
     * screen.
     */
    var resourceType: ResourceType? = null

    class BreakdownItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findView(R.id.breakdown_item_title)
        val subtitle: TextView = itemView.findView(R.id.breakdown_item_subtitle)
        val amount: TextView = itemView.findView(R.id.breakdown_item_amount)

        /**
         * Built lazily on first use and kept per view holder, using en-AU currency style with
         * grouping and at most two decimals, so 1234.5 formats as $1,234.50.
         */
        val currencyFormatter: NumberFormat by lazy {
            val locale = Locale.forLanguageTag("en-AU")
            val currencyFormat = DecimalFormat.getCurrencyInstance(locale)
            currencyFormat.setCurrency(Currency.getInstance(locale))
            currencyFormat.maximumFractionDigits = 2
            currencyFormat.isGroupingUsed = true
            currencyFormat
        }

        private fun mapResourceType(resourceType: ResourceType): String {
            return when (resourceType) {
                is ResourceType.Electricity -> itemView.resources.getString(R.string.resource_title_electricity)
                is ResourceType.Gas -> itemView.resources.getString(R.string.resource_title_gas)
            }
        }

        /**
         * Only the two listed types get a subtitle; every other type returns null, and that null
         * is what bind hands to visibilityWithText.
         */
        private fun mapSubtitle(type: BillBreakdownItem.Type): String? {

            val subtitleRes: Int? = when (type) {
                BillBreakdownItem.Type.USAGE_CHARGES_EXCLUDING_GST -> {
                    R.string.bill_details_breakdown_usage_charges_excluding_gst_subtitle
                }
                BillBreakdownItem.Type.OTHER_CHARGES -> {
                    R.string.bill_details_breakdown_other_charges_subtitle
                }
                else -> {
                    null
                }
            }

            return subtitleRes?.let { itemView.resources.getString(it) }
        }

        /**
         * The when has no else branch, so adding a Type value forces a new title here at compile
         * time; only the two usage-charge titles take the resource name as a format argument.
         */
        private fun mapTitle(itemType: BillBreakdownItem.Type, resourceType: ResourceType): String {
            return when (itemType) {
                BillBreakdownItem.Type.USAGE_CHARGES_EXCLUDING_GST -> {
                    itemView.resources.getString(
                        R.string.bill_details_breakdown_usage_charges_excluding_gst_title,
                        mapResourceType(resourceType)
                    )
                }
                BillBreakdownItem.Type.OTHER_CHARGES -> {
                    itemView.resources.getString(R.string.bill_details_breakdown_other_charges_title)
                }
                BillBreakdownItem.Type.USAGE_CHARGES -> {
                    itemView.resources.getString(
                        R.string.bill_details_breakdown_usage_charges_title,
                        mapResourceType(resourceType)
                    )
                }
                BillBreakdownItem.Type.SUPPLY_CHARGES -> {
                    itemView.resources.getString(R.string.bill_details_breakdown_supply_charges_title)
                }
                BillBreakdownItem.Type.PRODUCT_DISCOUNTS -> {
                    itemView.resources.getString(R.string.bill_details_breakdown_product_discounts_title)
                }
                BillBreakdownItem.Type.CONCESSION_CHARGES -> {
                    itemView.resources.getString(R.string.bill_details_breakdown_concession_charges_title)
                }
                BillBreakdownItem.Type.GENERATION_CHARGES -> {
                    itemView.resources.getString(R.string.bill_details_breakdown_generation_charges_title)
                }
                BillBreakdownItem.Type.DEBIT_ADJUSTMENT_AMOUNT -> {
                    itemView.resources.getString(R.string.bill_details_breakdown_debit_adjustment_amount_title)
                }
                BillBreakdownItem.Type.MISCELLANEOUS_CHARGES -> {
                    itemView.resources.getString(R.string.bill_details_breakdown_miscellaneous_charges_title)
                }
                BillBreakdownItem.Type.BILL_GST_TOTAL_AMOUNT -> {
                    itemView.resources.getString(R.string.bill_details_breakdown_bill_gst_total_amount_title)
                }
            }
        }

        /**
         * Takes resourceType as a non-null parameter rather than reading the adapter's field, so
         * the null check happens once in onBindViewHolder.
         */
        fun bind(item: BillBreakdownItem, resourceType: ResourceType) {

            title.text = mapTitle(item.type, resourceType)
            subtitle.visibilityWithText(mapSubtitle(item.type))
            amount.text = item.amount.let { amount ->
                SpannableStringBuilder().apply {

                    // credits are shown with a leading minus and highlighted
                    if (amount < 0.0) {
                        // The magnitude comes from abs so the formatter never adds its own
                        // negative sign, and the green span with INCLUSIVE_INCLUSIVE covers the
                        // whole appended text, sign included; -12.5 becomes the minus sign and
                        // $12.50 passed to AccessibilityLabelFormatter.concat.
                        append(
                            AccessibilityLabelFormatter.concat("-", currencyFormatter.format(abs(amount))),
                            ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.daintree_green_2)),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    } else {
                        // Zero and positive amounts also go through abs, which leaves them
                        // unchanged, and they get no colour span.
                        append(currencyFormatter.format(abs(amount)))
                    }

                }
            }

            // The spoken label uses the magnitude plus a trailing credit word instead of a minus,
            // so -12.5 is read as $12.50 credit and 12.5 as $12.50.
            amount.contentDescription = "${currencyFormatter.format((abs(item.amount)))}${if (item.amount < 0.0) " credit" else ""}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BreakdownItemViewHolder(
            parent.inflate(R.layout.item_bill_breakdown)
        )
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates BreakdownItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as BreakdownItemViewHolder).bind(
            item = item,
            resourceType = resourceType!!
        )
    }
}
