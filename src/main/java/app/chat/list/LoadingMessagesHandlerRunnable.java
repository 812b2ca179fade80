/*
 * Wraps a loading-messages handler in a Runnable that calls one of three of the handler's static
 * methods, picked by the variant given at construction.
 */
package app.chat.list;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListLoader;

public final class LoadingMessagesHandlerRunnable implements Runnable {
    // Selects which handler callback runs.
    public final int variant;
    public final MessagesAsListLoader.LoadingMessagesHandler handler;

    public LoadingMessagesHandlerRunnable(MessagesAsListLoader.LoadingMessagesHandler loadingMessagesHandler, int i) {
        this.variant = i;
        this.handler = loadingMessagesHandler;
    }

    @Override
    public final void run() {
        // Variant 0 runs b, 1 runs c, and any other value runs a.
        switch (this.variant) {
            case 0:
                MessagesAsListLoader.LoadingMessagesHandler.b(this.handler);
                return;
            case 1:
                MessagesAsListLoader.LoadingMessagesHandler.c(this.handler);
                return;
            default:
                MessagesAsListLoader.LoadingMessagesHandler.a(this.handler);
                return;
        }
    }
}
