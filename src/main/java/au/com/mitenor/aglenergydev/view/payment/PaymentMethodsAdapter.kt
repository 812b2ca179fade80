/*
 * Shows the available payment methods as a list of tiles and reports the tapped one through the
 * callback given to the constructor. ListAdapter holds the submitted list and diffs it with
 * SimpleDiffUtilCallback. Each ViewHolder looks up its child views once, then in bind styles the
 * tile for the kind of method. Bank account, Mastercard and Visa get a white-on-colour tile with a
 * logo and the account ending; Online and AddPaymentMethod get a white tile with the external
 * icon. Last, the click listener is set for that method.
 */
package au.com.mitenor.aglenergydev.view.payment

import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo.PaymentMethod
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.view.util.visibilityWithText

/**
 * Callback invoked with the payment method whose tile was tapped.
 */
private typealias OnPaymentMethodSelected = (paymentMethod: PaymentMethod) -> Unit

class PaymentMethodsAdapter(private val onPaymentMethodSelected: OnPaymentMethodSelected) :
    ListAdapter<PaymentMethod, PaymentMethodsAdapter.ViewHolder>(SimpleDiffUtilCallback()) {

    /**
     * All rows share one layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_payment_method))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // The adapter's callback is passed in on each bind rather than stored in the holder.
        holder.bind(item, onPaymentMethodSelected)
    }

    /**
     * Finds its child views once at creation and reuses them across binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val logo: ImageView = itemView.findView(R.id.payment_method_logo)
        private val title: TextView = itemView.findView(R.id.payment_method_title_text)
        private val subtitle: TextView = itemView.findView(R.id.payment_method_account_number)
        private val disclaimer: TextView = itemView.findView(R.id.payment_method_disclaimer)
        private val externalIcon: ImageView = itemView.findView(R.id.payment_method_external)
        private val paymentMethodTile: ViewGroup = itemView.findView(R.id.payment_method_tile)
        private val container: ViewGroup = itemView.findView(R.id.payment_method_container)

        /**
         * Holders are recycled, so every branch sets the tile background, both text colours and
         * texts, the logo and external icon visibility, and the disclaimer. Leaving one out would
         * carry state over: for example, a row first bound as Online and then rebound as Visa
         * would keep its external icon shown.
         */
        fun bind(method: PaymentMethod, onPaymentMethodSelected: OnPaymentMethodSelected) {
            when (method) {
                is PaymentMethod.BankAccount -> {
                    paymentMethodTile.setBackgroundResource(R.color.ocean_blue)
                    with(title) {
                        // Passing null as the theme resolves the colour without applying theme
                        // attributes.
                        setTextColor(resources.getColor(R.color.white, null))
                        setText(R.string.payment_title_pay_now)
                    }
                    with(subtitle) {
                        setTextColor(resources.getColor(R.color.white, null))
                        // The formatted subtitle inserts the method's last4Digits into the
                        // account-ending string.
                        text = resources.getString(
                            R.string.payment_subtitle_account_ending,
                            method.last4Digits
                        )
                    }
                    with(externalIcon) {
                        visibility = GONE
                    }
                    with(logo) {
                        visibility = VISIBLE
                        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_general_bank_36)
                        // getDrawable may return null; the safe call then skips tinting and
                        // setImageDrawable clears the image. The bank icon is tinted white to read
                        // on the blue tile.
                        drawable?.setTint(ContextCompat.getColor(context, R.color.white))
                        setImageDrawable(drawable)
                    }
                    // The fees go to the disclaimer with INVISIBLE as the hidden state, which
                    // keeps the disclaimer's space in the layout rather than collapsing it as GONE
                    // would.
                    disclaimer.visibilityWithText(method.fees, INVISIBLE)
                }
                is PaymentMethod.Mastercard -> {
                    paymentMethodTile.setBackgroundResource(R.color.black)
                    with(title) {
                        setTextColor(resources.getColor(R.color.white, null))
                        setText(R.string.payment_title_pay_now)
                    }
                    with(subtitle) {
                        setTextColor(resources.getColor(R.color.white, null))
                        text = resources.getString(
                            R.string.payment_subtitle_mastercard_ending,
                            method.last4Digits
                        )
                    }
                    with(externalIcon) {
                        visibility = GONE
                    }
                    with(logo) {
                        visibility = VISIBLE
                        // Card logos are used as drawn, without the tint applied to the bank icon.
                        setImageDrawable(
                            AppCompatResources.getDrawable(context, R.drawable.agl_mastercard_logo)
                        )
                    }
                    disclaimer.visibilityWithText(method.fees, INVISIBLE)
                }
                is PaymentMethod.Visa -> {
                    // Visa uses a gradient drawable as its background, whereas the other tiles use
                    // a plain colour.
                    paymentMethodTile.setBackgroundResource(R.drawable.agl_gradient_visa_blue)
                    with(title) {
                        setTextColor(resources.getColor(R.color.white, null))
                        setText(R.string.payment_title_pay_now)
                    }
                    with(subtitle) {
                        setTextColor(resources.getColor(R.color.white, null))
                        text = resources.getString(
                            R.string.payment_subtitle_visa_ending,
                            method.last4Digits
                        )
                    }
                    with(externalIcon) {
                        visibility = GONE
                    }
                    with(logo) {
                        visibility = VISIBLE
                        setImageDrawable(
                            AppCompatResources.getDrawable(context, R.drawable.agl_visa_logo)
                        )
                    }
                    disclaimer.visibilityWithText(method.fees, INVISIBLE)
                }
                is PaymentMethod.Online -> {
                    paymentMethodTile.setBackgroundResource(R.color.white)
                    with(title) {
                        setTextColor(resources.getColor(R.color.ocean_blue, null))
                        setText(R.string.payment_title_pay_online)
                    }
                    with(subtitle) {
                        setTextColor(resources.getColor(R.color.grey_5, null))
                        text = resources.getString(R.string.payment_subtitle_online)
                    }
                    // The external icon takes the logo's place on tiles that carry no card or
                    // account details.
                    with(externalIcon) {
                        visibility = VISIBLE
                    }
                    with(logo) {
                        visibility = GONE
                    }
                    // Online tiles show no fees, so the disclaimer is hidden outright but still
                    // keeps its space.
                    disclaimer.visibility = INVISIBLE
                }
                is PaymentMethod.AddPaymentMethod -> {
                    paymentMethodTile.setBackgroundResource(R.color.white)
                    with(title) {
                        setTextColor(resources.getColor(R.color.ocean_blue, null))
                        setText(R.string.payment_title_add_payment_method)
                    }
                    with(subtitle) {
                        setTextColor(resources.getColor(R.color.grey_5, null))
                        text = resources.getString(R.string.payment_subtitle_add_payment_method)
                    }
                    with(externalIcon) {
                        visibility = VISIBLE
                    }
                    with(logo) {
                        visibility = GONE
                    }
                    disclaimer.visibility = INVISIBLE
                }
            }
            // The listener is replaced on every bind, so a recycled row reports the method it
            // currently shows, not one bound earlier.
            container.setOnClickListener { onPaymentMethodSelected(method) }
        }
    }
}
