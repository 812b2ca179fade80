/*
 * Binds one tooltip row whose whole item view is a single TextView. Each bind sets the title and
 * chooses both the click behaviour and the text style from whether a url is given, so neither
 * carries over from a previous item when a row is recycled.
 */
package au.com.mitenor.aglenergydev.view.usage.common

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.dpToPx
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener

class TooltipViewHolder(itemView: View, val listener: (WebUrl) -> Unit) : RecyclerView.ViewHolder(itemView) {
    /**
     * The item view itself must be a TextView; any other layout root fails this cast when the
     * holder is created.
     */
    private val actionButton = itemView as TextView

    fun bind(title: String, url: WebUrl?) = actionButton.apply {
        text = title
        // A click listener is set only when a url is present, and one set by an earlier bind is
        // cleared otherwise.
        if (url != null) setOnClickListener { listener(url) } else removeOnClickListener()
        TextViewCompat.setTextAppearance(
                this,
                if (url != null) R.style.TextAppearance_Tooltip
                else R.style.TextAppearance_TooltipHeading
        )

        if (absoluteAdapterPosition == 0) {
            val params = layoutParams as ViewGroup.LayoutParams
            LinearLayout.LayoutParams(layoutParams).topMargin = dpToPx(8)
            layoutParams = params
        }
    }
}
