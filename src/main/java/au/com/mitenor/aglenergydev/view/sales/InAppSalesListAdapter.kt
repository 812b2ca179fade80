/*
 * Builds the vertical list of sales sections, choosing one of three row layouts for each item.
 * Energy and mobile sections each host a nested horizontal list of offer tiles, and the move-in
 * section shows a single banner. getItemViewType maps each section subtype to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the item back to the
 * subtype that holder expects. The parent height recorded when a holder is created is read by the
 * banner holder at bind time, so creation must come before binding. The click callback is passed
 * to each nested offers adapter and wired to the banner button.
 */
package au.com.mitenor.aglenergydev.view.sales

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.view.payment.HorizontalMarginItemDecoration
import au.com.mitenor.aglenergydev.view.sales.model.InAppSalesSection
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getAccessibility
import au.com.mitenor.aglenergydev.view.util.inflate

class InAppSalesListAdapter(
    val context: Context,
    val onInAppSalesOptionClicked: (Link, String) -> Unit
) :
    ListAdapter<InAppSalesSection, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {
    /**
     * Holds the last parent height seen in onCreateViewHolder; it stays 0 until a holder is
     * created, and is also 0 if the parent had not been laid out at that point.
     */
    private var heightOfContainer: Int = 0
    /**
     * The id is the item's hashCode widened to Long, so items that hash alike share an id.
     */
    override fun getItemId(position: Int): Long = currentList[position].hashCode().toLong()

    private companion object {
        private const val ENERGY = 0
        private const val TELCO = 1
        private const val MOVE_IN = 2
        private const val TILES_MARGIN = 6
        private const val MOVE_IN_BANNER_CONTENT_MARGIN_ACC = 0
    }

    /**
     * Subtypes other than Energy, MoveIn and Mobile get -1, which onCreateViewHolder rejects by
     * throwing UnsupportedOperationException.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is InAppSalesSection.Energy -> ENERGY
            item is InAppSalesSection.MoveIn -> MOVE_IN
            item is InAppSalesSection.Mobile -> TELCO
            else -> -1
        }
    }

    /**
     * Each cast relies on getItemViewType having picked the holder for this item's subtype; a
     * holder of any other class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return when (holder) {
            is EnergyHorizontalViewHolder -> {
                holder.bind(getItem(position) as InAppSalesSection.Energy)
            }
            is TelcoHorizontalViewHolder -> {
                holder.bind(getItem(position) as InAppSalesSection.Mobile)
            }
            is BannerViewHolder -> {
                holder.bind(getItem(position) as InAppSalesSection.MoveIn)
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // This is overwritten on every holder creation, so banners bound later use whatever height
        // the parent reported most recently.
        heightOfContainer = parent.height

        return when (viewType) {
            // Energy and telco rows share one layout and differ only in the holder that binds
            // them.
            ENERGY -> EnergyHorizontalViewHolder(
                itemView = parent.inflate(R.layout.item_sales_horizontal_sections)
            )
            TELCO -> TelcoHorizontalViewHolder(
                itemView = parent.inflate(R.layout.item_sales_horizontal_sections)
            )
            MOVE_IN -> BannerViewHolder(
                itemView = parent.inflate(R.layout.item_sales_move_in_banner)
            )
            else -> throw UnsupportedOperationException("View Type ($viewType) not supported")
        }
    }

    inner class EnergyHorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.sales_horizontal_recycler_header)
        private val recyclerView: RecyclerView =
            itemView.findView(R.id.sales_horizontal_recycler)
        /**
         * Each holder owns its nested adapter and snap helper and reuses them across binds instead
         * of recreating them.
         */
        private val adapter = InAppSalesOffersListAdapter(context, onInAppSalesOptionClicked)
        private val snapHelper = LinearSnapHelper()
        fun bind(item: InAppSalesSection.Energy) {
            // maxByOrNull returns null for an empty offer list and keeps the first offer on ties;
            // for example, bodies of length 12, 40 and 40 pick the second offer.
            val primaryTextOffer = item.offer.maxByOrNull { it.body.length }
            val secondaryTextOffer = item.offer.maxByOrNull { it.title.length }
            with(title) {
                text = context.getString(R.string.sales_energy_recyclerview_title)
                contentDescription = context.getString(R.string.sales_energy_recyclerview_title)

            }
            with(recyclerView) {
                adapter = this@EnergyHorizontalViewHolder.adapter
                // The margin decoration is added only once, so a recycled holder keeps a single
                // margin across binds.
                if (itemDecorationCount == 0) {
                    addItemDecoration(HorizontalMarginItemDecoration(itemView.context, TILES_MARGIN))
                }
                // SnapHelper returns early when it is already attached to this RecyclerView, so
                // rebinding the same holder does not attach it twice.
                snapHelper.attachToRecyclerView(this)
            }
            // The longest body and the longest title are sent along with the offers; an empty
            // offer list sends two empty strings instead.
            this.adapter.submitData(
                item.offer,
                primaryTextOffer?.body ?: "",
                secondaryTextOffer?.title ?: ""
            )
        }
    }

    /**
     * Follows the same flow as the energy holder, using the telco title and the Mobile section's
     * offers.
     */
    inner class TelcoHorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.sales_horizontal_recycler_header)
        private val recyclerView: RecyclerView =
            itemView.findView(R.id.sales_horizontal_recycler)
        private val adapter = InAppSalesOffersListAdapter(context, onInAppSalesOptionClicked)
        private val snapHelper = LinearSnapHelper()
        fun bind(item: InAppSalesSection.Mobile) {

            val primaryTextOffer = item.offer.maxByOrNull { it.body.length }
            val secondaryTextOffer = item.offer.maxByOrNull { it.title.length }

            with(title) {
                text = context.getString(R.string.sales_telco_recyclerview_title)
                contentDescription = context.getString(R.string.sales_telco_recyclerview_title)

            }
            with(recyclerView) {
                adapter = this@TelcoHorizontalViewHolder.adapter
                if (itemDecorationCount == 0) {
                    addItemDecoration(HorizontalMarginItemDecoration(itemView.context, TILES_MARGIN))
                }
                snapHelper.attachToRecyclerView(this)
            }
            this.adapter.submitData(
                item.offer,
                primaryTextOffer?.body ?: "",
                secondaryTextOffer?.title ?: ""
            )
        }
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val button: AppCompatButton = itemView.findView(R.id.sales_move_in_button)
        private val title: TextView = itemView.findView(R.id.sales_move_in_title)
        private val body: TextView = itemView.findView(R.id.sales_move_in_body)
        private val layout: ConstraintLayout = itemView.findView(R.id.move_in_banner)
        private val image: ImageView = itemView.findView(R.id.sales_move_in_image)
        fun bind(item: InAppSalesSection.MoveIn) {
            with(layout) {
                // Stretches the banner to at least the recorded parent height; for example, a
                // 1200-pixel parent gives a banner at least 1200 pixels tall, and a height of 0
                // imposes no minimum.
                minHeight = heightOfContainer
            }
            with(image){
                // The image is made visible on every bind because the accessibility branch below
                // hides it, and a recycled holder may still carry that hidden state.
                visibility = View.VISIBLE
            }
            with(title) {
                text = item.moveInOption.title
                contentDescription = item.moveInOption.title
            }
            with(body) {
                text = item.moveInOption.body
                contentDescription = item.moveInOption.body
            }
            with(button) {
                text = item.moveInOption.label
                contentDescription = item.moveInOption.label
            }
            // When getAccessibility() reports true, the banner drops the image, sets the right
            // margins of title and body to MOVE_IN_BANNER_CONTENT_MARGIN_ACC, and switches the
            // background colour. It also changes the horizontal padding to dpToPx(16) and
            // dpToPx(21) while keeping the existing top and bottom padding.
            if (context.getAccessibility()) {
                with(body) {
                    updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        rightMargin =
                            this@InAppSalesListAdapter.context.dpToPx(MOVE_IN_BANNER_CONTENT_MARGIN_ACC)
                    }
                }
                with(title) {
                    updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        rightMargin =
                            this@InAppSalesListAdapter.context.dpToPx(MOVE_IN_BANNER_CONTENT_MARGIN_ACC)
                    }
                }
                with(layout) {
                    setBackgroundColor(this@InAppSalesListAdapter.context.getColor(R.color.visa_blue_2))
                }
                with(image){
                    visibility = View.GONE
                }
                with(layout) {
                    setPadding(
                        this@InAppSalesListAdapter.context.dpToPx(16),
                        paddingTop,
                        this@InAppSalesListAdapter.context.dpToPx(21),
                        paddingBottom
                    )
                }
            }
            // The listener captures this item's moveInOption, so a click reports its link and
            // trackingDetails to the adapter's callback, and each rebind replaces the previous
            // listener.
            with(item.moveInOption) {
                button.setOnClickListener {
                    onInAppSalesOptionClicked(link, trackingDetails)
                }
            }
        }
    }

}
