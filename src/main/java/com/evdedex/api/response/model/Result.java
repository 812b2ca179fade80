/*
 * Parses a conversation result from JSON, requiring a non-empty "convId" and building
 * ConversationUMSDetails only when "conversationDetails" is an object.
 */
package com.evdedex.api.response.model;

import app.strings.StringUtils;

import android.text.TextUtils;

import com.evdedex.api.exception.BadConversationException;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

    public String conversationId;
    public ConversationUMSDetails conversationDetails;
    public long effectiveTTR;

    public Result(JSONObject jsonObject) throws JSONException, BadConversationException {
        conversationId = jsonObject.optString("convId");
        // A missing convId reads as "" through optString, so absent and empty ids are both
        // rejected.
        if (TextUtils.isEmpty(conversationId)) {
            throw new BadConversationException("no conversation id");
        }
        // Conversation details
        conversationDetails = null;
        JSONObject cDetails = jsonObject.optJSONObject("conversationDetails");
        if(cDetails != null) {
            conversationDetails = new ConversationUMSDetails(cDetails, conversationId);
            // effectiveTTR is 0 whether or not details exist, and toString leaves it out.
            effectiveTTR = 0;
        }

    }

    @Override
    public String toString() {
        return StringUtils.toStringBuilder("{ conversationId: ")
                .append(conversationId)
                .append(", conversationDetails: ")
                .append(conversationDetails)
                .append(" }").toString();
    }
}
