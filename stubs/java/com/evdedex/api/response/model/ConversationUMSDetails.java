// Stand-in for the chat SDK's ConversationUMSDetails (a conversation's details as the server sends them): only the members the bundled SDK files call.
package com.evdedex.api.response.model;

import org.json.JSONObject;

public class ConversationUMSDetails {

    private final JSONObject details;
    private final String conversationId;

    public ConversationUMSDetails(JSONObject details, String conversationId) {
        this.details = details;
        this.conversationId = conversationId;
    }

    public JSONObject getDetails() {
        return details;
    }

    public String getConversationId() {
        return conversationId;
    }

    @Override
    public String toString() {
        return details.toString();
    }
}
