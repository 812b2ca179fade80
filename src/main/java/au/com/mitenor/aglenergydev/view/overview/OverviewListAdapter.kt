/*
 * Renders a RecyclerView of overview sections: headers, sub-headers, electricity and gas product
 * cards, an energy tooltip, broadband, VoIP and mobile cards, and energy and telco error cards.
 * The list is diffed by SimpleDiffUtilCallback. getItemViewType maps each OverviewSection subtype
 * to an integer code. onCreateViewHolder turns that code into a holder inflated from a layout and
 * hands it the click callbacks it needs. onBindViewHolder then casts the item back to the subtype
 * that holder expects. Product and error holders share abstract bases whose @CallSuper bind sets
 * elevation, ripple foreground, margins and text before subclasses add their own views. Holders
 * are recycled, so binds set views to GONE or remove listeners in else branches rather than
 * leaving them as they were.
 */
package au.com.mitenor.aglenergydev.view.overview

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.cardview.widget.CardView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.battery.model.ChargeState
import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.Cost
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.MeterType
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.Projection
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.productholdings.model.Status
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.util.hideDrawablesOnAccessibility
import au.com.mitenor.aglenergydev.view.common.binding.setActionableCardElevation
import au.com.mitenor.aglenergydev.view.common.binding.setCardBackground
import au.com.mitenor.aglenergydev.view.overview.battery.BatteryProgressBar
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.applyThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getDrawableFromAttrRes
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.isScreenReaderOn
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.util.setAccessibilityLabel
import au.com.mitenor.aglenergydev.view.util.visibilityWithText

/**
 * The adapter keeps no state beyond the submitted list. The callbacks are handed to holders when
 * they are created, so a holder invokes the same lambdas for every item it later binds.
 * onEnergyErrorDisplay and onTelcoErrorDisplay default to no-op lambdas and may be omitted. All
 * other callbacks must be supplied. The last Boolean of onEnergyProductSelected is false when it
 * comes from a product card and true when it comes from the energy error card.
 */
class OverviewListAdapter(
    private val onBatterySelected: (ResourceType, MeterType?, Boolean, EnergyContract.Status?, String, String?) -> Unit,
    private val onSolarDetailsSelected: (contractNumber: String, status: String) -> Unit,
    private val onEnergyProductSelected: (ResourceType?, MeterType?, hasUsage: Boolean, status: EnergyContract.Status?, String?, String?, Boolean) -> Unit,
    private val onEnergyTooltipSelected: (Tooltip) -> Unit,
    private val onSimActivationSelected: () -> Unit,
    private val onEnergyErrorDisplay: (OverviewSection.ErrorSection.EnergyError.Type) -> Unit = { _ -> Unit },
    private val onEnergyErrorMessageSelected: (OverviewSection.ErrorSection.EnergyError.Type, String?) -> Unit,
    private val onMobileProductSelected:
        (
            status: Status?,
            hasUsage: Boolean,
            mobileNumber: String?,
            accountNumber: String?,
            plan: String?,
            serviceId: String?,
            isErrorState: Boolean,
            serviceHubUrl: String?
        ) -> Unit,
    private val onBroadbandProductSelected:
        (
            address: String?,
            serviceHubUrl: String?,
            isErrorState: Boolean
        ) -> Unit,
    private val onTelcoErrorDisplay: (OverviewSection.ErrorSection.TelcoError.Type) -> Unit = { _ -> Unit },
    private val onTelcoErrorMessageSelected: (OverviewSection.ErrorSection.TelcoError.Type, String?) -> Unit
) : ListAdapter<OverviewSection, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {
    // View type codes must stay distinct. Every code returned by getItemViewType needs a matching
    // branch in onCreateViewHolder, because an unmatched code reaches the throwing else branch
    // there.
    private companion object {
        const val ITEM_TYPE_HEADER = 0
        const val ITEM_TYPE_SUB_HEADER = 1
        const val ITEM_TYPE_PRODUCT_ELECTRICITY = 2
        const val ITEM_TYPE_PRODUCT_GAS = 3
        const val ITEM_TYPE_ENERGY_TOOLTIP = 4
        const val ITEM_TYPE_PRODUCT_BROADBAND = 5
        const val ITEM_TYPE_PRODUCT_VOIP = 6
        const val ITEM_TYPE_PRODUCT_MOBILE = 7
        const val ITEM_TYPE_ENERGY_ERROR = 8
        const val ITEM_TYPE_TELCO_ERROR = 9
    }

    // The id is the item's hashCode widened to Long. Two items whose hashCodes collide share an
    // id, and if hashCode depends on content, an edited item gets a new id. RecyclerView only uses
    // these ids when stable ids are enabled.
    override fun getItemId(position: Int): Long {
        return currentList[position].hashCode().toLong()
    }

    // This when is an expression with no else, so the compiler requires every OverviewSection
    // subtype to be handled. Adding a subtype therefore fails to compile until it is given a code
    // here and a holder in onCreateViewHolder.
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is OverviewSection.Header -> ITEM_TYPE_HEADER
            is OverviewSection.SubHeader -> ITEM_TYPE_SUB_HEADER
            is OverviewSection.EnergyProductSection.Electricity -> ITEM_TYPE_PRODUCT_ELECTRICITY
            is OverviewSection.EnergyProductSection.Gas -> ITEM_TYPE_PRODUCT_GAS
            is OverviewSection.EnergyTooltip -> ITEM_TYPE_ENERGY_TOOLTIP
            is OverviewSection.TelcoSection.TelcoProductSection.Broadband -> ITEM_TYPE_PRODUCT_BROADBAND
            is OverviewSection.TelcoSection.TelcoProductSection.VoIP -> ITEM_TYPE_PRODUCT_VOIP
            is OverviewSection.TelcoSection.TelcoProductSection.Mobile -> ITEM_TYPE_PRODUCT_MOBILE
            is OverviewSection.ErrorSection.EnergyError -> ITEM_TYPE_ENERGY_ERROR
            is OverviewSection.ErrorSection.TelcoError -> ITEM_TYPE_TELCO_ERROR
        }

    // Dispatch is on the holder's class, and each cast relies on getItemViewType and
    // onCreateViewHolder agreeing. A mismatch would surface here as a ClassCastException. A holder
    // of any other class falls through this when and is left unbound.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind(getItem(position) as OverviewSection.Header)
            is SubHeaderViewHolder -> holder.bind(getItem(position) as OverviewSection.SubHeader)
            is ElectricityProductViewHolder -> {
                // The declared parameter is EnergyProductSection, but dynamic dispatch runs
                // ElectricityProductViewHolder.bind. That override calls the base bind first and
                // then casts the item to Electricity.
                holder.bind(getItem(position) as OverviewSection.EnergyProductSection.Electricity)
            }
            is GasProductViewHolder -> {
                holder.bind(getItem(position) as OverviewSection.EnergyProductSection.Gas)
            }
            is EnergyTooltipViewHolder -> holder.bind(getItem(position) as OverviewSection.EnergyTooltip)
            is BroadbandViewHolder -> {
                holder.bind(getItem(position) as OverviewSection.TelcoSection.TelcoProductSection.Broadband)
            }
            is VoIPViewHolder -> {
                holder.bind(getItem(position) as OverviewSection.TelcoSection.TelcoProductSection.VoIP)
            }
            is MobileViewHolder -> {
                holder.bind(getItem(position) as OverviewSection.TelcoSection.TelcoProductSection.Mobile)
            }
            is EnergyErrorViewHolder -> holder.bind(getItem(position) as OverviewSection.ErrorSection.EnergyError)
            is TelcoErrorViewHolder -> holder.bind(getItem(position) as OverviewSection.ErrorSection.TelcoError)
        }
    }

    // Several view types share one layout. Electricity and gas both use the energy layout,
    // broadband, VoIP and mobile use the telecommunication layout, and both error holders use the
    // error layout. Each layout therefore holds views for every variant, and each holder hides the
    // ones it does not use.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ITEM_TYPE_HEADER -> {
                HeaderViewHolder(
                    parent.inflate(R.layout.item_overview_section_header)
                )
            }
            ITEM_TYPE_SUB_HEADER -> {
                SubHeaderViewHolder(
                    parent.inflate(R.layout.item_overview_section_subheader)
                )
            }
            ITEM_TYPE_PRODUCT_ELECTRICITY -> {
                ElectricityProductViewHolder(
                    parent.inflate(R.layout.item_overview_product_energy_ia),
                    onEnergyProductSelected,
                    onBatterySelected,
                    onSolarDetailsSelected
                )
            }
            ITEM_TYPE_PRODUCT_GAS -> {
                GasProductViewHolder(
                    parent.inflate(R.layout.item_overview_product_energy_ia),
                    onEnergyProductSelected
                )
            }
            ITEM_TYPE_ENERGY_TOOLTIP -> {
                EnergyTooltipViewHolder(
                    parent.inflate(R.layout.item_overview_energy_tooltip),
                    onEnergyTooltipSelected
                )
            }
            ITEM_TYPE_PRODUCT_BROADBAND -> {
                BroadbandViewHolder(
                    parent.inflate(R.layout.item_overview_product_telecommunication_ia),
                    onBroadbandProductSelected
                )
            }
            ITEM_TYPE_PRODUCT_VOIP -> {
                VoIPViewHolder(parent.inflate(R.layout.item_overview_product_telecommunication_ia))
            }
            ITEM_TYPE_PRODUCT_MOBILE -> {
                MobileViewHolder(
                    parent.inflate(R.layout.item_overview_product_telecommunication_ia),
                    onSimActivationSelected,
                    onMobileProductSelected

                )
            }
            ITEM_TYPE_ENERGY_ERROR -> {
                EnergyErrorViewHolder(
                    parent.inflate(R.layout.item_overview_error_ia),
                    onEnergyProductSelected,
                    onEnergyErrorMessageSelected,
                    onEnergyErrorDisplay
                )
            }
            ITEM_TYPE_TELCO_ERROR -> {
                TelcoErrorViewHolder(
                    parent.inflate(R.layout.item_overview_error_ia),
                    onBroadbandProductSelected,
                    onMobileProductSelected,
                    onTelcoErrorMessageSelected,
                    onTelcoErrorDisplay
                )
            }
            else -> {
                // Reached only for a code outside the table above. For example, a viewType of 10
                // throws with the message "View Type (10) not supported".
                throw UnsupportedOperationException("View Type ($viewType) not supported")
            }
        }

    // Binds a section header: a top divider that is hidden for the first section, plus the title
    // text.
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val topDivider = itemView.findView<View>(R.id.header_top_divider)
        private val title = itemView.findView<TextView>(R.id.header_title)

        fun bind(item: OverviewSection.Header) {
            // The divider is hidden only for the first header, so the first section starts without
            // a separating line. Its 24 dp bottom margin is reapplied on every bind whether or not
            // the divider is shown.
            topDivider.visibility = if (item.isFirst) View.GONE else View.VISIBLE
            topDivider.layoutParams = (topDivider.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = topDivider.dpToPx(24)
            }
            title.text = item.title
        }
    }

    // Binds a sub-header row with title, value, optional subtitle and a carbon neutral badge. The
    // whole container carries a single content description for accessibility.
    class SubHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val subHeaderContainer = itemView.findView<ViewGroup>(R.id.overview_subheader_container)
        private val topDivider = itemView.findView<View>(R.id.top_divider)
        private val subHeaderFlow = itemView.findView<Flow>(R.id.subheader_flow)
        private val title = itemView.findView<TextView>(R.id.title)
        private val value = itemView.findView<TextView>(R.id.value)
        private val subtitle = itemView.findView<TextView>(R.id.subtitle)
        private val carbonNeutralBadge = itemView.findView<TextView>(R.id.overview_subheader_carbon_neutral_badge)

        fun bind(item: OverviewSection.SubHeader) {
            // Like the header, the divider is hidden only when this is the first sub-header.
            topDivider.visibility = if (item.isFirst) View.GONE else View.VISIBLE

            title.text = item.title
            value.text = item.value
            subtitle.visibilityWithText(item.subTitle)

            // The Flow's padding is set on every bind: 8 dp at the top and 0 dp at the bottom, so
            // a recycled row always starts from the same spacing.
            with(subHeaderFlow) {
                setPaddingTop(itemView.dpToPx(8))
                setPaddingTop(dpToPx(8))
                setPaddingBottom(dpToPx(0))
            }

            carbonNeutralBadge.layoutParams = (carbonNeutralBadge.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = carbonNeutralBadge.dpToPx(4)
            }

            // The description is placed on the container rather than on the individual text views,
            // so a screen reader can announce the sub-header as one element.
            with(subHeaderContainer) {
                contentDescription = item.contentDescription
            }

            // The badge's text and visibility come from item.carbonNeutralResources through
            // visibilityWithText. Its drawables are then passed to hideDrawablesOnAccessibility.
            carbonNeutralBadge.visibilityWithText(item.carbonNeutralResources)
            carbonNeutralBadge.hideDrawablesOnAccessibility()
        }
    }

    // Common base for gas and electricity cards. Subclasses must call this bind (enforced by
    // @CallSuper) because it sets the card's elevation, ripple, top margin, click listener, icon,
    // texts, cost and projection.
    abstract class EnergyProductViewHolder(
        itemView: View,
        private val onEnergyProductSelected: (ResourceType?, MeterType?, Boolean, EnergyContract.Status?, String?, String?, Boolean) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val energyProductCard = itemView.findView<CardView>(R.id.energy_product_card)
        private val energyProductContainer = itemView.findView<View>(R.id.energy_product_container)
        private val icon = itemView.findView<ImageView>(R.id.resource_icon)
        private val name = itemView.findView<TextView>(R.id.resource_name)
        private val title = itemView.findView<TextView>(R.id.resource_title_text)
        private val costValue = itemView.findView<TextView>(R.id.resource_cost_value)
        private val projectionTitle = itemView.findView<TextView>(R.id.resource_projection_title)
        private val projectionValue = itemView.findView<TextView>(R.id.resource_projection_value)
        private val costTitle = itemView.findView<TextView>(R.id.resource_cost_title)
        private val planDetailsFlow = itemView.findView<Flow>(R.id.plan_details_flow)

        /**
         * Shows the cost label and value as a pair, or hides both when cost is null. Visibility is
         * written in both branches because a recycled holder may still show values from an earlier
         * item.
         */
        private fun bindCost(cost: Cost?) {
            if (cost != null) {
                costTitle.visibility = View.VISIBLE
                costValue.visibility = View.VISIBLE
                costTitle.text = cost.label
                costValue.text = cost.value
            } else {
                costTitle.visibility = View.GONE
                costValue.visibility = View.GONE
            }
        }

        /**
         * Handles the projection label and value the same way bindCost handles cost: both shown
         * with text, or both GONE on null.
         */
        private fun bindProjection(projection: Projection?) {
            if (projection != null) {
                projectionTitle.visibility = View.VISIBLE
                projectionValue.visibility = View.VISIBLE
                projectionTitle.text = projection.label
                projectionValue.text = projection.value
            } else {
                projectionTitle.visibility = View.GONE
                projectionValue.visibility = View.GONE
            }
        }

        /**
         * Steps run in a fixed order: elevation and ripple from isActionable, then the top margin,
         * then the click listener, background, texts, cost and projection, and finally the
         * plan-details Flow visibility, which depends on both cost and projection.
         */
        @CallSuper
        open fun bind(item: OverviewSection.EnergyProductSection) {
            energyProductCard.setActionableCardElevation(item.isActionable)
            // Only actionable cards get the theme's selectableItemBackground as a foreground.
            // Assigning null otherwise clears a ripple left by an actionable item this holder
            // showed earlier.
            val selectableDrawableResId = if (item.isActionable) itemView.context.getDrawableFromAttrRes(R.attr.selectableItemBackground) else null
            energyProductCard.foreground = selectableDrawableResId
            energyProductCard.layoutParams = (energyProductCard.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The first energy card gets a 32 dp top margin and later cards get 8 dp, so the
                // first card is spaced away from the section above.
                topMargin = if (item.isFirst) energyProductCard.dpToPx(32) else energyProductCard.dpToPx(8)
            }

            // Non-actionable cards have their listener removed, so a recycled holder does not keep
            // the previous item's click. The listener passes the item's resource type, meter type,
            // usage flag, status, contract number and address, with false as the error-state flag.
            if (item.isActionable) {
                energyProductCard.setOnClickListener {
                    onEnergyProductSelected(
                        item.resourceType,
                        item.meterType,
                        item.hasUsage,
                        item.status,
                        item.contractNumber,
                        item.address,
                        false
                    )
                }
            } else {
                energyProductCard.removeOnClickListener()
            }

            energyProductContainer.setCardBackground(item.isActionable)
            name.text = item.productName
            icon.setImageResource(item.icon)
            title.text = item.title
            bindCost(item.cost)
            bindProjection(item.projection)
            // The plan-details Flow is hidden only when both cost and projection are null. For
            // example, a non-null cost with a null projection leaves the Flow visible, with the
            // projection views GONE through bindProjection.
            planDetailsFlow.setVisibility(if (item.cost == null && item.projection == null) View.GONE else View.VISIBLE)
            // The accessibility text is set on the inner container, not on the card, so it is
            // announced for the content area.
            energyProductContainer.contentDescription = item.accessibility
        }
    }

    // Gas cards add nothing beyond the base bind.
    class GasProductViewHolder(
        itemView: View,
        onEnergyProductSelected: (ResourceType?, MeterType?, Boolean, EnergyContract.Status?, String?, String?, Boolean) -> Unit
    ) : EnergyProductViewHolder(itemView, onEnergyProductSelected)

    // An electricity card extends the base card with a battery panel and a solar health panel.
    // Each has its own click callback, separate from onEnergyProductSelected.
    class ElectricityProductViewHolder(
        itemView: View,
        onEnergyProductSelected: (ResourceType?, MeterType?, Boolean, EnergyContract.Status?, String?, String?, Boolean) -> Unit,
        private val batteryInteractionListener: (ResourceType, MeterType?, Boolean, EnergyContract.Status?, String, String?) -> Unit,
        private val solarHealthDetailsListener: (contractNumber: String, status: String) -> Unit
    ) : EnergyProductViewHolder(itemView, onEnergyProductSelected) {

        private val batteryCard = itemView.findView<CardView>(R.id.battery_card)
        /**
         * Internal rather than private, so it is readable from elsewhere in the module.
         * setupAccessibilityBehaviour toggles its screen reader focusability.
         */
        internal val batteryContent = itemView.findView<ViewGroup>(R.id.battery_content)
        private val batteryStatus = itemView.findView<TextView>(R.id.battery_status)
        private val batteryModel = itemView.findView<TextView>(R.id.battery_model)
        private val batteryChargeFlow = itemView.findView<Flow>(R.id.battery_charge_container)
        private val batteryCharge = itemView.findView<TextView>(R.id.battery_charge)
        private val batteryChargeLastUpdate = itemView.findView<TextView>(R.id.battery_charge_last_update)
        private val batteryChargeProgress = itemView.findView<BatteryProgressBar>(R.id.battery_charge_progress)
        private val batteryError = itemView.findView<ViewGroup>(R.id.battery_error)
        private val batteryErrorTitle = itemView.findView<TextView>(R.id.battery_error_title)
        private val batteryErrorSubtitle = itemView.findView<TextView>(R.id.battery_error_subtitle)
        private val batteryErrorDescription = itemView.findView<TextView>(R.id.battery_error_description)

        private val solarHealthCard = itemView.findView<FrameLayout>(R.id.solar_health_card)
        private val solarHealthContent = itemView.findView<CardView>(R.id.solar_health_content)
        private val solarHealthIcon = itemView.findView<ImageView>(R.id.resource_solar_icon)
        private val solarHealthStatus = itemView.findView<TextView>(R.id.solar_status)
        private val solarHealthStatusSubHeader = itemView.findView<TextView>(R.id.solar_status_subheading)

        /**
         * Plays a bounce from the current charge toward the end the state points to, then back.
         * For example, chargePercent 60 while DRAINING animates 60 to 0, then back to 60. While
         * CHARGING it animates 60 to 100, then back to 60. Any other state simply sets progress to
         * 60.
         */
        private fun animateProgressBar(progressBar: BatteryProgressBar, chargePercent: Int, status: ChargeState) {
            val (startProgress, endProgress) = when (status) {
                ChargeState.DRAINING -> {
                    chargePercent to 0
                }
                ChargeState.CHARGING -> {
                    chargePercent to 100
                }
                else -> {
                    chargePercent to chargePercent
                }
            }

            // Covers both the other charge states and the case where the charge already sits at
            // the target. For example, 100 while CHARGING or 0 while DRAINING gives equal
            // endpoints and no animation.
            if (startProgress == endProgress) {
                progressBar.progress = startProgress
            } else {
                // drop to 0 or 100
                val firstHalf = ObjectAnimator.ofInt(progressBar, "progress", startProgress, endProgress).apply {
                    interpolator = LinearInterpolator()
                    duration = 1700L
                }

                // return to battery percentage after a short pause
                val secondHalf = ObjectAnimator.ofInt(progressBar, "progress", endProgress, startProgress).apply {
                    startDelay = 150L
                    duration = 350L
                }
                // play one after another
                val animatorSet = AnimatorSet().apply {
                    // Running the two animators in sequence makes a full cycle take about 1700 +
                    // 150 + 350 = 2200 ms.
                    playSequentially(firstHalf, secondHalf)
                    addListener(object : AnimatorListenerAdapter() {})
                }
                animatorSet.start()
            }
        }

        /**
         * After the charge Flow has been laid out, it adds up the measured heights of every view
         * the Flow references, looking each one up in the Flow's parent, and compares the total
         * with the Flow's own height. For example, two referenced views of 20 px each in a 40 px
         * Flow give true, and in a 20 px Flow they give false.
         */
        private fun setupAccessibilityBehaviour() {
            val root = batteryChargeFlow
            // doOnLayout runs the block immediately if the view is already laid out, and otherwise
            // once after its next layout. This matters because measuredHeight is only meaningful
            // after measurement.
            root.doOnLayout { _ ->
                val childSize = root.referencedIds.map {
                    (root.parent as ViewGroup).findView<View>(it)
                }.fold(0) { acc, view -> acc + view.measuredHeight }
                val hasEnoughSpaceToShowInOneLine: Boolean = root.measuredHeight >= childSize
                // The focusability change is posted to the view's message queue instead of being
                // applied inside the layout callback itself.
                root.post {
                    // read the battery summary as one item only while the charge details fit on one line
                    ViewCompat.setScreenReaderFocusable(batteryContent, hasEnoughSpaceToShowInOneLine)
                }
            }
        }

        /**
         * The base bind must run first, because it sets the shared card state. The cast that
         * follows throws if the adapter ever passes a non-Electricity item, which its view type
         * mapping prevents.
         */
        override fun bind(item: OverviewSection.EnergyProductSection) {
            super.bind(item)
            item as OverviewSection.EnergyProductSection.Electricity

            // Exactly one of the battery content and the battery error panel is visible for the
            // three known results. Any other value of batteryInfo hides the whole battery card.
            when (val batteryInfo = item.batteryInfo) {
                is OverviewSection.EnergyProductSection.Electricity.BatteryInfo.Success -> {
                    // Only Success makes the battery panel actionable. Its card gets actionable
                    // elevation and the content area gets a click listener that forwards the
                    // contract's resource type, meter type, usage flag, status, contract number
                    // and address.
                    batteryCard.visibility = View.VISIBLE
                    batteryCard.setActionableCardElevation(true)
                    batteryContent.visibility = View.VISIBLE
                    batteryContent.setOnClickListener {
                        batteryInteractionListener(
                            item.resourceType,
                            item.meterType,
                            item.hasUsage,
                            item.status,
                            item.contractNumber,
                            item.address
                        )
                    }
                    batteryError.visibility = View.GONE

                    batteryStatus.text = batteryInfo.statusText
                    batteryModel.text = batteryInfo.manufacturerText

                    batteryCharge.text = batteryInfo.chargeValue
                    // The progress bar takes the numeric chargePercentDisplay and the charge
                    // state, while the label shows chargeValue as separate text.
                    animateProgressBar(batteryChargeProgress, batteryInfo.chargePercentDisplay, batteryInfo.state)
                    batteryChargeLastUpdate.text = batteryInfo.lastUpdatedText
                    batteryContent.setAccessibilityLabel(batteryInfo.accessibilityLabel)
                    batteryContent.contentDescription = batteryInfo.accessibility
                    // Focus grouping is recomputed after layout on every Success bind, because the
                    // row's width and wrapping may differ from the item last shown.
                    setupAccessibilityBehaviour()
                    batteryChargeFlow.addOnLayoutChangeListener(OverflowLayoutChangeListener(batteryChargeFlow, batteryChargeFlow, this))
                }
                is OverviewSection.EnergyProductSection.Electricity.BatteryInfo.SuccessWithNoSummary -> {
                    // Success without a summary reuses the error panel to show the status,
                    // manufacturer and description. The card is given non-actionable elevation,
                    // and batteryContent is hidden, so a listener left by an earlier Success bind
                    // cannot be tapped.
                    batteryCard.visibility = View.VISIBLE
                    batteryCard.setActionableCardElevation(false)
                    batteryContent.visibility = View.GONE
                    batteryError.visibility = View.VISIBLE

                    batteryError.setCardBackground(false)
                    batteryErrorTitle.text = batteryInfo.statusText
                    batteryErrorSubtitle.text = batteryInfo.manufacturerText
                    batteryErrorDescription.text = batteryInfo.description
                }
                is OverviewSection.EnergyProductSection.Electricity.BatteryInfo.Error -> {
                    // An error result fills the same error panel from the error's title, subtitle
                    // and description fields instead of the status and manufacturer texts.
                    batteryCard.visibility = View.VISIBLE
                    batteryCard.setActionableCardElevation(false)
                    batteryContent.visibility = View.GONE
                    batteryError.visibility = View.VISIBLE

                    batteryError.setCardBackground(false)
                    batteryErrorTitle.text = batteryInfo.title
                    batteryErrorSubtitle.text = batteryInfo.subtitle
                    batteryErrorDescription.text = batteryInfo.description
                }
                else -> {
                    batteryCard.visibility = View.GONE
                }
            }

            // When solarInfo is null, the solar card is hidden so a recycled holder does not keep
            // the card left by the last bound item.
            solarHealthCard.visibility = View.GONE
            // With solar data, the card is shown under a fixed header string, re-enabled, and
            // given a listener that reports the contract number and the status enum's name, for
            // example "GREEN". The status then chooses the subheader text and icon.
            item.solarInfo?.let { solarHealthInfo ->
                val context = solarHealthCard.context

                solarHealthCard.visibility = View.VISIBLE
                solarHealthStatus.text = context.getString(R.string.overview_solar_health_header)
                // Re-enabling and replacing the listener before the status switch undoes a BLACK
                // state this holder may have shown for a previous item.
                solarHealthContent.isEnabled = true
                solarHealthCard.setOnClickListener {
                    solarHealthDetailsListener(item.contractNumber, solarHealthInfo.status.name)
                }

                when (solarHealthInfo.status) {
                    ElectricityContract.SolarHealthInfo.Status.GREEN -> {
                        solarHealthStatusSubHeader.text = context.getString(R.string.overview_solar_health_subheader_green)
                        solarHealthIcon.setImageResource(R.drawable.ic_i_solar_green)
                    }
                    ElectricityContract.SolarHealthInfo.Status.AMBER -> {
                        solarHealthStatusSubHeader.text = context.getString(R.string.overview_solar_health_subheader_amber)
                        solarHealthIcon.setImageResource(R.drawable.ic_i_solar_orange)
                    }
                    ElectricityContract.SolarHealthInfo.Status.RED -> {
                        solarHealthStatusSubHeader.text = context.getString(R.string.overview_solar_health_subheader_red)
                        solarHealthIcon.setImageResource(R.drawable.ic_i_solar_red)
                    }
                    // BLACK disables the content and replaces the listener with an empty lambda,
                    // so taps do nothing. It also drops the content's elevation to 0 and uses the
                    // grey icon.
                    ElectricityContract.SolarHealthInfo.Status.BLACK -> {
                        solarHealthContent.isEnabled = false
                        solarHealthCard.setOnClickListener { }
                        solarHealthContent.elevation = 0f
                        solarHealthStatusSubHeader.text = context.getString(R.string.overview_solar_health_subheader_black)
                        solarHealthIcon.setImageResource(R.drawable.ic_i_solar_grey)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    // The inflated root is itself a TextView, which is why itemView is cast directly. It receives
    // the tooltip's combined text, margins of 20 dp at the start and 10 dp at the top, and a click
    // that forwards the whole Tooltip.
    class EnergyTooltipViewHolder(
        itemView: View,
        private val onTooltipSelected: (Tooltip) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: OverviewSection.EnergyTooltip) {
            with((itemView as TextView)) {
                text = item.tooltip.combinedText
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = dpToPx(20)
                    topMargin = itemView.dpToPx(10)
                }
                setOnClickListener {
                    onTooltipSelected(item.tooltip)
                }
            }
        }
    }

    // Shared base for broadband, VoIP and mobile cards inflated from the same layout. The card and
    // title fields are public so subclasses can attach click listeners and restyle the title after
    // this bind runs.
    abstract class TelecommunicationProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val telecommunicationProductCard = itemView.findView<CardView>(R.id.telecommunication_product_card)
        private val telecommunicationProductContainer = itemView.findView<ConstraintLayout>(R.id.telecommunication_product_container)
        private val icon = itemView.findView<ImageView>(R.id.telecommunication_product_icon)
        val title = itemView.findView<TextView>(R.id.telecommunication_product_title)
        private val subtitle = itemView.findView<TextView>(R.id.telecommunication_product_subtitle)
        private val carbonNeutralBadge = itemView.findView<TextView>(R.id.telecommunication_carbon_neutral_badge)
        private val costPlanFlow = itemView.findView<Flow>(R.id.plan_details_flow)
        private val monthlyCost = itemView.findView<TextView>(R.id.telecommunication_product_monthly_cost)
        private val planValue = itemView.findView<TextView>(R.id.telecommunication_product_plan_value)
        private val divider = itemView.findView<View>(R.id.telecommunication_product_bottom_divider)

        @CallSuper
        open fun bind(item: OverviewSection.TelcoSection.TelcoProductSection) {
            // Elevation, ripple foreground and background all follow isActionable, as in the
            // energy base. A null foreground removes a previous item's ripple.
            telecommunicationProductCard.setActionableCardElevation(item.isActionable)

            val selectableDrawableResId = if (item.isActionable) itemView.context.getDrawableFromAttrRes(R.attr.selectableItemBackground) else null
            telecommunicationProductCard.foreground = selectableDrawableResId

            telecommunicationProductCard.layoutParams = (telecommunicationProductCard.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Last items get an 8 dp bottom margin and others 32 dp. MobileViewHolder
                // overwrites this value after calling super.
                bottomMargin = if (item.isLast) telecommunicationProductCard.dpToPx(8) else telecommunicationProductCard.dpToPx(32)
            }

            telecommunicationProductContainer.setCardBackground(item.isActionable)
            icon.setImageResource(item.icon)
            // Unlike the energy cards, the content description goes on the root itemView.
            itemView.contentDescription = item.accessibility
            divider.visibility = if (item.isLast) View.GONE else View.VISIBLE
            title.text = item.title
            subtitle.text = item.subtitle
            // The cost and plan Flow is toggled by the item's own showCostPlan flag. Its plan and
            // cost texts are set even when the Flow is hidden.
            costPlanFlow.visibility = if (item.showCostPlan) View.VISIBLE else View.GONE
            planValue.text = item.planText
            monthlyCost.text = item.costText
            // The carbon neutral badge is shown only on the first telco item of a section,
            // whatever that item's content.
            carbonNeutralBadge.visibility = if (item.isFirst) View.VISIBLE else View.GONE

            carbonNeutralBadge.hideDrawablesOnAccessibility()
        }
    }

    // Broadband cards add an address and a disclaimer. The click listener is attached on every
    // bind, regardless of isActionable, and passes the address, the service hub URL and false for
    // the error state.
    class BroadbandViewHolder(itemView: View, private val onBroadbandProductSelected: (address: String?, serviceHubUrl: String?, isErrorState: Boolean) -> Unit) :
        TelecommunicationProductViewHolder(itemView) {

        private val address = itemView.findView<TextView>(R.id.telecommunication_product_address)
        private val subTitle = itemView.findView<Flow>(R.id.telecommunication_product_title_flow)
        private val disclaimer = itemView.findView<TextView>(R.id.telecommunication_product_disclaimer)

        override fun bind(item: OverviewSection.TelcoSection.TelcoProductSection) {
            super.bind(item)
            item as OverviewSection.TelcoSection.TelcoProductSection.Broadband
            // Only broadband restyles the title from the item. The title keeps this text
            // appearance for as long as this holder is reused, which is only for broadband items.
            title.setTextAppearance(item.titleTextAppearance)
            address.visibilityWithText(item.address)
            disclaimer.visibilityWithText(item.disclaimer)
            // The title Flow is set to GONE on every broadband bind.
            subTitle.visibility = View.GONE

            telecommunicationProductCard.setOnClickListener {
                onBroadbandProductSelected(item.address, item.serviceHubUrl, false)
            }
        }

        companion object {
            @JvmStatic
            fun onTelcoProductClick(holder: BroadbandViewHolder, item: OverviewSection.TelcoSection.TelcoProductSection, view: View) {
                item as OverviewSection.TelcoSection.TelcoProductSection.Broadband
                holder.onBroadbandProductSelected(item.address, item.serviceHubUrl, false)
            }
        }
    }

    // VoIP cards add an optional phone number row and set no click listener of their own.
    class VoIPViewHolder(itemView: View) : TelecommunicationProductViewHolder(itemView) {
        private val phoneNumberTitle = itemView.findView<TextView>(R.id.telecommunication_product_title_primary)
        private val phoneNumber = itemView.findView<TextView>(R.id.telecommunication_product_title_secondary)

        override fun bind(item: OverviewSection.TelcoSection.TelcoProductSection) {
            super.bind(item)
            item as OverviewSection.TelcoSection.TelcoProductSection.VoIP
            // The title and the number are shown or hidden together, based solely on
            // showPhoneNumber.
            if (item.showPhoneNumber) {
                phoneNumberTitle.visibility = View.VISIBLE
                phoneNumber.visibility = View.VISIBLE
                phoneNumberTitle.text = item.phoneNumberTitle
                phoneNumber.text = item.phoneNumberText
            } else {
                phoneNumberTitle.visibility = View.GONE
                phoneNumber.visibility = View.GONE
            }
            // The top margin is 24 dp only when the phone row is hidden and the item is not first.
            // Every other combination gives 32 dp. For example, a second VoIP card without a
            // number gets 24 dp, and a first card without a number gets 32 dp.
            telecommunicationProductCard.layoutParams = (telecommunicationProductCard.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = telecommunicationProductCard.dpToPx(
                    if (!item.showPhoneNumber && !item.isFirst) {
                        24
                    } else {
                        32
                    }
                )
            }
        }
    }

    // Mobile cards add an optional number row and an optional SIM activation block below the card.
    // The constraint chain is rewired depending on whether that block is shown.
    class MobileViewHolder(
        itemView: View,
        private val onSimActivationSelected: () -> Unit,
        private val onMobileProductSelected: (
            status: Status?,
            hasUsage: Boolean,
            mobileNumber: String?,
            accountNumber: String?,
            plan: String?,
            serviceId: String?,
            isErrorState: Boolean,
            serviceHubUrl: String?
        ) -> Unit
    ) : TelecommunicationProductViewHolder(itemView) {

        private val mobileNumberTitle = itemView.findView<TextView>(R.id.telecommunication_product_title_primary)
        private val mobileNumber = itemView.findView<TextView>(R.id.telecommunication_product_title_secondary)
        private val mobileSimActivationContainer = itemView.findView<ViewGroup>(R.id.telecommunication_product_sim_activation_container)
        private val mobileSimActivateButton = itemView.findView<TextView>(R.id.mobile_sim_activate)

        override fun bind(item: OverviewSection.TelcoSection.TelcoProductSection) {
            super.bind(item)
            item as OverviewSection.TelcoSection.TelcoProductSection.Mobile

            if (item.showMobileNumber) {
                mobileNumberTitle.visibility = View.VISIBLE
                mobileNumber.visibility = View.VISIBLE
                mobileNumberTitle.text = item.mobileNumberTitle
                mobileNumber.text = item.mobileNumberText
            } else {
                mobileNumberTitle.visibility = View.GONE
                mobileNumber.visibility = View.GONE
            }

            telecommunicationProductCard.layoutParams = (telecommunicationProductCard.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // SIM activation takes priority over isLast. A last item with activation still
                // gets 16 dp here, and the 8 dp end spacing moves to the activation container
                // instead.
                bottomMargin = when {
                    item.showSimActivation -> telecommunicationProductCard.dpToPx(16)
                    item.isLast -> telecommunicationProductCard.dpToPx(8)
                    else -> telecommunicationProductCard.dpToPx(32)
                }

                // Uses the same rule as VoIP: 24 dp only when the number row is hidden and the
                // item is not first, otherwise 32 dp.
                topMargin = if (!item.showMobileNumber && !item.isFirst) {
                    telecommunicationProductCard.dpToPx(24)
                } else {
                    telecommunicationProductCard.dpToPx(32)
                }
            }

            if (item.isActionable) {
                telecommunicationProductCard.setOnClickListener {
                    // The arguments are positional. item.serviceNumber fills the parameter named
                    // mobileNumber, and item.mobileNumber fills serviceId. isErrorState is false
                    // here, whereas TelcoErrorViewHolder passes true for the same callback.
                    onMobileProductSelected(
                        item.status,
                        item.hasUsage,
                        item.serviceNumber,
                        item.accountNumber,
                        item.planName,
                        item.mobileNumber,
                        false,
                        item.serviceHubUrl
                    )
                }
            } else {
                telecommunicationProductCard.removeOnClickListener()
            }

            // Both branches rebuild the constraints, because a recycled holder may still carry the
            // other chain. With activation the chain runs card, then activation container, then
            // divider. Without it the card attaches straight to the divider.
            if (item.showSimActivation) {
                mobileSimActivationContainer.visibility = View.VISIBLE
                mobileSimActivationContainer.layoutParams = (mobileSimActivationContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = if (item.isLast) mobileSimActivationContainer.dpToPx(8) else mobileSimActivationContainer.dpToPx(32)
                }
                // clone copies the root's current constraints, so the root must be a
                // ConstraintLayout or the cast throws. applyTo then writes the edited set back,
                // and only the two connections changed here differ.
                ConstraintSet().apply {
                    (itemView as ConstraintLayout).let {
                        clone(it)
                        connect(
                            R.id.telecommunication_product_card, ConstraintSet.BOTTOM,
                            R.id.telecommunication_product_sim_activation_container, ConstraintSet.TOP
                        )
                        connect(
                            R.id.telecommunication_product_sim_activation_container, ConstraintSet.BOTTOM,
                            R.id.telecommunication_product_bottom_divider, ConstraintSet.TOP
                        )
                        applyTo(it)
                    }
                }
                // The activate button calls onSimActivationSelected, which takes no item data.
                mobileSimActivateButton.setOnClickListener {
                    onSimActivationSelected()
                }
            } else {
                // While the container is GONE, the button's earlier listener stays attached but
                // cannot be reached.
                mobileSimActivationContainer.visibility = View.GONE
                ConstraintSet().apply {
                    (itemView as ConstraintLayout).let {
                        clone(it)
                        connect(
                            R.id.telecommunication_product_card, ConstraintSet.BOTTOM,
                            R.id.telecommunication_product_bottom_divider, ConstraintSet.TOP
                        )
                        applyTo(it)
                    }
                }
            }
        }
    }

    // Shared base for energy and telco error cards. It binds an optional icon, the title and the
    // message, and makes the card's elevation, ripple and background follow isActionable.
    abstract class ErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val errorCard = itemView.findView<CardView>(R.id.overview_product_error_card)
        private val errorContainer = itemView.findView<ConstraintLayout>(R.id.overview_product_error_container)
        private val errorIcon = itemView.findView<ImageView>(R.id.overview_product_error_icon)
        private val errorTitle = itemView.findView<TextView>(R.id.overview_product_error_title)
        private val errorMessage = itemView.findView<TextView>(R.id.overview_product_error_message)

        @CallSuper
        open fun bind(item: OverviewSection.ErrorSection) {
            // item.icon is a nullable drawable resource. Null hides the icon view, and any other
            // value shows it with that image.
            with(item.icon) {
                errorIcon.visibility = if (this != null) View.VISIBLE else View.GONE
                if (this != null) {
                    errorIcon.setImageResource(this)
                }
            }

            errorTitle.visibilityWithText(item.errorTitle)
            // The title and the message are indented by 16 dp only when an icon sits beside them,
            // and otherwise start at 0.
            errorTitle.layoutParams = (errorTitle.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = if (item.icon != null) errorTitle.dpToPx(16) else 0
            }

            errorMessage.visibilityWithText(item.errorMessage)
            errorMessage.layoutParams = (errorMessage.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = if (item.icon != null) errorMessage.dpToPx(16) else 0
            }

            errorCard.setActionableCardElevation(item.isActionable)
            val selectableDrawableResId = if (item.isActionable) {
                itemView.context.getDrawableFromAttrRes(R.attr.selectableItemBackground)
            } else { null }
            errorCard.foreground = selectableDrawableResId

            errorContainer.setCardBackground(item.isActionable)
        }
    }

    // Energy error card. When actionable, tapping it opens the energy product with the error flag
    // set to true. It also carries a "message us" link and always hides its divider.
    class EnergyErrorViewHolder(
        itemView: View,
        private val onEnergyProductSelected: (ResourceType?, MeterType?, Boolean, EnergyContract.Status?, String?, String?, Boolean) -> Unit,
        private val onErrorMessageSelected: (OverviewSection.ErrorSection.EnergyError.Type, String?) -> Unit,
        private val onErrorDisplay: (OverviewSection.ErrorSection.EnergyError.Type) -> Unit
    ) : ErrorViewHolder(itemView) {
        /**
         * The flag belongs to the holder instance, not to the item. onErrorDisplay fires on this
         * holder's first bind only, so rebinding it or reusing it for another error item does not
         * fire again, while a newly created holder fires once more.
         */
        private var hasDisplayed = false
        private val divider = itemView.findView<View>(R.id.overview_error_bottom_divider)
        private val errorSubHeaderFlow = itemView.findView<Flow>(R.id.error_subheader_flow)
        private val messageUsText = itemView.findView<TextView>(R.id.overview_message_us)

        override fun bind(item: OverviewSection.ErrorSection) {
            super.bind(item)
            item as OverviewSection.ErrorSection.EnergyError
            if (!hasDisplayed) {
                onErrorDisplay(item.errorType)
                hasDisplayed = true
            }

            // The sub-header Flow is never used by energy errors and is hidden on every bind.
            errorSubHeaderFlow.visibility = View.GONE

            errorCard.apply {
                if (item.isActionable) {
                    setOnClickListener {
                        // The address argument is null, and the final true marks that this call
                        // comes from an error card rather than a product card.
                        onEnergyProductSelected(item.resourceType, item.meterType, item.hasUsage, item.status, item.contractNumber, null, true)
                    }
                } else {
                    removeOnClickListener()
                }

                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Uses the same 32 dp or 8 dp top-margin rule as the energy product cards,
                    // based on isFirst.
                    topMargin = if (item.isFirst) dpToPx(32) else dpToPx(8)
                }
            }

            // This lets the ClickableSpan applied below be activated through accessibility
            // services.
            ViewCompat.enableAccessibleClickableSpanSupport(messageUsText)
            // With a screen reader on, the whole TextView also triggers the same callback as the
            // link span. Otherwise its listener is removed, so only the span reacts.
            if (itemView.context.isScreenReaderOn()) {
                messageUsText.setOnClickListener {
                    onErrorMessageSelected(item.errorType, item.messagingEntryPoint)
                }
            } else {
                messageUsText.removeOnClickListener()
            }

            // The string is read with getText, which keeps any styling spans in the resource. It
            // is then wrapped in a SpannedString and passed to
            // applyThemedCustomSpanWithClickListener with the ocean_blue colour, the
            // "message_us_link" tag, and a lambda calling onErrorMessageSelected.
            val errorText = itemView.context.getText(R.string.overview_error_message_us)
            val errorSpan = SpannedString.valueOf(errorText)
            messageUsText.applyThemedCustomSpanWithClickListener(
                errorSpan,
                R.color.ocean_blue,
                "message_us_link"
            ) {
                onErrorMessageSelected(item.errorType, item.messagingEntryPoint)
            }

            messageUsText.layoutParams = (messageUsText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Non-last energy errors get 8 dp of bottom margin and the last one gets 0. The
                // telco error card uses 32 dp here instead.
                bottomMargin = if (!item.isLast) messageUsText.dpToPx(8) else 0
            }

            divider.visibility = View.GONE
        }
    }

    // Telco error card. It routes clicks to the broadband or mobile callback according to
    // serviceType, shows optional sub-headers, and shows its divider only when the item asks for
    // it.
    class TelcoErrorViewHolder(
        itemView: View,
        private val onBroadbandProductSelected: (address: String?, serviceHubUrl: String?, isErrorState: Boolean) -> Unit,
        private val onMobileProductSelected: (
            status: Status?,
            hasUsage: Boolean,
            mobileNumber: String?,
            accountNumber: String?,
            plan: String?,
            serviceId: String?,
            isErrorState: Boolean,
            serviceHubUrl: String?
        ) -> Unit,
        private val onErrorMessageSelected: (errorState: OverviewSection.ErrorSection.TelcoError.Type, messagingEntryPoint: String?) -> Unit,
        private val onErrorDisplay: (OverviewSection.ErrorSection.TelcoError.Type) -> Unit
    ) : ErrorViewHolder(itemView) {
        /**
         * The same per-holder, fire-once rule for onErrorDisplay as in EnergyErrorViewHolder.
         */
        private var hasDisplayed = false
        private val primarySubHeader = itemView.findView<TextView>(R.id.error_subheader_primary)
        private val secondarySubHeader = itemView.findView<TextView>(R.id.error_subheader_secondary)
        private val messageUsText = itemView.findView<TextView>(R.id.overview_message_us)
        private val divider = itemView.findView<View>(R.id.overview_error_bottom_divider)

        override fun bind(item: OverviewSection.ErrorSection) {
            super.bind(item)
            item as OverviewSection.ErrorSection.TelcoError
            if (!hasDisplayed) {
                onErrorDisplay(item.errorType)
                hasDisplayed = true
            }

            primarySubHeader.visibilityWithText(item.primarySubHeader)
            secondarySubHeader.visibilityWithText(item.secondarySubHeader)

            errorCard.apply {
                if (item.isActionable) {
                    // Only BROADBAND and MOBILE get a listener. Any other service type clears it
                    // even when the item is actionable.
                    when (item.serviceType) {
                        ServiceType.BROADBAND -> {
                            setOnClickListener {
                                // For broadband, serviceIdentifier goes into the address argument
                                // and serviceHubUrl into the service hub URL argument.
                                onBroadbandProductSelected(item.serviceIdentifier, item.serviceHubUrl, true)
                            }
                        }
                        ServiceType.MOBILE -> {
                            setOnClickListener {
                                // item.serviceIdentifier fills the serviceId position and
                                // item.serviceNumber fills mobileNumber. true marks the error
                                // state.
                                onMobileProductSelected(
                                    item.status,
                                    item.hasUsage,
                                    item.serviceNumber,
                                    item.accountNumber,
                                    item.planName,
                                    item.serviceIdentifier,
                                    true,
                                    item.serviceHubUrl
                                )
                            }
                        }
                        else -> {
                            removeOnClickListener()
                        }
                    }
                } else {
                    removeOnClickListener()
                }

                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The top margin is 24 dp only when both sub-headers are null or empty and the
                    // item is not first. For example, an empty primary and a non-empty secondary
                    // give 32 dp, as does any non-empty primary.
                    topMargin =
                        when {
                            item.primarySubHeader.isNullOrEmpty() -> {
                                if (!item.secondarySubHeader.isNullOrEmpty() || item.isFirst) dpToPx(32) else dpToPx(24)
                            }
                            else -> dpToPx(32)
                        }
                }
            }
            ViewCompat.enableAccessibleClickableSpanSupport(messageUsText)
            if (itemView.context.isScreenReaderOn()) {
                messageUsText.setOnClickListener {
                    onErrorMessageSelected(item.errorType, item.messagingEntryPoint)
                }
            } else {
                messageUsText.removeOnClickListener()
            }

            val errorText = itemView.context.getText(R.string.overview_error_message_us)
            val errorSpan = SpannedString.valueOf(errorText)
            messageUsText.applyThemedCustomSpanWithClickListener(
                errorSpan,
                R.color.ocean_blue,
                "message_us_link"
            ) {
                onErrorMessageSelected(item.errorType, item.messagingEntryPoint)
            }

            messageUsText.layoutParams = (messageUsText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The last telco error has no bottom margin. Earlier ones get 32 dp, compared with
                // 8 dp for energy errors.
                bottomMargin = if (item.isLast) {
                    0
                } else {
                    messageUsText.dpToPx(32)
                }
            }

            // The divider follows the item's showDivider flag, whereas energy errors always hide
            // it.
            divider.visibility = if (item.showDivider) View.VISIBLE else View.GONE
        }
    }
}
