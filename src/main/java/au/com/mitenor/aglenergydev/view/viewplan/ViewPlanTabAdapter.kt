/*
 * Shows a plan's sections in a RecyclerView, giving each ViewPlanSection subtype its own view
 * type, layout and holder. getItemViewType picks the type from the item's class.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item back to
 * that subtype for the holder's bind. Updates go through ListAdapter with SimpleDiffUtilCallback,
 * so callers pass new lists to submitList rather than changing items in place. Web link rows pass
 * their URL and analytics tag to the optional onExternalLinkSelected callback.
 */
package au.com.mitenor.aglenergydev.view.viewplan

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.util.valuesVoiceOverImpl
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.accessibility
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.viewplan.model.ViewPlanSection

/**
 * onExternalLinkSelected receives the link's WebUrl and its analytic tag. When it is null, link
 * rows are still shown but get no click listener.
 */
class ViewPlanTabAdapter(
    private val context: Context,
    private val onExternalLinkSelected: ((WebUrl, String?) -> Unit)? = null
) : ListAdapter<ViewPlanSection, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {

    inner class ViewPlanSectionTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView<TextView>(R.id.view_plan_section_title)
        private val divider: View = itemView.findView<View>(R.id.header_top_divider)

        fun bind(item: ViewPlanSection.Title) {
            // The divider is only switched on here; when the flag is false, its visibility is
            // whatever the layout or an earlier bind left.
            if(item.divider) {
                divider.visibility = View.VISIBLE
            }
            title.text = item.title
        }
    }

    inner class ViewPlanSectionFieldHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val key: TextView = itemView.findView<TextView>(R.id.view_plan_item_key)
        private val value: TextView = itemView.findView<TextView>(R.id.view_plan_item_value)

        fun bind(item: ViewPlanSection.Field) {
            key.text = item.key
            value.text = item.value
            //Only used for voice over and not visible to users.
            if(item.isRate) {
                // The value is lowercased before valuesVoiceOverImpl, and a null value gives a
                // null description.
                value.contentDescription = item.value?.lowercase()?.valuesVoiceOverImpl()
            } else {
                value.contentDescription = null
            }
        }
    }

    inner class ViewPlanSectionSubTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val key: TextView = itemView.findView<TextView>(R.id.view_plan_sub_title)

        fun bind(item: ViewPlanSection.SubTitle) {
            key.text = item.title
        }
    }

    inner class ViewPlanSectionWebLinkHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val key: TextView = itemView.findView<TextView>(R.id.view_plan_item_key)
        private val link: TextView = itemView.findView<TextView>(R.id.view_plan_item_link)

        fun bind(item: ViewPlanSection.WebLink, onExternalLinkSelected: ((WebUrl, String?) -> Unit)? = null) {
            key.text = item.key
            // The listener captures this item's webUrl and analyticTag at bind time.
            onExternalLinkSelected?.let {
                link.setOnClickListener { _ -> it(item.webUrl, item.analyticTag) }
            }
        }
    }

    /**
     * Ids come from the section's hashCode, so two sections with the same hash get the same id.
     */
    override fun getItemId(position: Int) = currentList[position].hashCode().toLong()

    override fun getItemViewType(position: Int): Int {
        // Because the when has no else, it must cover every ViewPlanSection subtype. Adding a
        // subtype needs a new constant and branches here and in both methods below.
        return when (getItem(position)) {
            is ViewPlanSection.Title -> TITLE
            is ViewPlanSection.Field -> FIELD
            is ViewPlanSection.SubTitle -> SUBTITLE
            is ViewPlanSection.WebLink -> WEBLINK
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast holds because onCreateViewHolder makes each holder class only for the view
        // type that getItemViewType returns for that subtype.
        when (holder) {
            is ViewPlanSectionSubTitleHolder -> holder.bind(getItem(position) as ViewPlanSection.SubTitle)
            is ViewPlanSectionFieldHolder -> holder.bind(getItem(position) as ViewPlanSection.Field)
            is ViewPlanSectionWebLinkHolder -> holder.bind(getItem(position) as ViewPlanSection.WebLink, onExternalLinkSelected)
            is ViewPlanSectionTitleHolder -> holder.bind(getItem(position) as ViewPlanSection.Title)
        }
    }

    /**
     * Any view type other than the four constants throws UnsupportedOperationException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TITLE ->
            ViewPlanSectionTitleHolder(
                parent.inflate(R.layout.item_view_plan_title)
            )
        // The field layout is chosen once, when the holder is created, from context.accessibility
        // at that moment.
        FIELD ->
            ViewPlanSectionFieldHolder(
                parent.inflate(if (context.accessibility) { R.layout.item_view_plan_field_acc } else { R.layout.item_view_plan_field })
            )
        SUBTITLE ->
            ViewPlanSectionSubTitleHolder(
                parent.inflate(R.layout.item_view_plan_sub_title)
            )
        WEBLINK ->
            ViewPlanSectionWebLinkHolder(
                parent.inflate(R.layout.item_view_plan_web_link)
            )
        else -> throw UnsupportedOperationException("View Type ($viewType) not supported")
     }

    /**
     * The view-type values only need to be distinct. They are also the number reported in the
     * exception message.
     */
    private companion object {
        private const val TITLE = 1
        private const val FIELD = 2
        private const val SUBTITLE = 3
        private const val WEBLINK = 4
    }
}
