// Stand-in for the chat SDK's StructuredContentPublishMessage: only the members the bundled SDK files call.
package com.evdedex.api.request.message;

public class StructuredContentPublishMessage extends BasePublishMessage {

    private final String content;

    public StructuredContentPublishMessage(String content) {
        this.content = content;
    }

    @Override
    public String getMessageText() {
        return content;
    }
}
