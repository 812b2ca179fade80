/*
 * Models the rows of a payment assistance list as a closed set of item kinds: title and subtitle
 * rows, plus three link kinds that each carry a link and an analytic string. Because the classes
 * are sealed, a `when` over them can cover every kind without an else branch.
 */
package au.com.mitenor.aglenergydev.view.paymentassistance

import android.graphics.drawable.Drawable
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.Equatable

sealed class PaymentAssistanceItem : Equatable {

    sealed class Link(): PaymentAssistanceItem() {

        data class Small(
            val icon: Drawable,
            val description: CharSequence,
            val link: WebUrl,
            val analytic: String
        ) : Link()

        data class Basic(
            val title: CharSequence,
            val description: CharSequence,
            val navigationIcon: Drawable,
            val link: WebUrl,
            val analytic: String
        ) : Link()

        /**
         * Unlike Small and Basic, this kind's link may be null, so any code that opens it must
         * handle a missing address.
         */
        data class WithStatus(
            val title: CharSequence,
            val status: CharSequence,
            val description: CharSequence,
            val link: WebUrl?,
            val analytic: String,
        ) : Link()
    }

    data class Title(val title: String) : PaymentAssistanceItem()
    data class Subtitle(val subtitle: String) : PaymentAssistanceItem()
}
