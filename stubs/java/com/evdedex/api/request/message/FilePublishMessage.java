// Stand-in for the chat SDK's FilePublishMessage (a shared file message): only the members the bundled SDK files call.
package com.evdedex.api.request.message;

import org.json.JSONObject;

public class FilePublishMessage extends BasePublishMessage {

    private final JSONObject message;

    public FilePublishMessage(JSONObject message) {
        this.message = message;
    }

    @Override
    public String getMessageText() {
        return message.toString();
    }
}
