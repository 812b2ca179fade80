package au.com.mitenor.aglenergydev.view.util

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/**
 * Diffs list items by equality, which [Equatable] makes every item type define: an item is the
 * same item, with the same contents, only when it equals the old one.
 */
class SimpleDiffUtilCallback<T : Equatable> : DiffUtil.ItemCallback<T>() {
    /**
     * Items with changed contents count as different items, so a change shows as a removal plus an
     * insertion.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    /**
     * Equality here is the one that Equatable makes each item define.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
