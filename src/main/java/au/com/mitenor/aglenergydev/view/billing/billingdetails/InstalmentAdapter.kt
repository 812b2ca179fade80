/*
 * Renders an instalment plan as a numbered list with one row per Instalment, choosing the icon,
 * status text, colours, amount visibility and spoken description from the instalment's status. The
 * row number is the adapter position plus one, so it follows list order rather than any field on
 * the item. Both formatters live on the adapter and are shared by every row.
 */
package au.com.mitenor.aglenergydev.view.billing.billingdetails

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan.Detailed.Instalment
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import org.threeten.bp.format.DateTimeFormatter
import java.text.NumberFormat
import java.util.Locale

class InstalmentAdapter : ListAdapter<Instalment, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {

    class InstalmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val count: TextView = itemView.findView(R.id.instalment_count)
        val statusIndicator: ImageView = itemView.findView(R.id.instalment_status_indicator)
        val status: TextView = itemView.findView(R.id.instalment_status)
        val amount: TextView = itemView.findView(R.id.instalment_amount)
    }

    /**
     * US-style currency, so 1234.5 formats as $1,234.50.
     */
    private val currencyFormatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
    /**
     * Two-digit day, full English month name and four-digit year; used for the status text of
     * overdue and upcoming rows and in their spoken descriptions.
     */
    private val dayMonthYearFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return InstalmentViewHolder(parent.inflate(R.layout.item_instalment))
    }

    /**
     * Every property is set on every bind, including visibility and colours, because holders are
     * reused and would otherwise keep a previous row's state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getItem(position)
        (holder as InstalmentViewHolder).apply {
            // Position 0 becomes instalment 1, the same number used in the content description
            // below.
            count.text = holder.itemView.resources.getString(R.string.bill_details_current_instalment_plan_count, (position + 1))

            // Each of the four statuses maps to its own icon, and the when lists all four values
            // with no else.
            statusIndicator.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    when (item.status) {
                        Instalment.Status.PAID -> R.drawable.ic_instalment_status_paid
                        Instalment.Status.OVERDUE -> R.drawable.ic_instalment_status_overdue
                        Instalment.Status.CURRENT -> R.drawable.ic_instalment_status_current
                        Instalment.Status.UPCOMING -> R.drawable.ic_instalment_status_upcoming
                    }
                )
            )

            // Paid and current rows show a fixed label, while overdue and upcoming rows show the
            // due date instead.
            status.text = when (item.status) {
                Instalment.Status.PAID -> {
                    holder.itemView.resources.getString(R.string.bill_details_instalment_plan_instalment_paid)
                }
                Instalment.Status.OVERDUE -> {
                    dayMonthYearFormatter.format(item.dueDate)
                }
                Instalment.Status.CURRENT -> {
                    holder.itemView.resources.getString(R.string.bill_details_instalment_plan_instalment_current)
                }
                Instalment.Status.UPCOMING -> {
                    dayMonthYearFormatter.format(item.dueDate)
                }
            }

            // Only overdue status text is red; every other status uses grey_4.
            status.setTextColor(ContextCompat.getColor(holder.itemView.context, item.status.let {
                when (it) {
                    Instalment.Status.OVERDUE -> R.color.waratah_red
                    else -> R.color.grey_4
                }
            }))

            // paid instalments show no amount
            amount.apply {
                // Visibility is set back to VISIBLE because a recycled holder may have been hidden
                // by an earlier paid row; upcoming amounts are grey, and current or overdue
                // amounts are black.
                if (item.status != Instalment.Status.PAID) {
                    visibility = View.VISIBLE
                    text = currencyFormatter.format(item.amount)
                    setTextColor(ContextCompat.getColor(holder.itemView.context, item.status.let {
                        when (it) {
                            Instalment.Status.UPCOMING -> R.color.grey_4
                            else -> R.color.black
                        }
                    }))
                } else {
                    visibility = View.GONE
                }
            }

            // Paid rows are described by number only, current rows add the amount, and overdue and
            // upcoming rows add both the amount and the due date, so an overdue item at position 2
            // is described as instalment 3 with its amount and date.
            itemView.contentDescription = when (item.status) {
                Instalment.Status.PAID -> holder.itemView.resources.getString(R.string.bill_details_paid_instalment_accessibility, position + 1)
                Instalment.Status.OVERDUE -> holder.itemView.resources.getString(
                    R.string.bill_details_overdue_instalment_accessibility,
                    position + 1, currencyFormatter.format(item.amount),
                    dayMonthYearFormatter.format(item.dueDate)
                )
                Instalment.Status.CURRENT -> holder.itemView.resources.getString(R.string.bill_details_current_instalment_accessibility, position + 1, currencyFormatter.format(item.amount))
                Instalment.Status.UPCOMING -> holder.itemView.resources.getString(
                    R.string.bill_details_upcoming_instalment_accessibility,
                    position + 1, currencyFormatter.format(item.amount),
                    dayMonthYearFormatter.format(item.dueDate)
                )
            }
        }
    }
}
