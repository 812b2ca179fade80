/*
 * Carries the context of a database query so that, when the result arrives, it is passed along
 * with that context to one of two static handlers. Each constructor fixes kind and fills the same
 * four Object fields, but with different types in them. onResult casts the fields back by kind
 * before the call. For example, extra holds a String for kind 0 and a Dialog for kind 1.
 */
package messaging;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.socket.ExConversationChangeNotificationResponseHandler;

import java.util.ArrayList;

public final class QueryResultCallback implements DataBaseCommand.QueryCallback {
    // 0: conversation fragment query, 1: conversation change notification query
    public final int kind;
    public final Object payload;
    public final Object target;
    public final String conversationId;
    public final Object extra;

    public QueryResultCallback(ConversationFragment target, String conversationId, Messaging payload, String extra) {
        this.kind = 0;
        this.target = target;
        this.conversationId = conversationId;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * The parameter order differs from the other constructor, so arguments must be matched by name
     * rather than by position.
     */
    public QueryResultCallback(ExConversationChangeNotificationResponseHandler target, Dialog extra, String conversationId, ConversationData payload) {
        this.kind = 1;
        this.target = target;
        this.extra = extra;
        this.conversationId = conversationId;
        this.payload = payload;
    }

    @Override
    public final void onResult(Object obj) {
        // The query result must be an ArrayList for kind 0 and a Dialog for kind 1. Kind 1 hands
        // its handler both the stored Dialog and the one just returned.
        switch (this.kind) {
            case 0:
                ConversationFragment.b((ConversationFragment) this.target, this.conversationId, (Messaging) this.payload, (String) this.extra, (ArrayList) obj);
                return;
            default:
                ExConversationChangeNotificationResponseHandler.h((ExConversationChangeNotificationResponseHandler) this.target, (Dialog) this.extra, this.conversationId, (ConversationData) this.payload, (Dialog) obj);
                return;
        }
    }
}
