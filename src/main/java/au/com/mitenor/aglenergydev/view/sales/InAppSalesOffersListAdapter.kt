/*
 * Shows sales offer options as horizontally scrolling cards in a RecyclerView and passes taps on
 * each card to the constructor callback. Callers use submitData to hand over the options along
 * with the longest title and body strings. Those strings are stored before the list is submitted,
 * so every bound card can put the same text into its hidden-padding text views. onCreateViewHolder
 * sizes each card from the parent's measured width. The holder's bind adjusts margins when
 * accessibility is on, removes the last card's right margin, and sets up the click.
 */
package au.com.mitenor.aglenergydev.view.sales

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.view.sales.model.InAppSalesSection
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getAccessibility
import au.com.mitenor.aglenergydev.view.util.inflate

class InAppSalesOffersListAdapter(
    val context: Context,
    val onInAppSalesOptionClicked: (link: Link, trackingDetails: String) -> Unit
) : ListAdapter<InAppSalesSection.Option, RecyclerView.ViewHolder>(
    SimpleDiffUtilCallback()
) {

    /**
     * Set only by submitData and empty until then, so cards bound before the first submitData show
     * no text in their hidden-padding views.
     */
    private var longestBody: String = ""
    private var longestTitle: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.item_sales_horizontal_section)
        // Each card takes 80% of the list width so the next one peeks in
        val params = view.layoutParams
        // The width is truncated toward zero, so a parent measured at 1081 px gives 864 px (864.8
        // cut off).
        params.width = (parent.measuredWidth * 0.8).toInt()
        view.layoutParams = params
        return HorizontalSectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HorizontalSectionViewHolder) {
            val item = getItem(position)
            // The final card is found by comparing against currentList's last index; with a single
            // item, position 0 is both first and last.
            holder.bind(item, position == currentList.lastIndex)
        }
    }

    /**
     * The longest strings are stored before submitList, so any binds caused by the new list read
     * the new values.
     */
    fun submitData(data: List<InAppSalesSection.Option>, longestBody: String, longestTitle: String) {
        this.longestBody = longestBody
        this.longestTitle = longestTitle
        submitList(data)
    }

    inner class HorizontalSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.sales_section_title)
        private val hiddenTitleSpacing: TextView = itemView.findView(R.id.sales_section_title_hidden_padding)
        private val image: ImageView = itemView.findView(R.id.sales_section_image)
        private val body: TextView = itemView.findView(R.id.sales_section_subtitle)
        private val hiddenBodySpacing: TextView = itemView.findView(R.id.sales_section_body_hidden_padding)
        private val card: CardView = itemView.findView(R.id.sales_item_horizontal_section_card)
        private val label: TextView = itemView.findView(R.id.sales_section_link_label)


        fun bind(item: InAppSalesSection.Option, isFinalSalesItem: Boolean) {
            // When getAccessibility returns true, the image is hidden and fixed dp margins are
            // applied to the text views.
            if (context.getAccessibility()){
                image.visibility = View.GONE
                // Each hidden-padding view gets the same margins as its visible partner: 32/28/20
                // dp (top/right/left) for the title pair and 24/20/20 dp for the body pair.
                title.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = context.dpToPx(32)
                    rightMargin = context.dpToPx(28)
                    leftMargin = context.dpToPx(20)
                }
                hiddenTitleSpacing.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = context.dpToPx(32)
                    rightMargin = context.dpToPx(28)
                    leftMargin = context.dpToPx(20)
                }
                body.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = context.dpToPx(24)
                    rightMargin = context.dpToPx(20)
                    leftMargin = context.dpToPx(20)
                }
                hiddenBodySpacing.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = context.dpToPx(24)
                    rightMargin = context.dpToPx(20)
                    leftMargin = context.dpToPx(20)
                }
                label.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = context.dpToPx(32)
                    leftMargin = context.dpToPx(20)
                }
            }
            card.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Cards are separated by a 12 dp right margin; the final card gets 0 so nothing
                // trails after it.
                rightMargin = context.dpToPx(if (isFinalSalesItem) 0 else 12)
            }
            // Runs only when imageSrc is non-null. The string is parsed as an integer resource id,
            // and toInt throws NumberFormatException on non-numeric text.
            item.imageSrc?.run {
                image.setImageResource(this.toInt())
            }

            title.text = item.title
            title.contentDescription = item.title
            // The hidden-padding views get the list-wide longest strings, not this item's own
            // text, so every card carries the same spacer text.
            hiddenTitleSpacing.text = longestTitle
            body.text = item.body
            body.contentDescription = item.body
            hiddenBodySpacing.text = longestBody
            label.text = item.label
            label.contentDescription = item.label

            // The listener captures this bind's item, so rebinding the holder replaces it with the
            // new item's link and tracking details.
            card.setOnClickListener {
                onInAppSalesOptionClicked(item.link, item.trackingDetails)
            }
        }
    }
}
