/*
 * Defers a call on a messages loader with a list of messages, running g for variant 0 and e for
 * any other value.
 */
package app.chat.list;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListLoader;

import java.util.ArrayList;

public final class MessagesLoaderListRunnable implements Runnable {
    // Selects which loader callback runs.
    public final int variant;
    public final MessagesAsListLoader loader;
    /**
     * Holds a reference to the caller's list, not a copy, so changes made to it before run
     * executes are seen by the callee.
     */
    public final ArrayList messages;

    public MessagesLoaderListRunnable(MessagesAsListLoader messagesAsListLoader, ArrayList arrayList, int i) {
        this.variant = i;
        this.loader = messagesAsListLoader;
        this.messages = arrayList;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                MessagesAsListLoader.g(this.loader, this.messages);
                return;
            default:
                MessagesAsListLoader.e(this.loader, this.messages);
                return;
        }
    }
}
