package au.com.mitenor.aglenergydev.view.quicktour

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading

import com.airbnb.lottie.LottieAnimationView

/**
 * This [ListAdapter] is the data source for the quick tour pager.
 *
 */
class QuickTourPagerAdapter : ListAdapter<QuickTourItem, QuickTourPagerAdapter.ViewHolder>(SimpleDiffUtilCallback()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Only the first page starts its animation on bind; other pages' animations have to be
        // started elsewhere, for example when the page is selected.
        holder.bind(item, (position == 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_quick_tour_page, false)).also {
            // Storing the holder as the view's tag lets code that only has the page view reach its
            // holder and its animation.
            it.itemView.tag = it
        }
    }

    /**
     * This [RecyclerView.ViewHolder] manages the views for the quick tour item.
     *
     * @property animation A reference to the onboarding animation view.
     */
    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findView(R.id.quick_tour_title)
        private val description: TextView = itemView.findView(R.id.quick_tour_description)
        val animation: LottieAnimationView = itemView.findView(R.id.quick_tour_animation)

        private val actionButton: Button = itemView.findView(R.id.quick_tour_action)

        /**
         * Bind the [item] to the views for this index.
         *
         * @param playAnimation Whether or not to start the animation when the item is bound.
         */
        fun bind(item: QuickTourItem, playAnimation: Boolean) {

            title.setText(item.title)
            // This is reapplied on every bind because recycled holders may be rebound to other
            // items.
            title.setAsAccessibilityHeading()
            description.setText(item.description)
            animation.setAnimation(item.animation)

            // When playAnimation is false, a recycled view is not stopped here; the new animation
            // is only loaded.
            if (playAnimation) animation.playAnimation()

            when (item) {
                is QuickTourItem.Simple -> {
                    // INVISIBLE rather than GONE keeps the button's space, so text and animation
                    // stay in the same place on every page. A listener left over from an earlier
                    // Actionable bind stays attached but cannot be clicked while hidden.
                    actionButton.visibility = View.INVISIBLE
                }

                is QuickTourItem.Actionable -> {
                    actionButton.visibility = View.VISIBLE
                    // This replaces any previous listener, so a recycled holder never fires an
                    // older item's callback.
                    actionButton.setOnClickListener { item.onActionSelected() }
                    actionButton.setText(item.actionText)
                }
            }
        }
    }
}
