/*
 * Parses one event object from a JSON message into public fields, choosing which fields to fill by
 * the event's "type" value. The constructor switches on that type: accept-status events fill
 * status and sequenceList, chat-state events fill chatState, and content and rich-content events
 * build a publish message and, through parseQuickReplies, keep any quick replies as a JSON string.
 * Plain text content goes through extractLinks, and text holding at least one URL becomes a JSON
 * message built from the first link. Fields that the chosen branch does not set stay null.
 */
package com.evdedex.api.response.model;

import android.webkit.URLUtil;

import com.evdedex.api.exception.BadMessageException;
import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.request.message.FormPublishMessage;
import com.evdedex.api.request.message.FormSubmissionPublishMessage;
import com.evdedex.api.request.message.JsonPublishMessage;
import com.evdedex.api.request.message.StructuredContentPublishMessage;
import com.evdedex.api.request.message.TextPublishMessage;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.messaging.MessagingFactory;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import text.concat2.AccessibilityLabelFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Event {

    private static final String TAG = "Event";
    private static final String CONTENT = "content";

    public enum Types {
        AcceptStatusEvent, ChatStateEvent, ContentEvent, RichContentEvent;
    }

    /**
     * Null only when the constructor received null; otherwise it is set before the switch, so the
     * other fields can be read according to it.
     */
    public Types type;
    public DeliveryStatus status;
    /**
     * Filled only for accept-status events, and empty rather than null when the event carries no
     * sequenceList.
     */
    public int[] sequenceList;
    public ChatState chatState;
    public String contentType;
    /**
     * Stays null for accept-status and chat-state events, for file and form events whose "message"
     * is not a JSON object, and for rich-content events when structured content is disabled.
     */
    public BasePublishMessage message;

    /**
     * Quick replies as JSON String
     */
    public String quickRepliesJsonString;

    public Event(JSONObject jsonObject) throws JSONException, BadMessageException {
        if (jsonObject == null) {
            LPLog.INSTANCE.w(Event.TAG, "No EVENT content!");
            return;
        }

        // getString throws JSONException when "type" is absent, and valueOf throws
        // IllegalArgumentException for a name not in Types; neither is caught here.
        this.type = Types.valueOf(jsonObject.getString("type"));

        switch (this.type) {
            case AcceptStatusEvent:
                // optString gives "" for a missing status, which valueOf rejects, so a missing
                // status and an unknown one both end as BadMessageException; the match is
                // case-sensitive.
                String strStatus = jsonObject.optString("status");
                try {
                    status = DeliveryStatus.valueOf(strStatus);
                } catch (IllegalArgumentException e) {
                    throw new BadMessageException(AccessibilityLabelFormatter.concat("Bad Accept Status: ", strStatus));
                }
                JSONArray ja = jsonObject.optJSONArray("sequenceList");
                // A missing or non-array sequenceList becomes an empty array, so sequenceList has
                // length 0 rather than being null.
                ja = ja != null ? ja : new JSONArray();
                sequenceList = new int[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    // getInt throws JSONException for an entry that cannot be read as an int,
                    // which aborts the whole event.
                    sequenceList[i] = ja.getInt(i);
                }
                break;

            case ChatStateEvent:
                // Uses the name GONE when chatState is absent; an unknown name throws
                // IllegalArgumentException from valueOf.
                chatState = ChatState.valueOf(jsonObject.optString("chatState", "GONE"));
                break;

            case ContentEvent:
                contentType = jsonObject.optString("contentType");

                ContentType contentTypeEnum = ContentType.fromString(contentType);
                if (contentTypeEnum.isFile()) {
                    JSONObject messageJSON = jsonObject.optJSONObject("message");
                    if(messageJSON != null) {
                        LPLog.INSTANCE.d(TAG, "Event: parsing file message");
                        message = new FilePublishMessage(messageJSON);
                    }
                }
                else if (contentTypeEnum.isSimpleText()){
                    // Check if it's text content or url content
                    String content = jsonObject.optString("message");
                    // A missing message gives content "", which yields no links and so a text
                    // message with empty text.
                    String[] links = extractLinks(content);

                    if(links.length<=0) {
                        // No links are passed, it might be simple text
                        message = new TextPublishMessage(jsonObject.optString("message"));
                    }
                    else{
                        LPLog.INSTANCE.d(TAG, "Event: parsing url message");
                        message = new JsonPublishMessage(content, links[0]);
                    }
                }
                else if (contentTypeEnum.isFormInvitation()){
                    JSONObject messageJSON = jsonObject.optJSONObject("message");
                    if(messageJSON != null) {
                        LPLog.INSTANCE.d(TAG, "Event: parsing form invitation message");
                        message = new FormPublishMessage(messageJSON);
                    }
                }
                else if (contentTypeEnum.isFormSubmission()){
                    JSONObject messageJSON = jsonObject.optJSONObject("message");
                    if(messageJSON != null) {
                        LPLog.INSTANCE.d(TAG, "Event: parsing form Submission message");
                        message = new FormSubmissionPublishMessage(messageJSON);
                    }
                }
                else {
                    LPLog.INSTANCE.w(TAG, "Event: received an unsupported message type");
                    // Unrecognised content types still get a placeholder text message, so message
                    // is non-null on this path.
                    message = new TextPublishMessage("Message Type Not supported");
                }

                // Runs for every content type, the unsupported one included.
                parseQuickReplies(jsonObject);

                break;
            case RichContentEvent:
                // Parse only if structured content is enabled in branding
                if (MessagingFactory.getInstance().getController().isEnableStructuredContent()) {
                    LPLog.INSTANCE.d(TAG, "Event: parsing RichContentEvent");
                    message = new StructuredContentPublishMessage(jsonObject.optString(CONTENT));
                    parseQuickReplies(jsonObject);
                } else {
                    LPLog.INSTANCE.d(TAG, "Event: got RichContentEvent but was not parsed since the feature is disabled in branding");
                }
            default:
                break;
        }
    }

    /**
     * Returns candidate URLs in the order they appear, as whitespace-separated tokens that
     * URLUtil.isValidUrl accepts; an empty array means none were found.
     */
    private String[] extractLinks(String text) {

        // Remove zero width characters before splitting into words
        String textClean = text.replaceAll("\u200B","");
        textClean = textClean.replaceAll("\u200C","");
        textClean = textClean.replaceAll("\u200D","");
        textClean = textClean.replaceAll("\uFEFF","");

        textClean = textClean.trim().replaceAll("\n", "");

        ArrayList<String> links = new ArrayList<>();


        // Splitting on runs of whitespace means empty text yields one empty token, which fails the
        // URL check.
        String[] inputArray = textClean.split("\\s+");
        for (int i = 0; i < inputArray.length; i++) {
            if (URLUtil.isValidUrl(inputArray[i])) {
                links.add(inputArray[i]);
            }
        }

        String[] linksArray = new String[links.size()];
        return links.toArray(linksArray);
    }

    private void parseQuickReplies(JSONObject jsonObject) {
        // Left null when the event has no quickReplies object; the object is stored re-serialised
        // rather than as its original text.
        JSONObject messageQuickReplies = jsonObject.optJSONObject("quickReplies");
        if (messageQuickReplies != null) {
            quickRepliesJsonString = JSONObjectInstrumentation.toString(messageQuickReplies);
        }
    }
}
