/*
 * Wraps a chat list call in a Runnable so it can be posted and run later. It holds the list view
 * and a string, and calls one of three static list methods picked by the variant.
 */
package app.chat.list;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

public final class ChatListRunnable implements Runnable {
    // Selects which list callback runs.
    public final int variant;
    public final ChatMessageListRecyclerView recyclerView;
    /**
     * Each run passes this same string, so running one instance twice repeats the call with the
     * same value.
     */
    public final String value;

    public ChatListRunnable(ChatMessageListRecyclerView chatMessageListRecyclerView, String str, int i) {
        this.variant = i;
        this.recyclerView = chatMessageListRecyclerView;
        this.value = str;
    }

    @Override
    public final void run() {
        // Variant 0 runs c and 1 runs d; any other value runs b.
        switch (this.variant) {
            case 0:
                ChatMessageListRecyclerView.c(this.recyclerView, this.value);
                return;
            case 1:
                ChatMessageListRecyclerView.d(this.recyclerView, this.value);
                return;
            default:
                ChatMessageListRecyclerView.b(this.recyclerView, this.value);
                return;
        }
    }
}
