/*
 * Renders the service hub menu in a RecyclerView from a list of section headers, plain options and
 * link options. getItemViewType maps each item's subtype to an int code, onCreateViewHolder
 * inflates the layout for that code, and onBindViewHolder casts the item back to the matching
 * subtype for its holder. Both option kinds share one menu-item layout, and the link holder also
 * controls an arrow. List updates are diffed through SimpleDiffUtilCallback.
 */
package au.com.mitenor.aglenergydev.view.servicehub

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate

class ServiceHubListAdapter : ListAdapter<ServiceHubViewItem, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {
    /**
     * These codes tie getItemViewType to onCreateViewHolder; a code returned by one but not
     * handled by the other throws at runtime.
     */
    companion object ItemType {
        private const val HEADER = 0
        private const val SERVICE_HUB_OPTION = 1
        private const val SERVICE_HUB_LINK_OPTION = 2
    }

    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode widened to Long, so two items with equal hashes get the
        // same id. RecyclerView only consults it when stable ids are turned on.
        return currentList[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Any other ServiceHubViewItem subtype fails here, before a holder is ever created.
        return when (getItem(position)) {
            is ServiceHubViewItem.Header -> ItemType.HEADER
            is ServiceHubViewItem.ServiceHubOption -> ItemType.SERVICE_HUB_OPTION
            is ServiceHubViewItem.ServiceHubLinkOption -> ItemType.SERVICE_HUB_LINK_OPTION
            else -> throw UnsupportedOperationException("not supported")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewItem = getItem(position)
        // The casts hold because each holder was built from getItemViewType for an item of the
        // same subtype. A holder of any other class matches no branch and is left unbound.
        when (holder) {
            is HeaderViewHolder -> holder.bind((viewItem as ServiceHubViewItem.Header).title)
            is ItemViewHolder -> holder.bind(viewItem as ServiceHubViewItem.ServiceHubOption)
            is LinkItemViewHolder -> holder.bind(viewItem as ServiceHubViewItem.ServiceHubLinkOption)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ItemType.HEADER -> HeaderViewHolder(parent.inflate(R.layout.service_hub_section_header))
            ItemType.SERVICE_HUB_OPTION -> ItemViewHolder(parent.inflate(R.layout.service_hub_menu_item))
            // Link options reuse the plain option layout, so that layout must also contain the
            // arrow view that LinkItemViewHolder looks up.
            ItemType.SERVICE_HUB_LINK_OPTION -> LinkItemViewHolder(parent.inflate(R.layout.service_hub_menu_item))
            else -> { throw UnsupportedOperationException("View Type ($viewType) not supported") }
        }
    }

    inner class HeaderViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Views are looked up once when the holder is created, not on every bind.
         */
        private val titleView: TextView = item.findView(R.id.service_hub_section_header)

        fun bind(title: String) {
            titleView.text = title
        }
    }

    inner class ItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val textView: TextView = item.findView(R.id.service_hub_menu_item_text)
        private val divider: View = item.findView(R.id.account_section_web_link_divider)

        fun bind(menuItem: ServiceHubViewItem.ServiceHubOption) {
            // Falls back to the contract when the option has no URL
            textView.setOnClickListener { menuItem.clickListener(menuItem.url ?: menuItem.contract) }
            textView.text = menuItem.title
            // The drawable goes on the left at its intrinsic size, and the other three sides are
            // cleared.
            textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(itemView.context, menuItem.imageResource), null, null, null)
            textView.compoundDrawablePadding = itemView.context.dpToPx(24)
            // Every property is reset on each bind because recycled holders keep the previous
            // item's state. INVISIBLE keeps the divider's space, so row heights match whether it
            // shows or not.
            divider.visibility = if (menuItem.shouldShowDivider) View.VISIBLE else View.INVISIBLE

        }
    }

    inner class LinkItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val textView: TextView = item.findView(R.id.service_hub_menu_item_text)
        private val divider: View = item.findView(R.id.account_section_web_link_divider)
        private val arrow: ImageView = item.findView(R.id.service_hub_link_arrow)

        fun bind(menuItem: ServiceHubViewItem.ServiceHubLinkOption) {
            // Unlike ItemViewHolder, the url is passed with no fallback.
            textView.setOnClickListener { menuItem.clickListener(menuItem.url) }
            textView.text = menuItem.title
            textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(itemView.context, menuItem.imageResource), null, null, null)
            textView.compoundDrawablePadding = itemView.context.dpToPx(24)
            divider.visibility = if (menuItem.shouldShowDivider) View.VISIBLE else View.INVISIBLE
            // A hidden arrow still takes up its space, so text width is the same for all link
            // rows.
            arrow.visibility = if (menuItem.shouldShowArrow) View.VISIBLE else View.INVISIBLE
        }
    }
}
