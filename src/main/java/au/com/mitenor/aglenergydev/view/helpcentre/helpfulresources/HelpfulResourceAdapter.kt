/*
 * Shows a fixed list of help-centre resource links in a RecyclerView, each row as an icon plus a
 * title, and passes the tapped link to a callback given at construction. onCreateViewHolder
 * inflates a row and attaches one click listener to each holder. The listener looks up the link by
 * the holder's current binding position instead of capturing it, so recycled rows report the item
 * they now show. onBindViewHolder hands the link at a position to the holder, which picks the icon
 * and title from the link's subtype. The list is only read by index here, so its size sets the
 * item count.
 */
package au.com.mitenor.aglenergydev.view.helpcentre.helpfulresources

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate

class HelpfulResourceAdapter(
    private val resources: List<HelpCentre.HelpfulResourceLink>,
    private val onHelpfulResourceSelected: (resourceLink: HelpCentre.HelpfulResourceLink) -> Unit
) : RecyclerView.Adapter<HelpfulResourceAdapter.HelpfulResourceViewHolder>() {

    override fun onBindViewHolder(holder: HelpfulResourceViewHolder, position: Int) {
        // RecyclerView passes a position from 0 up to getItemCount minus one, so this index lookup
        // stays inside the list.
        holder.bind(resources[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HelpfulResourceViewHolder(
        parent.inflate(R.layout.item_help_centre_useful_resource)
    ).apply {
        // Ignore clicks on a holder that is no longer bound to an adapter position
        itemView.setOnClickListener {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                onHelpfulResourceSelected(resources[bindingAdapterPosition])
            }
        }
    }

    override fun getItemCount() = resources.size

    companion object {
        /**
         * Runs the same position check and callback lookup as the listener set in
         * onCreateViewHolder, for a holder and adapter passed in.
         */
        @JvmStatic
        fun onResourceClick(holder: HelpfulResourceViewHolder, adapter: HelpfulResourceAdapter, view: View) {
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                adapter.onHelpfulResourceSelected(adapter.resources[holder.bindingAdapterPosition])
            }
        }
    }

    class HelpfulResourceViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both views are looked up once when the holder is built and reused on every later bind.
         */
        private val image: AppCompatImageView = itemView.findView(R.id.helpful_resource_icon)
        private val title: TextView = itemView.findView(R.id.helpful_resource_title)

        /**
         * Each branch sets both the icon and the title, so a recycled row keeps nothing from the
         * link it showed before.
         */
        fun bind(resourceType: HelpCentre.HelpfulResourceLink) {
            when (resourceType) {
                is HelpCentre.HelpfulResourceLink.Neighbourhood -> {
                    image.setImageResource(R.drawable.agl_neighbourhood)
                    title.setText(R.string.help_centre_resource_neighbourhood_title)
                }
                is HelpCentre.HelpfulResourceLink.Accessibility -> {
                    image.setImageResource(R.drawable.agl_accessibility)
                    title.setText(R.string.help_centre_resource_accessibility_title)
                }
                is HelpCentre.HelpfulResourceLink.EnergyEfficiencyTips -> {
                    image.setImageResource(R.drawable.agl_get_in_touch)
                    title.setText(R.string.help_centre_resource_energy_efficiency_tips_title)
                }
            }
        }
    }
}
