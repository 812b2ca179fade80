/*
 * Tells DiffUtil how to match and compare breakdown rows in a RecyclerView list.
 */
package au.com.mitenor.aglenergydev.view.usage.smart.breakdown

import androidx.recyclerview.widget.DiffUtil
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.model.UsageBreakdownSection

class UsageBreakdownDiffUtilCallback :
        DiffUtil.ItemCallback<UsageBreakdownSection>() {

    override fun areItemsTheSame(
            oldItem: UsageBreakdownSection,
            newItem: UsageBreakdownSection
    ): Boolean {

        // Entry rows match by their wrapped item. An entry whose other properties change is then
        // reported as changed in place rather than removed and reinserted. Other row kinds match
        // only when they are fully equal.
        return if (oldItem is UsageBreakdownSection.Entry
                && newItem is UsageBreakdownSection.Entry)
            oldItem.item == newItem.item
        else oldItem == newItem
    }

    override fun areContentsTheSame(
            oldItem: UsageBreakdownSection,
            newItem: UsageBreakdownSection
    ): Boolean {

        return oldItem == newItem
    }
}
