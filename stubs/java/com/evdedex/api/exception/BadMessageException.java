// Stand-in for the chat SDK's BadMessageException: only the members the bundled SDK files call.
package com.evdedex.api.exception;

public class BadMessageException extends Exception {

    public BadMessageException(String message) {
        super(message);
    }
}
