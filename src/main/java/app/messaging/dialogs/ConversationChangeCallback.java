/*
 * Routes a database query result to one of three handlers on
 * ExConversationChangeNotificationResponseHandler, selected by the opcode given at construction,
 * with the result cast to Conversation or Dialog to match.
 */
package app.messaging.dialogs;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.socket.ExConversationChangeNotificationResponseHandler;

public final class ConversationChangeCallback implements DataBaseCommand.QueryCallback {
    // Selects which handler callback receives the result
    public final int opcode;
    public final ExConversationChangeNotificationResponseHandler handler;

    @Override
    public final void onResult(Object result) {
        // Opcode 0 calls d with a Dialog, 1 calls b with a Dialog, and any other value calls f
        // with a Conversation, so a Dialog result sent to an instance built with opcode 2 fails
        // the cast.
        switch (this.opcode) {
            default: {
                ExConversationChangeNotificationResponseHandler.f(handler, (Conversation)result);
                return;
            }
            case 1: {
                ExConversationChangeNotificationResponseHandler.b(handler, (Dialog)result);
                return;
            }
            case 0: {
                ExConversationChangeNotificationResponseHandler.d(handler, (Dialog)result);
                return;
            }
        }
    }

    public ConversationChangeCallback(ExConversationChangeNotificationResponseHandler handler, int opcode) {
        this.opcode = opcode;
        this.handler = handler;
    }
}
