/*
 * Runs one of two static methods on the stored MessagesAsListLoader$1 instance as a Runnable,
 * picked by the variant given at construction.
 */
package app.chat.list;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListLoader$1;

public final class MessagesLoaderCallbackRunnable implements Runnable {
    // Selects which callback runs.
    public final int variant;
    public final MessagesAsListLoader$1 loaderCallback;

    public MessagesLoaderCallbackRunnable(MessagesAsListLoader$1 loaderCallback, int i) {
        this.variant = i;
        this.loaderCallback = loaderCallback;
    }

    @Override
    public final void run() {
        // Variant 0 runs b; any other value runs a.
        switch (this.variant) {
            case 0:
                MessagesAsListLoader$1.b(this.loaderCallback);
                return;
            default:
                MessagesAsListLoader$1.a(this.loaderCallback);
                return;
        }
    }
}
