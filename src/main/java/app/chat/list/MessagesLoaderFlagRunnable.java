/*
 * Defers a call that takes a boolean flag, bound either to a messages loader or to a messages
 * model. The constructor overload used fixes the variant, and so which static method run calls.
 */
package app.chat.list;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListLoader;
import com.evdedex.messaging.model.AmsMessages;

public final class MessagesLoaderFlagRunnable implements Runnable {
    // Selects which callback runs; set by the chosen constructor.
    public final int variant;
    /**
     * Object so one field can hold the loader or the model; variant 0 always pairs with the loader
     * and 1 with the model, so the casts in run match.
     */
    public final Object target;
    public final boolean flag;

    public MessagesLoaderFlagRunnable(MessagesAsListLoader messagesAsListLoader, boolean flag) {
        this.variant = 0;
        this.target = messagesAsListLoader;
        this.flag = flag;
    }

    public MessagesLoaderFlagRunnable(AmsMessages amsMessages, boolean flag) {
        this.variant = 1;
        this.target = amsMessages;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                MessagesAsListLoader.j((MessagesAsListLoader) this.target, this.flag);
                return;
            default:
                AmsMessages.F((AmsMessages) this.target, this.flag);
                return;
        }
    }
}
