// Stand-in for the chat SDK's FormPublishMessage (a secure form invitation): only the members the bundled SDK files call.
package com.evdedex.api.request.message;

import org.json.JSONObject;

public class FormPublishMessage extends BasePublishMessage {

    private final JSONObject message;

    public FormPublishMessage(JSONObject message) {
        this.message = message;
    }

    @Override
    public String getMessageText() {
        return message.toString();
    }
}
