// Stand-in for the chat SDK's FileSharingException: only the members the bundled SDK files call.
package com.evdedex.messaging.exception;

public class FileSharingException extends Exception {

    public FileSharingException(String message) {
        super(message);
    }
}
