/*
 * Shows the account screen as one RecyclerView list, with a different row layout for each kind of
 * AccountSection. Items come in through ListAdapter and SimpleDiffUtilCallback, and every method
 * reads the current list through getItem. getItemViewType picks a view type for each item.
 * onCreateViewHolder inflates the layout and, for simple rows, attaches a click listener that
 * looks up the item when it is clicked. onBindViewHolder casts the item to the type that holder
 * expects and fills the row. It also decides whether to show a divider by looking at the item that
 * follows. Clicks end up in the callbacks passed to the constructor.
 */
package au.com.mitenor.aglenergydev.view.account

import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.applyThemedCustomSpanWithClickListener
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.isScreenReaderOn
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener

/**
 * Each callback receives the clicked item as its concrete AccountSection subtype. The broadband
 * callback takes no item.
 */
class AccountListAdapter(
    val onWebLinkItemSelected: (AccountSection.WebLink) -> Unit,
    val onMessagingItemSelected: (AccountSection.Messaging) -> Unit,
    val onMenuItemSelected: (AccountSection.Menu) -> Unit,
    val onPropertyItemSelected: (AccountSection.Property) -> Unit,
    val onAccountWebLinkSelected: (AccountSection.Account.AccountWebLink) -> Unit,
    val onAccountMessagingSelected: (AccountSection.Account.AccountMessagingInfo) -> Unit,
    val onFailedTelcoAccountSelected: (AccountSection.FailedTelcoAccount) -> Unit,
    val onNotificationItemSelected: (AccountSection.NotificationPreference) -> Unit,
    val onSignOutItemSelected: (AccountSection.SignOut) -> Unit,
    val onAcknowledgementsItemSelected: (AccountSection.Acknowledgments) -> Unit,
    val onBroadbandSelected: () -> Unit,
) : ListAdapter<AccountSection, RecyclerView.ViewHolder>(SimpleDiffUtilCallback()) {

    /**
     * Most view types are layout resource ids, so onCreateViewHolder can pass viewType straight to
     * inflate. The numbered types below are not layouts, so their branches inflate an explicit
     * layout that they share with another row kind.
     */
    companion object {
        private const val ITEM_TYPE_HEADER = R.layout.item_account_section_header
        private const val ITEM_TYPE_WEB_LINK = R.layout.item_account_section_web_link
        private const val ITEM_TYPE_MESSAGING = R.layout.item_account_section_messaging
        /**
         * Notification rows reuse the menu layout, and acknowledgements reuse the sign-out layout.
         * The three account row kinds (101 to 105 range) all share one account layout.
         */
        private const val ITEM_TYPE_NOTIFICATION_PREFERENCE = 101
        private const val ITEM_TYPE_MENU = R.layout.item_account_section_menu
        private const val ITEM_TYPE_PROPERTY = R.layout.item_account_section_property
        private const val ITEM_TYPE_SIGN_OUT = R.layout.item_account_section_signout
        private const val ITEM_TYPE_BROADBAND = R.layout.item_account_section_broadband
        private const val ITEM_TYPE_ACKNOWLEDGEMENTS = 102
        private const val ITEM_TYPE_ACCOUNT_WEB_LINK = 103
        private const val ITEM_TYPE_ACCOUNT_MESSAGING = 104
        private const val ITEM_TYPE_FAILED_TELCO_ACCOUNT = 105
    }

    /**
     * Looks at the next item to decide. The itemCount test runs first and short-circuits, so
     * getItem(position + 1) is never read past the end. Example with the list [Header, WebLink,
     * Menu, Header, SignOut]: position 1 is followed by Menu, so false. Position 2 is followed by
     * Header, so true. Position 4 is the last item, so true.
     */
    private fun shouldShowDivider(position: Int): Boolean {
        // Show the divider on the last item and on items followed by a header, sign out, property or account item
        return ((position + 1) >= itemCount)
                || getItem(position + 1).run {
            this is AccountSection.Header ||
                    this is AccountSection.SignOut ||
                    this is AccountSection.Property ||
                    this is AccountSection.Account ||
                    this is AccountSection.FailedTelcoAccount
        }
    }

    /**
     * Sets the click listener once, when the holder is created, and returns the same holder so it
     * can be chained in onCreateViewHolder. The item is looked up at click time rather than
     * captured, so a recycled holder always reports the item it currently shows.
     */
    private inline fun <reified T : AccountSection> RecyclerView.ViewHolder.withClickListener(crossinline onItemSelected: (item: T) -> Unit): RecyclerView.ViewHolder {
        itemView.setOnClickListener {
            // The position is NO_POSITION while the holder is being removed or before layout has
            // placed it. Clicks in that window are dropped so getItem is not called with -1.
            if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                // T is reified, so this is a real cast to the subtype. It only holds because
                // getItemViewType gives this holder's view type to items of that subtype alone.
                onItemSelected(getItem(absoluteAdapterPosition) as T)
            }
        }
        return this
    }

    /**
     * The when is used as an expression and has no else branch, so it must cover every
     * AccountSection subtype. A new subtype will not compile until it gets a branch here and a
     * holder below. Account is matched only through its two subtypes.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).run {
        when (this) {
            is AccountSection.Header -> ITEM_TYPE_HEADER
            is AccountSection.WebLink -> ITEM_TYPE_WEB_LINK
            is AccountSection.Messaging -> ITEM_TYPE_MESSAGING
            is AccountSection.NotificationPreference -> ITEM_TYPE_NOTIFICATION_PREFERENCE
            is AccountSection.Menu -> ITEM_TYPE_MENU
            is AccountSection.Property -> ITEM_TYPE_PROPERTY
            is AccountSection.SignOut -> ITEM_TYPE_SIGN_OUT
            is AccountSection.Telco -> ITEM_TYPE_BROADBAND
            is AccountSection.Acknowledgments -> ITEM_TYPE_ACKNOWLEDGEMENTS
            is AccountSection.Account.AccountMessagingInfo -> ITEM_TYPE_ACCOUNT_MESSAGING
            is AccountSection.Account.AccountWebLink -> ITEM_TYPE_ACCOUNT_WEB_LINK
            is AccountSection.FailedTelcoAccount -> ITEM_TYPE_FAILED_TELCO_ACCOUNT
        }
    }

    /**
     * Header rows take no divider and no click listener.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.account_section_header_title)
        fun bind(item: AccountSection.Header) {
            when {
                // Both branches set visibility because the holder is recycled. A header with a
                // title that follows an empty one must be made visible again.
                item.title.isEmpty() -> title.visibility = View.GONE
                else -> {
                    title.visibility = View.VISIBLE
                    title.text = item.title
                }
            }
        }
    }

    class WebLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.account_section_web_link_icon)
        private val title: TextView = itemView.findView(R.id.account_section_web_link_title)
        private val divider: View = itemView.findView(R.id.account_section_web_link_divider)
        fun bind(item: AccountSection.WebLink, showDivider: Boolean) {
            // The item's icon string is turned into a drawable id through IconMapping.
            icon.setImageResource(IconMapping.getIconResource(item.icon))
            title.text = item.title
            divider.visibility = if (showDivider)
                View.VISIBLE
            else View.GONE
        }
    }

    class MessagingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.account_section_messaging_icon)
        private val title: TextView = itemView.findView(R.id.account_section_messaging_title)
        private val badge: AppCompatImageView = itemView.findView(R.id.account_section_messaging_badge)
        private val divider: View = itemView.findView(R.id.account_section_messaging_divider)
        fun bind(item: AccountSection.Messaging, showDivider: Boolean) {
            icon.setImageResource(IconMapping.getIconResource(item.icon))
            title.text = item.title
            // The badge is set on every bind so a recycled row does not keep the previous item's
            // badge.
            if (item.shouldShowBadge) {
                badge.visibility = View.VISIBLE
            } else {
                badge.visibility = View.GONE
            }
            divider.visibility = if (showDivider)
                View.VISIBLE
            else View.GONE
        }
    }

    /**
     * Open so that NotificationViewHolder can reuse its view lookups and the general bind.
     */
    open class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.account_section_menu_icon)
        private val title: TextView = itemView.findView(R.id.account_section_menu_title)
        private val badge: AppCompatImageView = itemView.findView(R.id.account_section_menu_badge)
        private val divider: View = itemView.findView(R.id.account_section_menu_divider)

        fun bind(item: AccountSection.Menu, showDivider: Boolean) {
            bind(item.title, item.icon, showDivider, item.shouldShowBadge)
        }

        /**
         * The general form takes plain values, so subtypes without a badge flag can rely on the
         * default of false.
         */
        fun bind(titleText: String, iconRes: String, showDivider: Boolean, shouldShowBadge: Boolean = false) {
            icon.setImageResource(IconMapping.getIconResource(iconRes))
            title.text = titleText
            if (shouldShowBadge) {
                badge.visibility = View.VISIBLE
            } else {
                badge.visibility = View.GONE
            }
            divider.visibility = if (showDivider) View.VISIBLE else View.GONE
        }
    }

    /**
     * Notification items have no badge field, so the badge is always hidden for them.
     */
    class NotificationViewHolder(itemView: View) : MenuViewHolder(itemView) {
        fun bind(item: AccountSection.NotificationPreference, showDivider: Boolean) {
            bind(item.title, item.icon, showDivider)
        }
    }

    /**
     * Unlike the simple rows, the click is wired on an inner container during bind, not on
     * itemView at creation.
     */
    class PropertyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val propertyContainer: View = itemView.findView(R.id.account_section_property_container)
        private val accountNumber: TextView = itemView.findView(R.id.account_number)
        private val propertyAddress: TextView = itemView.findView(R.id.account_property_address)
        private val resourceTypeContainer: LinearLayout = itemView.findView(R.id.resource_type_container)
        private val divider: View = itemView.findView(R.id.account_section_property_divider)
        fun bind(item: AccountSection.Property, showDivider: Boolean, onPropertyItemSelected: (AccountSection.Property) -> Unit) {
            accountNumber.text = item.contractAccountNumber
            propertyAddress.text = item.address
            // A recycled holder still holds the icons from its last item. Clearing first stops
            // icons from piling up across binds.
            resourceTypeContainer.removeAllViews()
            item.resourceTypes.forEach {
                // Matching is exact and case-sensitive. Any other string, for example "Gas", gets
                // the error outline icon.
                val resourceIconResId = when (it) {
                    "electricity" -> R.drawable.ic_fuel_electricity_on
                    "gas" -> R.drawable.ic_fuel_gas_on
                    "electricity-solar" -> R.drawable.ic_fuel_solarcomposite_on
                    else -> R.drawable.ic_error_outline_grey_24dp
                }
                resourceTypeContainer.addView(AppCompatImageView(itemView.context)
                    .apply {
                        // Each icon is a fixed 24dp square with an 8dp right margin. The other
                        // margins keep their LayoutParams defaults.
                        layoutParams = LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                            setMargins(leftMargin, topMargin, dpToPx(8), bottomMargin)
                        }
                        setImageResource(resourceIconResId)
                    }
                )
            }

            divider.visibility = if (showDivider) View.VISIBLE else View.GONE
            // Setting the listener on each bind replaces the previous one. The lambda captures
            // this bind's item, so it does not need an adapter position lookup.
            propertyContainer.setOnClickListener { onPropertyItemSelected(item) }
        }

        companion object {
            @JvmStatic
            fun onPropertyClick(onPropertyItemSelected: (AccountSection.Property) -> Unit, item: AccountSection.Property, view: View) {
                onPropertyItemSelected(item)
            }
        }
    }

    /**
     * Shared base for the web-link and messaging account rows, which inflate the same layout. The
     * container is public so subclasses can attach their own click listener after calling bind.
     */
    abstract class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val directDebitAccountContainer: View = itemView.findView(R.id.direct_debit_account_container)
        private val accountNumber: TextView = itemView.findView(R.id.account_number)
        private val propertyAddress: TextView = itemView.findView(R.id.account_property_address)
        private val resourceTypeContainer: LinearLayout = itemView.findView(R.id.resource_type_container)
        private val divider: View = itemView.findView(R.id.account_section_property_divider)

        @CallSuper
        open fun bind(item: AccountSection.Account, showDivider: Boolean) {
            val context = itemView.context
            // The content description is collected in the same order as the visible fields and set
            // on the container only. A screen reader therefore reads the row as one unit.
            val contentDescription = StringBuilder().apply {
                append("${context.getString(R.string.property_account_number_title)}. ")
                // The characters are joined with commas so the number is read digit by digit. For
                // example "123" becomes "1,2,3. ".
                append("${item.accountNumber.toCharArray().joinToString(",")}. ")
            }
            accountNumber.text = item.accountNumber
            // A null detail falls back to the telco-unavailable string, which is used for both the
            // visible text and the spoken text. For example, number "123" with no detail and types
            // [electricity, gas] gives "<title>. 1,2,3. <unavailable>. electricity,gas.".
            if (item.accountDetail == null) {
                context.getString(R.string.account_telco_service_unavailable).also {
                    contentDescription.append("$it. ")
                    propertyAddress.text = it
                }
            } else {
                contentDescription.append("${item.accountDetail}. ")
                propertyAddress.text = item.accountDetail
            }
            // With no resource types the container is hidden; the non empty branch sets it
            // visible again, since holders are recycled.
            if (item.resourceTypes.isNotEmpty()) {
                resourceTypeContainer.visibility = View.VISIBLE
                contentDescription.append("${item.resourceTypes.joinToString(",")}.")
                resourceTypeContainer.removeAllViews()
                // This is the same mapping as PropertyViewHolder's, plus the telco types Mobile,
                // NBN and VoIP.
                item.resourceTypes.forEach {
                    val resourceIconResId = when (it) {
                        "electricity" -> R.drawable.ic_fuel_electricity_on
                        "gas" -> R.drawable.ic_fuel_gas_on
                        "electricity-solar" -> R.drawable.ic_fuel_solarcomposite_on
                        "Mobile" -> R.drawable.ic_mobile_active
                        "NBN" -> R.drawable.ic_telco_active
                        "VoIP" -> R.drawable.ic_homephone_active
                        else -> R.drawable.ic_error_outline_grey_24dp
                    }
                    resourceTypeContainer.addView(AppCompatImageView(itemView.context)
                        .apply {
                            layoutParams = LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                                setMargins(leftMargin, topMargin, dpToPx(8), bottomMargin)
                            }
                            setImageResource(resourceIconResId)
                        }
                    )
                }
            } else {
                resourceTypeContainer.visibility = View.GONE
            }

            divider.visibility = if (showDivider) View.VISIBLE else View.GONE
            // The description is set after every branch so it matches what was just shown.
            directDebitAccountContainer.contentDescription = contentDescription.toString()
        }
    }

    /**
     * This does not touch the message-us or arrow views, so they keep their layout defaults. The
     * messaging holder changes them, but holders are only reused within their own view type, so
     * those changes never carry over here.
     */
    class AccountWebLinkViewHolder(itemView: View) : AccountViewHolder(itemView) {
        fun bind(item: AccountSection.Account.AccountWebLink, showDivider: Boolean, onAccountWebLinkSelected: (AccountSection.Account.AccountWebLink) -> Unit) {
            // The base bind runs first. The listener set afterward captures this item and replaces
            // any earlier one.
            super.bind(item, showDivider)
            directDebitAccountContainer.setOnClickListener { onAccountWebLinkSelected(item) }
        }

        /**
         * Forwards to the callback and ignores the view argument, like the other holders' static
         * click helpers.
         */
        companion object {
            @JvmStatic
            fun onWebLinkClick(onAccountWebLinkSelected: (AccountSection.Account.AccountWebLink) -> Unit, item: AccountSection.Account.AccountWebLink, view: View) {
                onAccountWebLinkSelected(item)
            }
        }
    }

    class AccountMessagingViewHolder(itemView: View) : AccountViewHolder(itemView) {
        private val webLink: ImageView = itemView.findView(R.id.account_web_link_arrow)
        private val messageUs: TextView = itemView.findView(R.id.account_message_us)

        fun bind(item: AccountSection.Account.AccountMessagingInfo, showDivider: Boolean, onAccountMessagingSelected: (AccountSection.Account.AccountMessagingInfo) -> Unit) {
            super.bind(item, showDivider)
            // The message-us label is shown and the arrow hidden on every bind, overriding the
            // shared layout's defaults for this row kind.
            messageUs.visibility = View.VISIBLE
            webLink.visibility = View.GONE
            directDebitAccountContainer.setOnClickListener { onAccountMessagingSelected(item) }
        }

        companion object {
            @JvmStatic
            fun onMessagingInfoClick(onAccountMessagingSelected: (AccountSection.Account.AccountMessagingInfo) -> Unit, item: AccountSection.Account.AccountMessagingInfo, view: View) {
                onAccountMessagingSelected(item)
            }
        }
    }

    /**
     * Uses the shared account layout, but it is not an AccountViewHolder. It shows fixed text
     * instead of account data, and only the item itself is passed to the click callback.
     */
    class FailedTelcoAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val directDebitAccountContainer: View = itemView.findView(R.id.direct_debit_account_container)
        private val accountNumberTitle: TextView = itemView.findView(R.id.account_number_title)
        private val accountNumber: TextView = itemView.findView(R.id.account_number)
        private val propertyAddress: TextView = itemView.findView(R.id.account_property_address)
        private val resourceTypeContainer: LinearLayout = itemView.findView(R.id.resource_type_container)
        private val webLink: ImageView = itemView.findView(R.id.account_web_link_arrow)
        private val messageUs: TextView = itemView.findView(R.id.account_message_us)
        private val divider: View = itemView.findView(R.id.account_section_property_divider)

        fun bind(
            item: AccountSection.FailedTelcoAccount,
            showDivider: Boolean,
            onFailedTelcoAccountSelected: (AccountSection.FailedTelcoAccount) -> Unit,
        ) {
            val context = itemView.context
            // getText keeps any styling in the title resource. The message uses getString because
            // it only needs plain text.
            val title = context.getText(R.string.account_failed_telco_accounts_title)
            val message = context.getString(R.string.account_telco_service_unavailable)

            // The number and resource icons are hidden. The title label shows the failed-account
            // heading instead.
            accountNumber.visibility = View.GONE
            accountNumberTitle.text = title
            propertyAddress.text = message
            resourceTypeContainer.visibility = View.GONE

            webLink.visibility = View.GONE
            messageUs.visibility = View.VISIBLE

            divider.visibility = if (showDivider) View.VISIBLE else View.GONE
            // The styled title is turned into plain text here, giving "<title>. <message>.".
            directDebitAccountContainer.contentDescription = "$title. $message."

            directDebitAccountContainer.setOnClickListener {
                onFailedTelcoAccountSelected(item)
            }
        }

        /**
         * Forwards to the callback and does not read the view argument.
         */
        companion object {
            @JvmStatic
            fun onFailedAccountClick(onFailedTelcoAccountSelected: (AccountSection.FailedTelcoAccount) -> Unit, item: AccountSection.FailedTelcoAccount, view: View) {
                onFailedTelcoAccountSelected(item)
            }
        }
    }

    class SignOutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.account_section_signout_icon)
        private val title: TextView = itemView.findView(R.id.account_section_signout_title)
        private val divider: View = itemView.findView(R.id.account_section_signout_divider)
        /**
         * The icon string goes through IconMapping, the same as web links and menu rows.
         */
        fun bind(item: AccountSection.SignOut, showDivider: Boolean) {
            icon.setImageResource(IconMapping.getIconResource(item.icon))
            title.text = item.title
            divider.visibility = if (showDivider)
                View.VISIBLE
            else View.GONE
        }
    }

    /**
     * Inflated from the sign-out layout, so it looks up the sign-out view ids.
     */
    class AcknowledgementsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findView(R.id.account_section_signout_icon)
        private val title: TextView = itemView.findView(R.id.account_section_signout_title)
        private val divider: View = itemView.findView(R.id.account_section_signout_divider)
        /**
         * Takes no item, because the icon and title are fixed resources.
         */
        fun bind(showDivider: Boolean) {
            icon.setImageResource(R.drawable.ic_acknowledgments)
            title.text = itemView.context.getString(R.string.account_acknowledgements_title)
            divider.visibility = if (showDivider)
                View.VISIBLE
            else View.GONE
        }
    }

    /**
     * The callback arrives through the constructor, because both the body click and the span click
     * in bind need it.
     */
    class BroadbandViewHolder(itemView: View, val onBroadbandSelected: () -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findView(R.id.broadband_title)
        private val body: TextView = itemView.findView(R.id.broadband_body)

        init {
            // Runs once per holder so accessibility services can reach the clickable span in the
            // body text.
            ViewCompat.enableAccessibleClickableSpanSupport(body)
        }

        fun bind(item: AccountSection.Telco) {
            title.text = itemView.resources.getString(item.titleRes)
            // With a screen reader on, the whole body becomes clickable, so the user does not have
            // to target the span. Otherwise any earlier listener is removed, because a recycled
            // holder may have been bound while the reader was on.
            if (itemView.context.isScreenReaderOn()) {
                body.setOnClickListener { onBroadbandSelected() }
            } else {
                body.removeOnClickListener()
            }
            // The body is rebuilt from the resource text on every bind. The trailing lambda runs
            // when the span is clicked and goes to the same callback as the body click.
            body.applyThemedCustomSpanWithClickListener(
                source = SpannedString.valueOf(itemView.resources.getText(R.string.account_broadband_body)),
                resourceColor = R.color.ocean_blue,
                spans = arrayOf("message_us_link")
            ) {
                onBroadbandSelected()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Holders are matched by class, so order matters. NotificationViewHolder extends
        // MenuViewHolder and must be tested first, or notification items would be cast to Menu and
        // fail. Broadband and header rows get no divider decision.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as AccountSection.Header)
            is WebLinkViewHolder -> holder.bind(item as AccountSection.WebLink, shouldShowDivider(position))
            is MessagingViewHolder -> holder.bind(item as AccountSection.Messaging, shouldShowDivider(position))
            is NotificationViewHolder -> holder.bind(item as AccountSection.NotificationPreference, shouldShowDivider(position))
            is MenuViewHolder -> holder.bind(item as AccountSection.Menu, shouldShowDivider(position))
            is PropertyViewHolder -> holder.bind(item as AccountSection.Property, shouldShowDivider(position), onPropertyItemSelected)
            is AccountWebLinkViewHolder -> holder.bind(item as AccountSection.Account.AccountWebLink, shouldShowDivider(position), onAccountWebLinkSelected)
            is AccountMessagingViewHolder -> holder.bind(item as AccountSection.Account.AccountMessagingInfo, shouldShowDivider(position), onAccountMessagingSelected)
            is FailedTelcoAccountViewHolder -> holder.bind(item as AccountSection.FailedTelcoAccount, shouldShowDivider(position), onFailedTelcoAccountSelected)
            is SignOutViewHolder -> holder.bind(item as AccountSection.SignOut, shouldShowDivider(position))
            is BroadbandViewHolder -> holder.bind(item as AccountSection.Telco)
            is AcknowledgementsViewHolder -> holder.bind(shouldShowDivider(position))
        }
    }

    /**
     * Simple rows get their click listener here through withClickListener. Property and account
     * rows set listeners on an inner container during bind. Header and broadband rows get none
     * from this method.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // For the layout-id view types the viewType itself is the layout to inflate.
            ITEM_TYPE_HEADER -> HeaderViewHolder(parent.inflate(viewType))
            ITEM_TYPE_WEB_LINK -> WebLinkViewHolder(parent.inflate(viewType))
                .withClickListener(onWebLinkItemSelected)
            ITEM_TYPE_MESSAGING -> MessagingViewHolder(parent.inflate(viewType))
                .withClickListener(onMessagingItemSelected)
            ITEM_TYPE_MENU -> MenuViewHolder(parent.inflate(viewType))
                .withClickListener(onMenuItemSelected)
            ITEM_TYPE_PROPERTY -> PropertyViewHolder(parent.inflate(viewType))
            ITEM_TYPE_SIGN_OUT -> SignOutViewHolder(parent.inflate(viewType))
                .withClickListener(onSignOutItemSelected)
            ITEM_TYPE_BROADBAND -> BroadbandViewHolder(parent.inflate(viewType), onBroadbandSelected = onBroadbandSelected)
            // The numbered types name their layouts explicitly, because their view type values are
            // not layout ids.
            ITEM_TYPE_ACKNOWLEDGEMENTS -> AcknowledgementsViewHolder(parent.inflate(R.layout.item_account_section_signout))
                .withClickListener(onAcknowledgementsItemSelected)
            ITEM_TYPE_NOTIFICATION_PREFERENCE -> NotificationViewHolder(parent.inflate(R.layout.item_account_section_menu))
                .withClickListener(onNotificationItemSelected)
            // All three account row kinds inflate the same layout. Each holder then shows or hides
            // the parts that fit its kind.
            ITEM_TYPE_ACCOUNT_WEB_LINK -> AccountWebLinkViewHolder(parent.inflate(R.layout.item_account_section_account_web_messaging))
            ITEM_TYPE_ACCOUNT_MESSAGING -> AccountMessagingViewHolder(parent.inflate(R.layout.item_account_section_account_web_messaging))
            ITEM_TYPE_FAILED_TELCO_ACCOUNT -> FailedTelcoAccountViewHolder(parent.inflate(R.layout.item_account_section_account_web_messaging))
            else -> throw UnsupportedOperationException("View Type ($viewType) not supported")
        }
    }
}
