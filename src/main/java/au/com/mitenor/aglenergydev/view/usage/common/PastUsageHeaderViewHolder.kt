/*
 * Backs a list row showing a section heading; the title view is found once at construction and its
 * text replaced on each bind.
 */
package au.com.mitenor.aglenergydev.view.usage.common

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.findView

class PastUsageHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text = itemView.findView<TextView>(R.id.usage_section_header_title)
    
    fun bind(title: String) {
        text.text = title
    }
}
