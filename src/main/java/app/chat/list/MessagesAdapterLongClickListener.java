/*
 * Handles a long press on a file message by forwarding it to one of two adapter methods, depending
 * on whether a consumer or an agent file view holder was bound. The constructor overload fixes the
 * variant, so the holder cast in onLongClick always matches the stored type.
 */
package app.chat.list;

import android.view.View;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListAdapter;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentFileViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerFileViewHolder;

public final class MessagesAdapterLongClickListener implements View.OnLongClickListener {
    // Selects which long-click handler runs; set by the chosen constructor.
    public final int variant;
    public final MessagesAsListAdapter adapter;
    /**
     * Object lets one field hold either kind of view holder, one per constructor.
     */
    public final Object viewHolder;

    public MessagesAdapterLongClickListener(MessagesAsListAdapter messagesAsListAdapter, AmsAgentFileViewHolder amsAgentFileViewHolder) {
        this.variant = 1;
        this.adapter = messagesAsListAdapter;
        this.viewHolder = amsAgentFileViewHolder;
    }

    public MessagesAdapterLongClickListener(MessagesAsListAdapter messagesAsListAdapter, AmsConsumerFileViewHolder amsConsumerFileViewHolder) {
        this.variant = 0;
        this.adapter = messagesAsListAdapter;
        this.viewHolder = amsConsumerFileViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.variant) {
            case 0:
                return MessagesAsListAdapter.c(this.adapter, (AmsConsumerFileViewHolder) this.viewHolder, view);
            default:
                return MessagesAsListAdapter.a(this.adapter, (AmsAgentFileViewHolder) this.viewHolder, view);
        }
    }
}
