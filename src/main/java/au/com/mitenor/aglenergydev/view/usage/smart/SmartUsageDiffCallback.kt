/*
 * Tells RecyclerView's DiffUtil how to match smart usage list items between updates. It controls
 * whether rows are moved, rebound or replaced.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import androidx.recyclerview.widget.DiffUtil

import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem

object SmartUsageDiffCallback : DiffUtil.ItemCallback<SmartUsageItem>() {
    override fun areItemsTheSame(oldItem: SmartUsageItem, newItem: SmartUsageItem) =
        if (oldItem is SmartUsageItem.SmartUsageDetail && newItem is SmartUsageItem.SmartUsageDetail) {
            oldItem.periodId == newItem.periodId
        } else {
            // Non-detail items, such as the header, have no id. They count as the same item only
            // when their hash codes match.
            oldItem.hashCode() == newItem.hashCode()
        }

    /**
     * For data classes this compares all properties, so any changed field causes a rebind.
     */
    override fun areContentsTheSame(oldItem: SmartUsageItem, newItem: SmartUsageItem) =
        oldItem == newItem
}
