// Stand-in for the chat SDK's BasePublishMessage (the content of a published message): only what the bundled SDK files use.
package com.evdedex.api.request.message;

public abstract class BasePublishMessage {

    /** The message content as it is sent. */
    public abstract String getMessageText();
}
