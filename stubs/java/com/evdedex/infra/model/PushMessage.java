// Stand-in for the chat SDK's PushMessage (one chat push notification): only the members the bundled SDK files call.
package com.evdedex.infra.model;

public class PushMessage {

    private final String from;
    private final String message;
    private final int currentUnreadMessagesCounter;

    /** currentUnreadMessagesCounter is -1 when the push carries no badge count. */
    public PushMessage(String from, String message, int currentUnreadMessagesCounter) {
        this.from = from;
        this.message = message;
        this.currentUnreadMessagesCounter = currentUnreadMessagesCounter;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public int getCurrentUnreadMessagesCounter() {
        return currentUnreadMessagesCounter;
    }
}
