package au.com.mitenor.aglenergydev.view.billing.billinglist

import android.content.Context
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.common.ResourceType

/**
 * Styles only the first occurrence of the NBN trademark string within the title with Subtitle1;
 * returns null when the title does not contain it, so callers must fall back to plain text.
 */
private fun Context.getTelcoTitleSpan(title: String) = resources.getString(R.string.billing_list_nbn_tm)
    .let { telcoTitle ->
        title.indexOf(telcoTitle)
            .let { index ->
                when (index) {
                    -1 -> null
                    else -> SpannableString(title)
                        .apply {
                            // Inclusive-inclusive span keeps the style applied to text inserted at
                            // either edge of the matched range.
                            setSpan(
                                TextAppearanceSpan(this@getTelcoTitleSpan, R.style.TextAppearance_Subtitle1),
                                index,
                                index + telcoTitle.length,
                                SpannableString.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                }
            }
    }


/**
 * Picks the "bill" variant of the heading only when a bill exists for the resource type.
 */
private fun ResourceType.getTitle(hasBill: Boolean) = when (this) {
    is ResourceType.Electricity -> when (hasBill) {
        true -> R.string.billing_list_title_electricity_bill
        false -> R.string.billing_list_title_electricity
    }

    is ResourceType.Gas -> when (hasBill) {
        true -> R.string.billing_list_title_gas_bill
        false -> R.string.billing_list_title_gas
    }
}


/**
 * Rebuilds margin params from the current ones so other layout values carry over; the last item
 * gets a larger bottom gap (32 instead of 16) to clear the list end.
 */
private fun View.setMargin(isLast: Boolean) {

    val sideMargin = resources.getDimension(R.dimen.pad_small_8).toInt()
    val bottomMargin = resources.getDimension(if (isLast) R.dimen.pad_xlarge_32 else R.dimen.pad_medium_16).toInt()

    // Assigning new layoutParams makes the view request a fresh layout, so the margins take
    // effect.
    layoutParams = ViewGroup.MarginLayoutParams(layoutParams).apply {
        setMargins(sideMargin, 0, sideMargin, bottomMargin)
    }
}
