/*
 * Defers a no-argument call on a messages loader, choosing among the loader's static methods b, c,
 * f and h by the variant given at construction.
 */
package app.chat.list;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListLoader;

public final class MessagesLoaderRunnable implements Runnable {
    // Selects which loader callback runs.
    public final int variant;
    public final MessagesAsListLoader loader;

    public MessagesLoaderRunnable(MessagesAsListLoader messagesAsListLoader, int i) {
        this.variant = i;
        this.loader = messagesAsListLoader;
    }

    @Override
    public final void run() {
        // Variant 0 runs b, 1 and 2 run c, 3 runs f, and any other value, such as 4 or -1, runs h.
        switch (this.variant) {
            case 0:
                MessagesAsListLoader.b(this.loader);
                return;
            case 1:
                MessagesAsListLoader.c(this.loader);
                return;
            case 2:
                MessagesAsListLoader.c(this.loader);
                return;
            case 3:
                MessagesAsListLoader.f(this.loader);
                return;
            default:
                MessagesAsListLoader.h(this.loader);
                return;
        }
    }
}
