/*
 * Wraps an ICallback so that a database query result is handed to one of four static handlers,
 * picked by the kind code given at construction.
 */
package app.messaging.tasks;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.DialogUtils;

public final class MessagingQueryCallback implements DataBaseCommand.QueryCallback {

    public final ICallback callback;
    public final int kind;

    public MessagingQueryCallback(final ICallback callback, final int kind) {
        this.kind = kind;

        // Each branch stores the callback identically, so kind does not affect construction.
        switch (kind) {
            case 0:
            default:
                this.callback = callback;
                return;
            case 1:
                this.callback = callback;
                return;
            case 2:
                this.callback = callback;
                return;
        }
    }

    @Override
    public final void onResult(Object result) {
        // Kinds 0 and 1 expect a Conversation and 2 a Dialog; kind 3 or any other value falls to
        // the default, which expects a Long.
        switch (kind) {
            case 0:
                Messaging.d(this.callback, (Conversation) result);
                return;
            case 1:
                Messaging.b(this.callback, (Conversation) result);
                return;
            case 2:
                AmsDialogs.t(this.callback, (Dialog) result);
                return;
            default:
                DialogUtils.c(this.callback, (Long) result);
                return;
        }
    }
}
