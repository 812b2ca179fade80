/*
 * Shows smart-meter usage rows from a submitted SmartUsageItem list. getItemViewType maps each
 * item to an ItemType id, onCreateViewHolder inflates the matching layout and wires listener
 * callbacks into the holder, and onBindViewHolder fills it. updateSmartUsageDetail finds a detail
 * row by period id, stores the new state on it and posts a payload change, which the
 * three-argument onBindViewHolder applies as a partial rebind.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.usage.common.PastUsageHeaderViewHolder
import au.com.mitenor.aglenergydev.view.usage.common.TooltipViewHolder
import au.com.mitenor.aglenergydev.view.usage.common.UsageItemState
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem.PastUsageHeader
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem.SmartUsageDetail
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem.SmartUsageHeader
import au.com.mitenor.aglenergydev.view.util.inflate

/**
 * resourceType is fixed for the adapter, so every detail row uses one layout;
 * SmartUsageDiffCallback decides which rows change on a new list.
 */
class SmartUsageAdapter(private val listener: SmartUsageInteractionListener, val resourceType: ResourceType) :
    ListAdapter<SmartUsageItem, RecyclerView.ViewHolder>(SmartUsageDiffCallback) {

    @VisibleForTesting
    companion object ItemType {
        const val USAGE_DETAIL_SOLAR = 0
        const val USAGE_DETAIL_NONSOLAR = 1
        const val PAST_HEADER = 2
        const val MISSING_READ = 3
        const val TOOLTIP = 4
        const val RESOURCE_TYPE_AND_ADDRESS = 5
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // This when is an expression with no else, so each SmartUsageItem subtype needs a case.
        return when (item) {
            is SmartUsageDetail -> {
                // Only a resourceType equal to Electricity(true) gets the solar layout; any other
                // value gets the non-solar one.
                if (resourceType == ResourceType.Electricity(true)) {
                    USAGE_DETAIL_SOLAR
                } else {
                    USAGE_DETAIL_NONSOLAR
                }
            }
            is PastUsageHeader -> PAST_HEADER
            is SmartUsageItem.MissingRead -> MISSING_READ
            is SmartUsageItem.Tooltip -> TOOLTIP
            is SmartUsageItem.SmartUsageHeader -> RESOURCE_TYPE_AND_ADDRESS
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Each branch also checks the item type, so a mismatched pair is left untouched;
        // MissingReadsViewHolder has no branch and is never bound.
        when (holder) {
            is SmartUsageDetailViewHolder -> {
                if (item is SmartUsageDetail) {
                    holder.bind(item, item.isCurrent)
                }
            }
            is TooltipViewHolder -> {
                if (item is SmartUsageItem.Tooltip) {
                    holder.bind(item.title, item.url)
                }
            }
            is PastUsageHeaderViewHolder -> {
                if (item is PastUsageHeader) {
                    // The title comes from resources, not from the item.
                    val title = holder.itemView.resources.getString(R.string.usage_past_header)
                    holder.bind(title)
                }
            }
            is SmartUsageHeaderViewHolder -> {
                if (item is SmartUsageHeader) {
                    holder.bind(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            USAGE_DETAIL_SOLAR -> {
                // Both detail holders get the same four listener callbacks; only the layout
                // differs.
                SmartUsageDetailSolarViewHolder(parent.inflate(R.layout.item_smart_usage_solar),
                        listener::onPastUsageShown,
                        listener::onUsageDetailRetry,
                        listener::onUsageDetailSelected,
                        listener::onUsageErrorShown
                )
            }
            USAGE_DETAIL_NONSOLAR -> {
                SmartUsageDetailViewHolder(parent.inflate(R.layout.item_smart_usage_nonsolar),
                        listener::onPastUsageShown,
                        listener::onUsageDetailRetry,
                        listener::onUsageDetailSelected,
                        listener::onUsageErrorShown
                )
            }
            MISSING_READ -> MissingReadsViewHolder(parent.inflate(R.layout.item_smart_usage_missing_reads))
            TOOLTIP -> TooltipViewHolder(parent.inflate(R.layout.view_smart_usage_tooltip), listener::onTooltipSelected)
            RESOURCE_TYPE_AND_ADDRESS -> SmartUsageHeaderViewHolder(parent.inflate(R.layout.item_smart_usage_header))
            else -> {
                // PAST_HEADER lands here, as does any unknown view type.
                PastUsageHeaderViewHolder(parent.inflate(R.layout.item_smart_usage_past_header))
            }
        }
    }

    fun updateSmartUsageDetail(periodId: String, state: UsageItemState) {
        // -1 means no detail row has this periodId, and nothing happens.
        val currentPosition = getItemPositionById(periodId)
        if (currentPosition != -1) {
            // The listed item itself takes the new state, so a later rebind without payload shows it.
            val oldItem = getItem(currentPosition) as SmartUsageDetail
            // apply returns the same instance, so newItem is the listed item now holding state;
            // the cast above holds because getItemPositionById only returns detail positions.
            val newItem = oldItem.apply { usageItemState = state }
            // The notification runs later on the main thread, using the position found now, with
            // newItem as payload.
            Handler(Looper.getMainLooper()).post {
                notifyItemChanged(currentPosition, newItem)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is read; a detail holder given a SmartUsageDetail payload is
        // rebound from it.
        val updatePayload = payloads.firstOrNull() as? SmartUsageDetail
        val smartUsageHolder = holder as? SmartUsageDetailViewHolder

        if (payloads.isNotEmpty() &&
            updatePayload != null &&
            smartUsageHolder != null) {
            smartUsageHolder.bind(updatePayload, updatePayload.isCurrent)
        } else {
            // The base implementation forwards to the two-argument onBindViewHolder for a full
            // bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun getItemPositionById(id: String): Int {
        // Linear scan for the first matching SmartUsageDetail: with [SmartUsageHeader, detail p1,
        // detail p2] and id p2 it returns 2; an empty list or no match gives -1.
        with(itemCount) {
            if (this > 0) {
                for (i in 0 until this) {
                    with(getItem(i)) {
                        if ((this is SmartUsageDetail) && (periodId == id)) {
                            return i
                        }
                    }
                }
            }
        }

        return -1
    }
}
