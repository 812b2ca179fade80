/*
 * Query callback in two forms chosen by constructor: kind 0 passes the captured message type and
 * identifier plus the returned chat message to Messaging.f, and kind 1 passes the captured message
 * and content type plus a Boolean result to CoBrowseManager.b. Both forms capture a conversation
 * id, text, timestamp and the messaging instance.
 */
package app.messaging.tasks;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.background.CoBrowseManager;
import com.evdedex.messaging.model.MessagingChatMessage;

public final class MessageSendQueryCallback implements DataBaseCommand.QueryCallback {
    public final Messaging messaging;
    public final String conversationId;
    /**
     * Holds a MessageType for kind 0 and a content-type String for kind 1; onResult casts it back
     * according to kind.
     */
    public final Object payload;
    /**
     * Cobrowsing identifier for kind 0, message text for kind 1.
     */
    public final String text;

    public final long timestamp;
    public final int kind;

    public MessageSendQueryCallback(
            final Messaging messaging,
            final String conversationId,
            final MessagingChatMessage.MessageType messageType,
            final String cobrowsingIdentifier,
            final long timeStamp) {
        this.kind = 0;

        this.messaging = messaging;
        this.conversationId = conversationId;
        this.payload = messageType;
        this.text = cobrowsingIdentifier;
        this.timestamp = timeStamp;
    }

    /**
     * Parameters come in a different order from the first constructor; which constructor runs, not
     * any argument, fixes the kind.
     */
    public MessageSendQueryCallback(
            final String conversationId,
            final String message,
            final long timeStamp,
            final String contentType,
            final Messaging messaging) {
        this.kind = 1;

        this.conversationId = conversationId;
        this.text = message;
        this.timestamp = timeStamp;
        this.payload = contentType;
        this.messaging = messaging;
    }

    @Override
    public final void onResult(Object result) {
        // Kind 0 expects a MessagingChatMessage result and kind 1, the default branch, a Boolean;
        // a result of the wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                Messaging.f(
                        this.messaging,
                        this.conversationId,
                        (MessagingChatMessage.MessageType) this.payload,
                        this.text,
                        this.timestamp,
                        (MessagingChatMessage) result);
                break;
            default:
                CoBrowseManager.b(
                        this.conversationId,
                        this.text,
                        this.timestamp,
                        (String) this.payload,
                        this.messaging,
                        (Boolean) result);
        }
    }
}
