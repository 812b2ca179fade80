/*
 * Sends a read acknowledgement for one conversation to the pusher service as an HTTP PUT, but only
 * when the dialog's open or closed state matches the history display setting and the brand is in
 * the foreground. execute() runs those checks and then consults a static set of acknowledged
 * conversation ids that every instance shares. An id already in the set is reported to the
 * callback at once. A new id is added to the set, and a request with the brand token, pinning keys
 * and a getBody() payload is sent once the network is available. Conversation ids from the
 * response, or an empty string for a 404 or internal code 23 error, are passed to the callback.
 */
package com.evdedex.messaging.commands.pusher;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evdedex.infra.Command;
import com.evdedex.infra.ForegroundService;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InternetConnectionService;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.body.LPJSONObjectBody;
import com.evdedex.infra.network.http.request.HttpPutRequest;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.SynchronizedInternetConnectionCallback;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This command is used to send acknowledgement to pusher on read conversations.
 */

public class SendReadAcknowledgementCommand implements Command {

    private static final String TAG = "SendReadAcknowledgementCommand";

    /**
     * Static and created lazily by execute(), so it is shared by every command in the process and
     * stays null until the first execute. Ids are added before the request is sent, so a failed
     * send still leaves its id cached and later commands report success without resending.
     */
    private static HashSet<String> acknowledgedConversationIds;

    private final Messaging messagingController;
    private String brandId, dialogId, conversationId;
    private ICallback<String, Exception> callback;

    /**
     * URL of pusher
     */
    private static final String PUSHER_URL = "https://%s/api/account/%s/device/read-ack";

    /**
     * A JSON key for the consumer id.
     */
    public static final String CONSUMER_ID = "consumerId";

    /**
     * A JSON key for the conversation ids.
     */
    public static final String CONVERSATION_IDS = "conversationIds";

    public SendReadAcknowledgementCommand(Messaging messagingController, String brandId, String dialogId, String conversationId, ICallback<String, Exception> callback) {
        this.messagingController = messagingController;
        this.brandId = brandId;
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.callback = callback;
    }

    /**
     * Only empties the shared set; it does nothing if execute() has never created it.
     */
    public static void clearAcknowledgedConversations() {

        if (acknowledgedConversationIds != null) {
            LPLog.INSTANCE.d(TAG, "Removing all cached conversation ids" );
            acknowledgedConversationIds.clear();
        }
    }

    /**
     * Keeps the message from its first '{' onward so the JSON part of the error text can be
     * parsed. A message with no '{' makes substring(-1) throw, and a null message throws too; both
     * are caught and logged in onError.
     */
    private String parseException(String errorMessage) {
        int beginIndex = errorMessage.indexOf('{');

        return errorMessage.substring(beginIndex);
    }

    private void sendRequest(final String url) {
        // The token is read when the request is built, so a send deferred until the network
        // returns uses the token current at that moment.
        String token = messagingController.mAccountsController.getToken(brandId);
        JSONObject requestBody = getBody();
        HttpPutRequest request = new HttpPutRequest(url);
        request.setBody(new LPJSONObjectBody(requestBody));
        request.addHeader("authorization", "bearer " + token);
        request.setCertificatePinningKeys(messagingController.mAccountsController.getCertificatePinningKeys(brandId));

        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The body is expected to be a JSON array of objects, each with a
                    // "conversationId". The callback is called once per element, so a two-element
                    // array gives two onSuccess calls and an empty array gives none.
                    if (!TextUtils.isEmpty(result)) {
                        LPLog.INSTANCE.d(TAG, "onSuccess: " + result);
                        JSONArray response = new JSONArray(result);
                        int conversationNumber = response.length();
                        for (int i = 0; i < conversationNumber; i++) {
                            JSONObject object = response.getJSONObject(i);
                            String conversationId = object.getString("conversationId");
                            callback.onSuccess(conversationId);
                        }
                    } else {
                        LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000DE,"Received empty response from pusher for read ack request");
                    }
                } catch (JSONException e) {
                    LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000DF, "Failed to parse read-ack response: ", e);
                }
            }

            @Override
            public void onError(Exception reason) {

                // A null reason is ignored and the callback is not notified.
                if (reason != null) {
                    try {
                        String jsonString = parseException(reason.getMessage());
                        JSONObject parsedError = new JSONObject(jsonString);
                        // The "error" field holds JSON encoded as a string, so it is parsed a
                        // second time below.
                        String jsonError = parsedError.getString("error");

                        if (!TextUtils.isEmpty(jsonError)) {
                            JSONObject errorObj = new JSONObject(jsonError);
                            String statusCode = errorObj.getString("statusCode");
                            String internalCode = errorObj.getString("internalCode");
                            // Either a 404 status or internal code 23 counts as success with an
                            // empty id. Any other pair is only logged and the callback is never
                            // told.
                            if (statusCode.equals("404") || internalCode.equals("23")) {
                                callback.onSuccess("");
                            } else {
                                LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000E0,"Failed to send read acknowledgement to pusher. (http status: "
                                        + statusCode + ", internal: " + internalCode + ")", reason);
                            }
                        }
                    } catch (Exception e) {
                        LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000E1,"Failed to parse unread message count exception from pusher.", e);
                    }
                }
            }
        });
        LPLog.INSTANCE.d(TAG, "Sending read ack to pusher for: " + conversationId);
        HttpHandler.execute(request);
    }

    private void validateStateAndSendRequest(final String url) {

        // When the device is offline the same send is deferred until the connection callback
        // fires.
        if (InternetConnectionService.isNetworkAvailable()) {
            sendRequest(url);
        } else {
            new SynchronizedInternetConnectionCallback(() ->
                    sendRequest(url)).execute();
        }
    }

    @Override
    public void execute() {

        // Lazy creation of the shared cache on the first execute.
        if (acknowledgedConversationIds == null) {
            acknowledgedConversationIds = new HashSet<>();
        }

        LPConversationsHistoryStateToDisplay historyStateToDisplay = messagingController.getConversationViewParams().getHistoryConversationsStateToDisplay();

        boolean isDialogClosed = messagingController.isDialogClosed(dialogId);

        LPLog.INSTANCE.d(TAG, "isDialog " + dialogId + " Closed: "+isDialogClosed + " historyStateToDisplay: " + historyStateToDisplay);

        // Calls for closed Dialog will be sent for CLOSE or BOTH,
        // Calls for active Dialog will be sent for OPEN or BOTH, otherwise quit
        if ((isDialogClosed && historyStateToDisplay == LPConversationsHistoryStateToDisplay.OPEN) ||
                (!isDialogClosed && historyStateToDisplay == LPConversationsHistoryStateToDisplay.CLOSE)) {
            // For example, a closed dialog while only OPEN history is displayed sends nothing and
            // leaves the callback uncalled.
            return;
        }

        // A brand not in the foreground also quits silently, before the id is cached.
        if (!ForegroundService.getInstance().isBrandForeground(brandId)) {
            return;
        }

        // First check in our local cache of already acknowledged conversation ids
        if (acknowledgedConversationIds.contains(conversationId)) {
            LPLog.INSTANCE.d(TAG, "Already acknowledged conversation: " + conversationId);
            // A cached id is reported as success with the id itself, and no network call is made.
            callback.onSuccess(conversationId);

        } else {
            // Fresh conversation - mark as read
            acknowledgedConversationIds.add(conversationId);

            String serviceUrl = messagingController.mAccountsController.getServiceUrl(brandId, "pusher");

            String readAckUrl = String.format(PUSHER_URL, serviceUrl, brandId);
            validateStateAndSendRequest(readAckUrl);
        }
    }

    /**
     * Generate body for the pusher request.
     *
     * @return The body of the pusher request.
     */
    @NonNull
    public JSONObject getBody() {
        JSONObject body = new JSONObject();

        try {
            // Insert the consumerId to the body
            body.put(CONSUMER_ID, messagingController.amsUsers.getConsumerId(brandId));

            JSONArray conversationIds = new JSONArray();
            // The array always carries just this command's single conversation id.
            conversationIds.put(0, conversationId);

            body.put(CONVERSATION_IDS, conversationIds);
        } catch (Exception ex) {
            // If a put fails, the partly filled body is still returned and sent.
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000E2,"getBody: ", ex);
        }

        return body;
    }
}
