// Stand-in for the chat SDK's TextPublishMessage: only the members the bundled SDK files call.
package com.evdedex.api.request.message;

public class TextPublishMessage extends BasePublishMessage {

    private final String text;

    public TextPublishMessage(String text) {
        this.text = text;
    }

    @Override
    public String getMessageText() {
        return text;
    }
}
