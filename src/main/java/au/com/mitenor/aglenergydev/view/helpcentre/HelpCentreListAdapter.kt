/*
 * Renders a help centre screen in a RecyclerView from a list of HelpCentreSection items, which
 * ListAdapter diffs with SimpleDiffUtilCallback. getItemViewType turns each section subtype into
 * one of the private ITEM_TYPE constants. onCreateViewHolder inflates the layout for that constant
 * and hands the holder its click callback, and onBindViewHolder casts the holder back and fills it
 * from the item. Category, quick link and messaging rows share SectionItemViewHolder, FAQ and
 * footer rows share DetailedSectionViewHolder, and both header kinds share HeaderViewHolder.
 * Divider visibility is worked out from the item that follows, so it depends on the whole list and
 * not on one item alone.
 */
package au.com.mitenor.aglenergydev.view.helpcentre

import android.text.SpannableString
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType
import au.com.mitenor.aglenergydev.data.helpcentre.model.FaqLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.MessagingLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.view.helpcentre.helpfulresources.HelpfulResourceAdapter
import au.com.mitenor.aglenergydev.view.helpcentre.model.HelpCentreSection
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.applyThemedUrlSpan
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.visibilityWithText

/**
 * Only the quick link and category callbacks are required. The other five default to empty
 * lambdas, so a screen with no FAQ links, footer, resources or messaging rows can leave them out.
 * Each callback is stored here and passed to the view holder of its row type when that holder is
 * created, except the resource callback, which is passed at bind time.
 */
@Suppress("LongParameterList")
class HelpCentreListAdapter(
    private val onQuickLinkSelected: (QuickLinkType) -> Unit,
    private val onCategorySelected: (CategoryType) -> Unit,
    private val onFaqLinkSelected: (FaqLinkType) -> Unit = {},
    private val onExpandCategoriesSelected: () -> Unit = {},
    private val onFooterSelected: () -> Unit = {},
    private val onHelpfulResourceSelected: (HelpCentre.HelpfulResourceLink) -> Unit = {},
    private val onMessagingLinkSelected: (MessagingLinkType) -> Unit = {}
) : ListAdapter<HelpCentreSection, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {

    // Maps each section subtype to its view type constant. onCreateViewHolder must accept every
    // value returned here and build the holder class that onBindViewHolder casts to; otherwise
    // binding fails with a ClassCastException.
    override fun getItemViewType(position: Int): Int {
        // The when is an expression with no else branch, so a new HelpCentreSection subtype will
        // not compile until it gets a view type here. Branches are tested in order, and the first
        // is-check that matches wins.
        return when (getItem(position)) {
            is HelpCentreSection.CollapsedCategoryHeader -> ITEM_TYPE_CATEGORY_HEADER
            is HelpCentreSection.Header -> ITEM_TYPE_HEADER
            is HelpCentreSection.Category -> ITEM_TYPE_CATEGORY
            is HelpCentreSection.FaqLink -> ITEM_TYPE_FAQ_LINK
            is HelpCentreSection.QuickLink -> ITEM_TYPE_QUICK_LINK
            is HelpCentreSection.MessagingLink -> ITEM_TYPE_MESSAGING_LINK
            is HelpCentreSection.Information -> ITEM_TYPE_INFORMATION
            is HelpCentreSection.Footer -> ITEM_TYPE_FOOTER
            is HelpCentreSection.HelpfulResources -> ITEM_TYPE_RESOURCES
        }
    }

    // RecyclerView binds a holder that onCreateViewHolder built for the same view type, which is
    // why each branch can cast without a check. A holder may be rebound with a different item of
    // the same type after recycling, so each bind below sets its views again rather than relying
    // on earlier state.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This when covers the same nine subtypes as getItemViewType. Category, QuickLink and
        // MessagingLink pass the current position to shouldShowDivider, so their divider depends
        // on the next item in the list.
        when (val item = getItem(position)) {
            is HelpCentreSection.CollapsedCategoryHeader -> with(holder as CategoryHeaderViewHolder) {
                // The action label of this header gets the onExpandCategoriesSelected listener
                // inside CategoryHeaderViewHolder.bind.
                bind(item.titleRes, item.actionRes)
            }

            is HelpCentreSection.Header -> with(holder as HeaderViewHolder) {
                // A plain header passes no action resource, so the base bind uses its null default
                // for the action text.
                bind(item.titleRes)
            }

            is HelpCentreSection.Category -> with(holder as CategoryViewHolder) {
                // Categories show a divider only where shouldShowDivider allows it. No arrow flag
                // is passed, so the arrow stays hidden through the default of false.
                bind(item.type, shouldShowDivider(position))
            }

            is HelpCentreSection.FaqLink -> with(holder as FaqViewHolder) {
                // FAQ rows always show their divider, whatever follows them, unlike category,
                // quick link and messaging rows.
                bind(item.type, true)
            }

            is HelpCentreSection.QuickLink -> with(holder as QuickLinkViewHolder) {
                // The arrow shows only when the item needs neither a property selector nor
                // messaging. For example, requirePropertySelector = true and isMessaging = false
                // gives false && true = false, so the arrow is hidden.
                bind(item.type, shouldShowDivider(position), item.requirePropertySelector.not() && item.isMessaging.not())
            }

            is HelpCentreSection.MessagingLink -> with(holder as MessagingLinkViewHolder) {
                // Messaging rows use the same divider rule as categories;
                // MessagingLinkViewHolder.bind always hides their arrow.
                bind(item.type, shouldShowDivider(position))
            }

            is HelpCentreSection.Information -> with(holder as InformationViewHolder) {
                // The message is a string resource that may carry links, which
                // InformationViewHolder makes tappable.
                bind(item.messageRes)
            }

            is HelpCentreSection.Footer -> with(holder as FooterViewHolder) {
                // The whole footer item is passed so the holder can read its title, action and
                // description resources itself.
                bind(item)
            }

            is HelpCentreSection.HelpfulResources -> with(holder as HelpfulResourcesViewHolder) {
                // The adapter's own resource callback is handed over at bind time, because the
                // holder builds a fresh nested adapter on each bind.
                bind(item.resources, onHelpfulResourceSelected)
            }
        }
    }

    // Layouts are shared between row kinds. Categories, quick links and messaging links use the
    // same section layout, FAQ links and the footer use the detailed section layout, and both
    // header kinds use the actionable header layout. Each holder receives only the callback that
    // its rows fire.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type outside the nine constants throws UnsupportedOperationException. That can
        // only happen if this when and getItemViewType drift apart.
        return when (viewType) {
            ITEM_TYPE_INFORMATION -> InformationViewHolder(parent.inflate(R.layout.item_help_centre_information))
            ITEM_TYPE_CATEGORY -> CategoryViewHolder(parent.inflate(R.layout.item_help_centre_section), onCategorySelected)
            ITEM_TYPE_FAQ_LINK -> FaqViewHolder(parent.inflate(R.layout.item_help_centre_detailed_section), onFaqLinkSelected)
            ITEM_TYPE_QUICK_LINK -> QuickLinkViewHolder(parent.inflate(R.layout.item_help_centre_section), onQuickLinkSelected)
            ITEM_TYPE_MESSAGING_LINK -> MessagingLinkViewHolder(parent.inflate(R.layout.item_help_centre_section), onMessagingLinkSelected)
            ITEM_TYPE_FOOTER -> FooterViewHolder(parent.inflate(R.layout.item_help_centre_detailed_section), onFooterSelected)
            // Only the collapsed category header gets a callback. The plain header built on the
            // next line gets none, so its action view receives no listener from this adapter.
            ITEM_TYPE_CATEGORY_HEADER -> CategoryHeaderViewHolder(parent.inflate(R.layout.item_actionable_section_header), onExpandCategoriesSelected)
            ITEM_TYPE_HEADER -> HeaderViewHolder(parent.inflate(R.layout.item_actionable_section_header))
            ITEM_TYPE_RESOURCES -> HelpfulResourcesViewHolder(parent.inflate(R.layout.item_help_centre_useful_resources_list))
            else -> throw UnsupportedOperationException("Unsupported view type")
        }
    }

    // The last item and items followed by a header or the footer show a divider.
    private fun shouldShowDivider(position: Int): Boolean {
        // Defaults to true so that the last item, which has no next item to inspect, keeps its
        // divider.
        var showDivider = true
        // Trace for [Header, Category, Category, Header, QuickLink] with itemCount 5: position 1
        // sees a Category next and hides its divider. Position 2 sees a Header next and shows it.
        // Position 4 finds 5 not below 5 and keeps the default true.
        with(position + 1) {
            // The bounds check keeps getItem from being called past the end of the current list.
            if (this < itemCount) {
                val nextType = getItem(this)
                // Any other following type, including another Category, QuickLink or
                // MessagingLink, hides the divider between consecutive rows.
                showDivider = nextType is HelpCentreSection.CollapsedCategoryHeader ||
                    nextType is HelpCentreSection.Header ||
                    nextType is HelpCentreSection.Footer
            }
        }
        return showDivider
    }

    // Shows a section title and an optional action label. The class is open so that
    // CategoryHeaderViewHolder can reuse its views and add its own bind.
    internal open class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.section_header_title)
        /**
         * Not private, so that CategoryHeaderViewHolder can attach its click listener to this
         * view.
         */
        val action: TextView = itemView.findView(R.id.section_header_action)

        /**
         * actionRes is nullable and defaults to null. It reaches visibilityWithText unchanged, so
         * the action view's visibility and text follow from that helper, called on the action
         * view.
         */
        open fun bind(titleRes: Int, actionRes: Int? = null) {
            title.setText(titleRes)
            action.visibilityWithText(actionRes)
        }
    }

    // Binds a row with an icon, a title, a divider and a trailing arrow. Subclasses choose the
    // icon and title from their enum and call one of the two bind overloads.
    internal open class SectionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.help_centre_section_icon)
        private val title: TextView = itemView.findView(R.id.help_centre_section_title)
        private val divider: View = itemView.findView(R.id.help_centre_section_divider)
        private val arrow: ImageView = itemView.findView(R.id.help_centre_section_arrow)

        /**
         * Divider and arrow use GONE rather than INVISIBLE, so hidden ones take no space in the
         * row layout.
         */
        private fun bindOtherViews(@DrawableRes iconRes: Int, showDivider: Boolean, showArrow: Boolean) {
            icon.setImageResource(iconRes)
            divider.setVisibility(if (showDivider) View.VISIBLE else View.GONE)
            arrow.setVisibility(if (showArrow) View.VISIBLE else View.GONE)
        }

        /**
         * Takes the title as a string resource. Divider and arrow default to hidden when the
         * caller leaves them out, as CategoryViewHolder does for the arrow.
         */
        fun bind(@DrawableRes iconRes: Int, @StringRes titleRes: Int, showDivider: Boolean = false, showArrow: Boolean = false) {
            title.setText(titleRes)
            bindOtherViews(iconRes, showDivider, showArrow)
        }

        /**
         * Same as the resource overload, but with a ready SpannableString title, so spans in the
         * label stay on the title text view.
         */
        fun bind(
            @DrawableRes iconRes: Int,
            titleSpan: SpannableString,
            showDivider: Boolean = false,
            showArrow: Boolean = false
        ) {
            title.setText(titleSpan)
            bindOtherViews(iconRes, showDivider, showArrow)
        }
    }

    // Binds a row with a title, an optional body, an action label and a divider. FaqViewHolder and
    // FooterViewHolder supply the resources.
    internal open class DetailedSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.help_centre_detailed_section_title)
        private val body: TextView = itemView.findView(R.id.help_centre_detailed_section_body)
        private val action: TextView = itemView.findView(R.id.help_centre_detailed_section_action_text)
        private val divider: View = itemView.findView(R.id.help_centre_detailed_section_divider)

        /**
         * bodyRes is optional but sits before showDivider, so callers pass all four values
         * positionally. FooterViewHolder passes false for the divider, and FaqViewHolder passes
         * what onBindViewHolder gives it.
         */
        fun bind(@StringRes titleRes: Int, @StringRes actionRes: Int, @StringRes bodyRes: Int? = null, showDivider: Boolean) {
            title.setText(titleRes)
            action.setText(actionRes)
            body.visibilityWithText(bodyRes)
            divider.setVisibility(if (showDivider) View.VISIBLE else View.GONE)
        }
    }

    // Maps each FaqLinkType to a title, action and body string, and makes the whole row fire
    // onFaqLinkSelected with that type.
    internal class FaqViewHolder(itemView: View, private val onFaqLinkSelected: (FaqLinkType) -> Unit) :
        DetailedSectionViewHolder(itemView) {
        /**
         * Most types share the continue-reading action string. COMPARE_PLANS, OFFERS and
         * FIND_DISTRIBUTOR have their own action strings, and GAS_LEAK and LIFE_SUPPORT share
         * another one.
         */
        fun bind(faqLinkType: FaqLinkType, showDivider: Boolean) {
            // Each branch calls the inherited four-argument bind. For METER_READ_FAQ,
            // START_WITH_SOLAR, NMI and COMPARE_PLANS the resource names lack the faq_link part,
            // and the TELCO_MANAGE_ACCOUNT title name has no _title suffix.
            when (faqLinkType) {
                FaqLinkType.BILLS_EXPLAINED -> bind(
                    R.string.help_centre_faq_link_bills_explained_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_bills_explained_body,
                    showDivider
                )

                FaqLinkType.CHANGE_OWNERSHIP -> bind(
                    R.string.help_centre_faq_link_change_ownership_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_change_ownership_body,
                    showDivider
                )

                FaqLinkType.HIGH_BILL -> bind(
                    R.string.help_centre_faq_link_high_bill_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_high_bill_body,
                    showDivider
                )

                FaqLinkType.REQUEST_REFUND -> bind(
                    R.string.help_centre_faq_link_credit_refund_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_credit_refund_body,
                    showDivider
                )

                FaqLinkType.BILLING_ESTIMATED_BILL_REASON -> bind(
                    R.string.help_centre_faq_link_billing_estimated_bill_reason_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_billing_estimated_bill_reason_body,
                    showDivider
                )

                FaqLinkType.CHANGE_NAME -> bind(
                    R.string.help_centre_faq_link_change_name_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_change_name_body,
                    showDivider
                )

                FaqLinkType.PAYMENT_HELP -> bind(
                    R.string.help_centre_faq_link_payment_help_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_payment_help_body,
                    showDivider
                )

                FaqLinkType.BILL_SMOOTHING -> bind(
                    R.string.help_centre_faq_link_bill_smoothing_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_bill_smoothing_body,
                    showDivider
                )

                FaqLinkType.CONCESSION_AND_REBATES -> bind(
                    R.string.help_centre_faq_link_concession_and_rebates_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_concession_and_rebates_body,
                    showDivider
                )

                FaqLinkType.CONCESSION_NOT_APPLIED -> bind(
                    R.string.help_centre_faq_link_concession_not_applied_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_concession_not_applied_body,
                    showDivider
                )

                FaqLinkType.BILL_PROJECTION_CALCULATION -> bind(
                    R.string.help_centre_faq_link_bill_projection_calculation_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_bill_projection_calculation_body,
                    showDivider
                )

                FaqLinkType.BILL_PROJECTION_SSMR -> bind(
                    R.string.help_centre_faq_link_bill_projection_ssmr_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_bill_projection_ssmr_body,
                    showDivider
                )

                FaqLinkType.FEES_AND_CHARGES -> bind(
                    R.string.help_centre_faq_link_fees_and_charges_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_fees_and_charges_body,
                    showDivider
                )

                FaqLinkType.GAS_BILL_CALC -> bind(
                    R.string.help_centre_faq_link_gas_bill_calc_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_gas_bill_calc_body,
                    showDivider
                )

                FaqLinkType.MOVING_SUPPORT -> bind(
                    R.string.help_centre_faq_link_moving_support_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_moving_support_body,
                    showDivider
                )

                FaqLinkType.NEW_PROPERTY_CONNECTION -> bind(
                    R.string.help_centre_faq_link_new_property_connection_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_new_property_connection_body,
                    showDivider
                )

                FaqLinkType.DISCONNECTION -> bind(
                    R.string.help_centre_faq_link_disconnection_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_disconnection_body,
                    showDivider
                )

                FaqLinkType.ARRANGE_MOVE -> bind(
                    R.string.help_centre_faq_link_arrange_move_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_arrange_move_body,
                    showDivider
                )

                FaqLinkType.NEXT_METER_READ -> bind(
                    R.string.help_centre_faq_link_next_meter_read_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_next_meter_read_body,
                    showDivider
                )

                FaqLinkType.HOW_TO_READ_METER -> bind(
                    R.string.help_centre_faq_link_how_to_read_meter_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_how_to_read_meter_body,
                    showDivider
                )

                FaqLinkType.METER_READ_FAQ -> bind(
                    R.string.help_centre_faq_meter_read_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_meter_read_body,
                    showDivider
                )

                FaqLinkType.START_WITH_SOLAR -> bind(
                    R.string.help_centre_faq_start_with_solar_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_start_with_solar_body,
                    showDivider
                )

                FaqLinkType.NMI -> bind(
                    R.string.help_centre_faq_nmi_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_nmi_body,
                    showDivider
                )

                FaqLinkType.COMPARE_PLANS -> bind(
                    R.string.help_centre_faq_compare_plans_title,
                    R.string.help_centre_faq_compare_plans_action,
                    R.string.help_centre_faq_compare_plans_body,
                    showDivider
                )

                FaqLinkType.UTILITY_RATES -> bind(
                    R.string.help_centre_faq_link_utility_rates_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_utility_rates_body,
                    showDivider
                )

                FaqLinkType.OFFERS -> bind(
                    R.string.help_centre_faq_link_offers_title,
                    R.string.help_centre_faq_link_offers_action,
                    R.string.help_centre_faq_link_offers_body,
                    showDivider
                )

                FaqLinkType.OUTAGE -> bind(
                    R.string.help_centre_faq_link_outages_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_outages_body,
                    showDivider
                )

                FaqLinkType.GAS_LEAK -> bind(
                    R.string.help_centre_faq_link_gas_leak_title,
                    R.string.help_centre_faq_link_action_agl_help,
                    R.string.help_centre_faq_link_gas_leak_body,
                    showDivider
                )

                FaqLinkType.FIND_DISTRIBUTOR -> bind(
                    R.string.help_centre_faq_link_find_distributor_title,
                    R.string.help_centre_faq_link_find_distributor_action,
                    R.string.help_centre_faq_link_find_distributor_body,
                    showDivider
                )

                FaqLinkType.CHANGE_BILL_FREQUENCY -> bind(
                    R.string.help_centre_faq_link_change_bill_frequency_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_change_bill_frequency_body,
                    showDivider
                )

                FaqLinkType.AUTHORISED_PERSON -> bind(
                    R.string.help_centre_faq_link_authorised_person_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_authorised_person_body,
                    showDivider
                )

                FaqLinkType.UPDATE_BILL_METHOD -> bind(
                    R.string.help_centre_faq_link_update_bill_method_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_update_bill_method_body,
                    showDivider
                )

                FaqLinkType.DECEASED_ESTATE -> bind(
                    R.string.help_centre_faq_link_deceased_estate_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_deceased_estate_body,
                    showDivider
                )

                FaqLinkType.LIFE_SUPPORT -> bind(
                    R.string.help_centre_faq_link_life_support_title,
                    R.string.help_centre_faq_link_action_agl_help,
                    R.string.help_centre_faq_link_life_support_body,
                    showDivider
                )

                FaqLinkType.METERS_ESTIMATED_BILL_REASON -> bind(
                    R.string.help_centre_faq_link_estimated_bill_reason_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_estimated_bill_reason_body,
                    showDivider
                )

                FaqLinkType.TELCO_BILLING -> bind(
                    R.string.help_centre_faq_link_telco_billing_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_telco_billing_body,
                    showDivider
                )

                FaqLinkType.TELCO_SETUP -> bind(
                    R.string.help_centre_faq_link_telco_setup_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_telco_setup_body,
                    showDivider
                )

                FaqLinkType.TELCO_CONNECTION -> bind(
                    R.string.help_centre_faq_link_telco_connection_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_telco_connection_body,
                    showDivider
                )

                FaqLinkType.TELCO_MANAGE_ACCOUNT -> bind(
                    R.string.help_centre_faq_link_telco_manage_account,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_telco_manage_account_body,
                    showDivider
                )

                FaqLinkType.TELCO_OUTAGES -> bind(
                    R.string.help_centre_faq_link_telco_outages_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_telco_outages_body,
                    showDivider
                )

                FaqLinkType.TELCO_NETWORK_COVERAGE -> bind(
                    R.string.help_centre_faq_link_telco_network_coverage_title,
                    R.string.help_centre_faq_link_action_continue_reading,
                    R.string.help_centre_faq_link_telco_network_coverage_body,
                    showDivider
                )
            }
            // A recycled holder gets a new listener on each bind, replacing the one for its
            // earlier FAQ type, because a view keeps only its last click listener.
            itemView.setOnClickListener { onFaqLinkSelected(faqLinkType) }
        }

        companion object {
            @JvmStatic
            fun onFaqLinkClick(holder: FaqViewHolder, faqLinkType: FaqLinkType, view: View) {
                holder.onFaqLinkSelected(faqLinkType)
            }
        }
    }

    // Reuses the detailed section layout for the footer. The description goes into the body, the
    // divider is hidden, and the whole item fires onFooterSelected.
    internal class FooterViewHolder(itemView: View, private val onFooterSelected: () -> Unit) : DetailedSectionViewHolder(itemView) {
        fun bind(footer: HelpCentreSection.Footer) {
            bind(footer.titleRes, footer.actionRes, footer.descriptionRes, false)
            // run takes the item view as receiver, so the layoutParams and setOnClickListener
            // below apply to the whole footer row.
            itemView.run {
                // The cast needs margin layout params, which RecyclerView.LayoutParams are. The
                // margin from dpToPx(16) stays on the view, and footer views are pooled under
                // their own view type, so FAQ rows sharing this layout never receive a view
                // carrying it.
                layoutParams = layoutParams.apply {
                    (this as ViewGroup.MarginLayoutParams).topMargin = dpToPx(16)
                }
                setOnClickListener { onFooterSelected() }
            }
        }
    }

    // A header whose action label, not the whole row, fires onExpandCategoriesSelected.
    internal class CategoryHeaderViewHolder(
        itemView: View,
        private val onExpandCategoriesSelected: () -> Unit
    ) : HeaderViewHolder(itemView) {
        /**
         * An overload of the base bind taking a non-null actionRes, not an override. It lets the
         * base bind set the title and action text, then attaches the listener to the action view.
         */
        fun bind(titleRes: Int, actionRes: Int) {
            super.bind(titleRes, actionRes)
            action.setOnClickListener { onExpandCategoriesSelected() }
        }
    }

    // Maps each CategoryType to an icon and title and makes the row fire onCategorySelected.
    // MORE_HELP and TELCO share the same icon.
    internal class CategoryViewHolder(itemView: View, private val onCategorySelected: (CategoryType) -> Unit) :
        SectionItemViewHolder(itemView) {
        fun bind(categoryType: CategoryType, showDivider: Boolean) {
            when (categoryType) {
                CategoryType.ACCOUNT_PREFERENCES -> bind(
                    R.drawable.ic_account_preference,
                    R.string.help_centre_category_account_preference,
                    showDivider
                )

                CategoryType.BILLING -> bind(
                    R.drawable.ic_payment_methods,
                    R.string.help_centre_category_billing_and_payments,
                    showDivider
                )

                CategoryType.EMERGENCIES_AND_FAULTS -> bind(
                    R.drawable.ic_emergencies_and_outages,
                    R.string.help_centre_category_emergencies,
                    showDivider
                )

                CategoryType.FINANCIAL_SUPPORT -> bind(
                    R.drawable.ic_financial_support,
                    R.string.help_centre_category_financial_support,
                    showDivider
                )

                CategoryType.METERS_AND_CONNECTIONS -> bind(
                    R.drawable.ic_meters_and_connections,
                    R.string.help_centre_category_meters_and_connections,
                    showDivider
                )

                CategoryType.MORE_HELP -> bind(
                    R.drawable.ic_find_help,
                    R.string.help_centre_category_more_help,
                    showDivider
                )

                CategoryType.MOVING -> bind(
                    R.drawable.ic_moving,
                    R.string.help_centre_category_moving,
                    showDivider
                )

                CategoryType.PLAN_AND_RATES -> bind(
                    R.drawable.ic_plans_and_rates,
                    R.string.help_centre_category_plans_and_rates,
                    showDivider
                )

                CategoryType.USAGE_DETAILS -> bind(
                    R.drawable.ic_usage_details,
                    R.string.help_centre_category_usage_details,
                    showDivider
                )

                CategoryType.TELCO -> bind(
                    R.drawable.ic_find_help,
                    R.string.help_centre_category_telco,
                    showDivider
                )
            }
            // Reattached on every bind, so a recycled holder always reports the category it
            // currently shows.
            itemView.setOnClickListener { onCategorySelected(categoryType) }
        }

        /**
         * Like the FAQ helper, forwards to the stored callback of the given holder without
         * touching the row's views.
         */
        companion object {
            @JvmStatic
            fun onCategoryClick(holder: CategoryViewHolder, categoryType: CategoryType, view: View) {
                holder.onCategorySelected(categoryType)
            }
        }
    }

    // Quick link rows take their label from QuickLinkLabelMapper and their arrow visibility from
    // onBindViewHolder.
    internal class QuickLinkViewHolder(itemView: View, private val onQuickLinkSelected: (QuickLinkType) -> Unit) :
        SectionItemViewHolder(itemView) {
        fun bind(quickLinkType: QuickLinkType, showDivider: Boolean, showArrow: Boolean) {
            // The label is computed once before the when, so every branch passes the same label
            // and only the icon differs by type. Several types share an icon, such as
            // ic_payment_methods for ADD_PAYMENT_METHOD, BILLING_PAYMENT_METHODS and
            // ACCOUNT_PAYMENT_METHODS.
            val label = QuickLinkLabelMapper.map(quickLinkType)
            when (quickLinkType) {
                QuickLinkType.EDIT_CONTACT_DETAIL ->
                    bind(R.drawable.ic_contact_details, label, showDivider, showArrow)

                QuickLinkType.ADD_PAYMENT_METHOD ->
                    bind(R.drawable.ic_payment_methods, label, showDivider, showArrow)

                QuickLinkType.SETUP_DIRECT_DEBIT ->
                    bind(R.drawable.ic_direct_debit, label, showDivider, showArrow)

                QuickLinkType.SWITCH_MONTHLY_BILLING ->
                    bind(R.drawable.ic_monthly_billing, label, showDivider, showArrow)

                QuickLinkType.LOGIN_DETAILS ->
                    bind(R.drawable.ic_login_details, label, showDivider, showArrow)

                QuickLinkType.BILLING_PAYMENT_METHODS ->
                    bind(R.drawable.ic_payment_methods, label, showDivider, showArrow)

                QuickLinkType.BILLING_DIRECT_DEBIT ->
                    bind(R.drawable.ic_financial_support, label, showDivider, showArrow)

                QuickLinkType.TELCO_ONLY_DIRECT_DEBIT ->
                    bind(R.drawable.ic_message_us_24, label, showDivider, showArrow)

                QuickLinkType.UPDATE_LOGIN_DETAILS ->
                    bind(R.drawable.ic_login_details, label, showDivider, showArrow)

                QuickLinkType.ACCOUNT_PAYMENT_METHODS ->
                    bind(R.drawable.ic_payment_methods, label, showDivider, showArrow)

                QuickLinkType.UPDATE_PERSONAL_DETAILS ->
                    bind(R.drawable.ic_contact_details, label, showDivider, showArrow)

                QuickLinkType.SUBMIT_FEEDBACK ->
                    bind(R.drawable.ic_app_feedback, label, showDivider, showArrow)

                QuickLinkType.REPORT_BUG ->
                    bind(R.drawable.ic_report_a_bug, label, showDivider, showArrow)
            }
            // Replaced on each bind like the other row listeners, so the row reports the quick
            // link type it currently shows.
            itemView.setOnClickListener { onQuickLinkSelected(quickLinkType) }
        }

        /**
         * Forwards to the stored callback of the given holder, as the FAQ and category helpers do.
         */
        companion object {
            @JvmStatic
            fun onQuickLinkClick(holder: QuickLinkViewHolder, quickLinkType: QuickLinkType, view: View) {
                holder.onQuickLinkSelected(quickLinkType)
            }
        }
    }

    // Messaging rows all use the same icon, take their label from MessagingLinkLabelMapper and
    // never show an arrow.
    internal class MessagingLinkViewHolder(
        itemView: View,
        private val onMessagingLinkSelected: (MessagingLinkType) -> Unit
    ) : SectionItemViewHolder(itemView) {
        fun bind(messagingLinkType: MessagingLinkType, showDivider: Boolean) {
            // The type that MessagingLinkLabelMapper returns decides which bind overload runs, the
            // string resource one or the SpannableString one.
            bind(R.drawable.ic_message_us_24, MessagingLinkLabelMapper.map(messagingLinkType), showDivider, false)
            itemView.setOnClickListener { onMessagingLinkSelected(messagingLinkType) }
        }

        /**
         * Forwards to the stored callback of the given holder, matching the other row helpers.
         */
        companion object {
            @JvmStatic
            fun onMessagingLinkClick(holder: MessagingLinkViewHolder, messagingLinkType: MessagingLinkType, view: View) {
                holder.onMessagingLinkSelected(messagingLinkType)
            }
        }
    }

    // Shows one informational message whose links can be tapped.
    internal class InformationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val message: TextView = itemView.findView(R.id.information_message)

        fun bind(messageRes: Int) {
            with(message) {
                // LinkMovementMethod lets the TextView pass taps on link spans to those spans;
                // without it, the spans would show but not respond.
                movementMethod = LinkMovementMethod.getInstance()
                // getText, unlike getString, keeps the styling and spans of the string resource.
                // SpannedString.valueOf turns that text into a Spanned before it goes to
                // applyThemedUrlSpan, called on the message view.
                applyThemedUrlSpan(SpannedString.valueOf(itemView.resources.getText(messageRes)))
            }
        }
    }

    // Hosts a horizontal nested list of helpful resources inside one row of the outer list.
    internal class HelpfulResourcesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findView(R.id.recycler_helpful_resources)

        fun bind(
            helpfulResources: List<HelpCentre.HelpfulResourceLink>,
            onHelpfulResourceSelected: (HelpCentre.HelpfulResourceLink) -> Unit
        ) {
            // A new HelpfulResourceAdapter and layout manager are created on every bind, so the
            // nested list always shows the resources of the item being bound.
            recyclerView.adapter = HelpfulResourceAdapter(helpfulResources, onHelpfulResourceSelected)
            recyclerView.layoutManager = object : LinearLayoutManager(recyclerView.context, HORIZONTAL, false) {
                // Each resource takes about two thirds of the list width.
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    // RecyclerView checks each child's layout params through this method when it
                    // fetches a view for a position, and this override sets the width as a side
                    // effect. With a list 1080 px wide, each child gets (0.66 * 1080).toInt() =
                    // 712 px.
                    lp.width = (0.66 * width).toInt()
                    // Returning true tells RecyclerView that the params are acceptable, so it
                    // keeps the modified ones instead of generating new ones.
                    return true
                }
            }
            // Tells RecyclerView that changes to the nested adapter's contents do not change the
            // nested list's own size, so it can skip re-measuring itself.
            recyclerView.setHasFixedSize(true)
        }
    }

    // The values must be distinct because onCreateViewHolder dispatches on them and RecyclerView
    // pools views by them. They are private, so apart from being unequal their numbers carry no
    // meaning outside this adapter.
    companion object {
        private const val ITEM_TYPE_INFORMATION = 105
        private const val ITEM_TYPE_CATEGORY = 101
        private const val ITEM_TYPE_QUICK_LINK = 103
        private const val ITEM_TYPE_FAQ_LINK = 102
        private const val ITEM_TYPE_FOOTER = 104
        private const val ITEM_TYPE_CATEGORY_HEADER = 107
        private const val ITEM_TYPE_HEADER = 106
        private const val ITEM_TYPE_RESOURCES = 108
        private const val ITEM_TYPE_MESSAGING_LINK = 109
    }
}
