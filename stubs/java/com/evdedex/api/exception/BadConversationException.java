// Stand-in for the chat SDK's BadConversationException: only the members the bundled SDK files call.
package com.evdedex.api.exception;

public class BadConversationException extends Exception {

    public BadConversationException(String message) {
        super(message);
    }
}
