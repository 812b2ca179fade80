// Stand-in for the chat SDK's FormSubmissionPublishMessage (a secure form submission): only the members the bundled SDK files call.
package com.evdedex.api.request.message;

import org.json.JSONObject;

public class FormSubmissionPublishMessage extends BasePublishMessage {

    private final JSONObject message;

    public FormSubmissionPublishMessage(JSONObject message) {
        this.message = message;
    }

    @Override
    public String getMessageText() {
        return message.toString();
    }
}
