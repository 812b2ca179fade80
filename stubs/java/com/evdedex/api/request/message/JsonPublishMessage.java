// Stand-in for the chat SDK's JsonPublishMessage (a text message with a link to preview): only the members the bundled SDK files call.
package com.evdedex.api.request.message;

public class JsonPublishMessage extends BasePublishMessage {

    private final String text;
    private final String url;

    public JsonPublishMessage(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getMessageText() {
        return text;
    }
}
