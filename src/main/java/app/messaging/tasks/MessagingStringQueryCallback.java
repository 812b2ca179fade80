/*
 * Passes an Integer query result, with the captured messaging instance and conversation id, to
 * Messaging.j for kind 0 or to Messaging.h otherwise.
 */
package app.messaging.tasks;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.Messaging;

public final class MessagingStringQueryCallback implements DataBaseCommand.QueryCallback {

    public final Messaging messaging;
    public final String conversationId;
    public final int kind;

    public MessagingStringQueryCallback(final Messaging messaging, final String conversationId, final int kind) {
        this.kind = kind;
        this.messaging = messaging;
        this.conversationId = conversationId;
    }

    @Override
    public final void onResult(Object result) {
        // Any nonzero kind, negative included, takes the second path.
        switch (kind) {
            case 0:
                Messaging.j(this.messaging, this.conversationId, (Integer) result);
                break;
            default:
                Messaging.h(this.messaging, this.conversationId, (Integer) result);
                break;
        }
    }
}
