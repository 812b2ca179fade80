/*
 * Styles a card as raised when actionable, using a dimension resource for its elevation, or as
 * flat with zero elevation and a border drawable otherwise.
 */
package au.com.mitenor.aglenergydev.view.common.binding

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import au.com.mitenor.aglenergydev.R

fun CardView.setActionableCardElevation(actionable: Boolean) {
    cardElevation = if (actionable)
        resources.getDimension(R.dimen.card_elevation_billing)
    else
        0f
}

fun View.setCardBackground(actionable: Boolean) {
    background =
        if (actionable) null
        else AppCompatResources.getDrawable(context, R.drawable.card_border_flat)
}
