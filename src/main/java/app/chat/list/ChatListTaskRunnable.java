/*
 * Packs one of two deferred calls into a Runnable. One constructor binds a chat list view with a
 * flag and an id string, and the other binds an events proxy with a permission type and a flag.
 * Each constructor fixes the variant, so the stored target and argument always match the casts in
 * run.
 */
package app.chat.list;

import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.messaging.EvdeDexEventsProxy;

public final class ChatListTaskRunnable implements Runnable {
    // Selects which callback runs; set by the chosen constructor.
    public final int variant;
    /**
     * Typed as Object because it holds either the list view or the events proxy, depending on the
     * constructor used.
     */
    public final Object target;
    public final boolean flag;
    public final Object argument;

    public ChatListTaskRunnable(ChatMessageListRecyclerView chatMessageListRecyclerView, boolean flag, String id) {
        this.variant = 0;
        this.target = chatMessageListRecyclerView;
        this.flag = flag;
        this.argument = id;
    }

    public ChatListTaskRunnable(EvdeDexEventsProxy evdeDexEventsProxy, PermissionType permissionType, boolean flag) {
        this.variant = 1;
        this.target = evdeDexEventsProxy;
        this.argument = permissionType;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // These casts cannot fail: variant 0 is only ever set with a list view and a String, and
        // variant 1 with a proxy and a PermissionType.
        switch (this.variant) {
            case 0:
                ChatMessageListRecyclerView.a((ChatMessageListRecyclerView) this.target, this.flag, (String) this.argument);
                return;
            default:
                EvdeDexEventsProxy.t((EvdeDexEventsProxy) this.target, (PermissionType) this.argument, this.flag);
                return;
        }
    }
}
