/*
 * Renders a list of payment-assistance items in a RecyclerView, giving each item subtype its own
 * view type, layout and holder. getItemViewType picks an integer code from the item's class,
 * onCreateViewHolder turns that code into an inflated holder, and onBindViewHolder casts the item
 * back to the subtype that holder expects. Link holders attach click listeners that pass the
 * item's WebUrl and analytic string to the constructor's onLinkSelected callback. Items arrive
 * through ListAdapter's submitted lists, diffed by SimpleDiffUtilCallback.
 */
package au.com.mitenor.aglenergydev.view.paymentassistance

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener

/**
 * onLinkSelected receives the target URL and the analytic label of whichever link row was tapped.
 */
class PaymentAssistanceAdapter(
    private val onLinkSelected: (WebUrl, String) -> Unit
) : ListAdapter<PaymentAssistanceItem, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {

    /**
     * These codes tie getItemViewType to onCreateViewHolder and must stay distinct, or two item
     * kinds would get the same holder class.
     */
    companion object {
        private const val ITEM_TYPE_TITLE = 0
        private const val ITEM_TYPE_SUBTITLE = 1
        private const val ITEM_TYPE_LINK_BASIC = 2
        private const val ITEM_TYPE_LINK_WITH_STATUS = 3
        private const val ITEM_TYPE_LINK_SMALL = 4
    }

    /**
     * The when has no else branch, so it names every PaymentAssistanceItem subtype, and a new
     * subtype needs a code here before it compiles.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = getItem(position)) {
            is PaymentAssistanceItem.Title -> ITEM_TYPE_TITLE
            is PaymentAssistanceItem.Subtitle -> ITEM_TYPE_SUBTITLE
            is PaymentAssistanceItem.Link.Basic -> ITEM_TYPE_LINK_BASIC
            is PaymentAssistanceItem.Link.WithStatus -> ITEM_TYPE_LINK_WITH_STATUS
            is PaymentAssistanceItem.Link.Small -> ITEM_TYPE_LINK_SMALL
        }

    /**
     * Titles and subtitles share TextViewHolder but use different layouts; a code not declared in
     * the companion throws UnsupportedOperationException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ITEM_TYPE_TITLE -> {
                TextViewHolder(parent.inflate(R.layout.item_payment_assistance_title))
            }
            ITEM_TYPE_SUBTITLE -> {
                TextViewHolder(parent.inflate(R.layout.item_payment_assistance_subtitle))
            }
            ITEM_TYPE_LINK_BASIC -> {
                BasicLinkHolder(parent.inflate(R.layout.item_payment_assistance_link_basic))
            }
            ITEM_TYPE_LINK_WITH_STATUS -> {
                LinkWithStatusHolder(parent.inflate(R.layout.item_payment_assistance_link_with_status))
            }
            ITEM_TYPE_LINK_SMALL -> {
                SmallLinkHolder(parent.inflate(R.layout.item_payment_assistance_link_small))
            }
            else -> throw UnsupportedOperationException("View Type ($viewType) not supported")
        }

    /**
     * Each cast relies on getItemViewType and onCreateViewHolder having paired this position's
     * item with the matching holder; a mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is TextViewHolder -> {
                // TextViewHolder serves both Title and Subtitle, so the text comes from whichever
                // subtype the item is; the !! throws if it is neither or the property is null.
                val text = (item as? PaymentAssistanceItem.Title)?.title
                    ?: (item as? PaymentAssistanceItem.Subtitle)?.subtitle
                holder.bind(text!!)
            }
            is BasicLinkHolder -> {
                holder.bind(item as PaymentAssistanceItem.Link.Basic, onLinkSelected)
            }
            is LinkWithStatusHolder -> {
                holder.bind(item as PaymentAssistanceItem.Link.WithStatus, onLinkSelected)
            }
            is SmallLinkHolder -> {
                holder.bind(item as PaymentAssistanceItem.Link.Small, onLinkSelected)
            }
        }
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The title and subtitle layouts must have a TextView as their root view, or this cast
         * throws when the holder is created.
         */
        private val textView = itemView as TextView

        fun bind(text: CharSequence) {
            textView.text = text
        }
    }

    class BasicLinkHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.assistance_link_basic_title)
        private val description: TextView = itemView.findView(R.id.assistance_link_basic_description)
        private val link: ImageView = itemView.findView(R.id.assistance_link_basic_link)

        fun bind(link: PaymentAssistanceItem.Link.Basic, onLinkSelected: (WebUrl, String) -> Unit) {
            title.text = link.title
            description.text = link.description
            this.link.setImageDrawable(link.navigationIcon)
            // The listener sits on the whole row, not just the icon, so a tap anywhere on it opens
            // the link.
            itemView.setOnClickListener { onLinkSelected(link.link, link.analytic) }
        }
    }

    class LinkWithStatusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.assistance_link_with_status_title)
        private val status: TextView = itemView.findView(R.id.assistance_link_with_status_status)
        private val description: TextView = itemView.findView(R.id.assistance_link_with_status_description)
        private val link: TextView = itemView.findView(R.id.assistance_link_with_status_link)

        fun bind(link: PaymentAssistanceItem.Link.WithStatus, onLinkSelected: (WebUrl, String) -> Unit) {
            title.text = link.title
            status.text = link.status
            description.text = link.description

            // Holders are recycled, so both branches are needed: without removing the listener, a
            // row with no link would keep the click action of the item last bound to it.
            if (link.link != null) {
                this.link.visibility = View.VISIBLE
                this.itemView.setOnClickListener { onLinkSelected(link.link, link.analytic) }
            } else {
                this.link.visibility = View.GONE
                itemView.removeOnClickListener()
            }
        }
    }

    class SmallLinkHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val description: TextView = itemView.findView(R.id.assistance_link_small_description)
        private val icon: ImageView = itemView.findView(R.id.assistance_link_small_icon)

        fun bind(link: PaymentAssistanceItem.Link.Small, onLinkSelected: (WebUrl, String) -> Unit) {
            icon.setImageDrawable(link.icon)
            description.text = link.description

            itemView.setOnClickListener { onLinkSelected(link.link, link.analytic) }
        }
    }
}
