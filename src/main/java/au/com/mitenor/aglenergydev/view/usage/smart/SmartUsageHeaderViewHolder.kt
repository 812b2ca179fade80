/*
 * Fills the header row of the smart usage list with the resource type and the property address,
 * using the values carried by a SmartUsageHeader item.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.visibilityWithText

class SmartUsageHeaderViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val smartUsageResourceType: TextView =
        itemView.findView(R.id.smart_usage_resource_type)

    private val smartUsageAddress: TextView =
        itemView.findView(R.id.smart_usage_address)

    fun bind(smartUsageHeader: SmartUsageItem.SmartUsageHeader) {
        // The resource type is always assigned. A null or empty value simply shows as blank text.
        smartUsageResourceType.text = smartUsageHeader.resourceType
        // The address goes through the visibilityWithText helper instead of a plain assignment,
        // unlike the resource type above.
        smartUsageAddress.visibilityWithText(smartUsageHeader.address)
    }
}
