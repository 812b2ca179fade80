/*
 * Registers a device for push notifications by POSTing a JSON body to a pusher URL, and reports
 * success or failure to an optional callback. execute() builds the body with getBody(), attaches
 * it along with the pinning keys, logs it masked, and sends it through HttpHandler. Responses flow
 * into handleResponse and failures into handleError. These two methods and getBody are public and
 * overridable, so UnregisterPushRequest reuses execute() with its own body and result rules.
 * setAppId and setCallback return this for chaining and must be called before execute() to take
 * effect.
 */
package com.evdedex.infra.network.http.requests;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.body.LPJSONObjectBody;
import com.evdedex.infra.network.http.request.HttpPostRequest;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class PushRequest implements Command {
    private static final String TAG = PushRequest.class.getSimpleName();
    /**
     * These public keys are shared with UnregisterPushRequest, which builds its own body from the
     * same names.
     */
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_USER_ID = "lpid";
    public static final String KEY_PLATFORM = "platform";
    private static final String KEY_REGISTRATION_ID = "pnToken";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_AUTH_TYPE = "authType";
    private static final String KEY_TOKEN_ID = "jwt";
    private static final String KEY_OUTBOUND_MESSAGING_SUPPORT = "outboundMessagingSupport";
    private static final String KEY_OUTBOUND_MESSAGING_RICH_CONTENT = "outboundMessagingRichContent";
    public String mUserId;
    public String mAppId;
    private String mGcmRegistrationId;
    private String mPusherURL;
    @Nullable
    public ICallback<Void, Exception> mCallback;
    public String mPlatform;
    private String mDeviceId = "12345678";
    private String mTokenId;
    public String userAuthType;
    private List<String> mCertificates;

    public PushRequest(@NonNull String pusherURL, @NonNull String userId, @NonNull String appId, @Nullable String gcmRegistrationId, @Nullable String tokenId, @NonNull String platform, @Nullable String authType, @NonNull List<String> certificates) {
        mPusherURL = pusherURL;
        mGcmRegistrationId = gcmRegistrationId;
        mUserId = userId;
        mAppId = appId;
        mTokenId = tokenId;
        mPlatform = platform;
        userAuthType = authType;
        mCertificates = certificates;
    }

    public PushRequest setAppId(String appId) {
        this.mAppId = appId;
        return this;
    }
    public PushRequest setCallback(ICallback<Void, Exception> callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * A non-null exception becomes the cause of a wrapped exception, and a null one yields a
     * generic message. Either way the callback receives a new Exception, never the original.
     */
    public void handleError(final Exception e) {

        if (e != null) {
            LPLog.INSTANCE.d(TAG, "onError ", e);
            if (mCallback != null) {
                mCallback.onError(new Exception("Failed to register to pusher. response message = ", e));
            }
        } else {
            if (mCallback != null) {
                mCallback.onError(new Exception("Failed to register to pusher."));
            }
        }
    }

    /**
     * Success requires a JSON body with a non-empty "pnToken". Otherwise the server's "message"
     * text is used when present. For example, {"message":"bad jwt"} reaches the callback as an
     * error wrapping "bad jwt". A non-JSON body is reported with the raw body as the message.
     */
    public void handleResponse(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject respJson = new JSONObject(s);
                String registeredPushId = respJson.optString(KEY_REGISTRATION_ID);
                if (!TextUtils.isEmpty(registeredPushId)) {
                    LPLog.INSTANCE.d(TAG, "onSuccess " + s);
                    if (mCallback != null) {
                        mCallback.onSuccess(null);
                    }
                } else {
                    String errorMessage = respJson.optString("message");
                    if (!TextUtils.isEmpty(errorMessage))
                        handleError(new Exception(errorMessage));
                    else
                        handleError(new Exception("Empty register pusher response " + s));
                }
            } catch (JSONException e) {
                handleError(new Exception(s));
            }
        } else {
            handleError(new Exception("Empty response!"));
        }
    }

    @NonNull
    public JSONObject getBody() {
        JSONObject pusherJson = new JSONObject();
        try {
            pusherJson.put(KEY_APP_ID, mAppId);
            pusherJson.put(KEY_USER_ID, mUserId);
            pusherJson.put(KEY_PLATFORM, mPlatform);
            pusherJson.put(KEY_REGISTRATION_ID, mGcmRegistrationId);
            pusherJson.put(KEY_DEVICE_ID, mDeviceId);
            pusherJson.put(KEY_TOKEN_ID, mTokenId);
            pusherJson.put(KEY_AUTH_TYPE, userAuthType);
            // Outbound messaging support and rich content are always advertised as true.
            pusherJson.put(KEY_OUTBOUND_MESSAGING_SUPPORT, true);
            pusherJson.put(KEY_OUTBOUND_MESSAGING_RICH_CONTENT, true);
        } catch (JSONException e) {
        }
        return pusherJson;
    }

    @Override
    public void execute() {
        // getBody() is dispatched dynamically, so a subclass's body replaces this one without
        // changing execute().
        JSONObject pusherJson = getBody();

        final HttpPostRequest request = new HttpPostRequest(mPusherURL);
        final LPJSONObjectBody body = new LPJSONObjectBody(pusherJson);
        request.setBody(body);
        request.setCertificatePinningKeys(mCertificates);
        LPLog.INSTANCE.i(TAG, "Pusher url " + mPusherURL);
        // The body carries the jwt and push token, so it is masked in the log
        LPLog.INSTANCE.d(TAG, "pusherJson " + LPLog.INSTANCE.mask(JSONObjectInstrumentation.toString(pusherJson)));
        // The body is logged a second time through the wrapper's own toString, also masked.
        LPLog.INSTANCE.d(TAG, "pusherJson body " + LPLog.INSTANCE.mask(body.toString()));
        // Delegating to the overridable handlers lets subclasses change how responses and errors
        // are judged.
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                handleError(e);
            }

            @Override
            public void onSuccess(String s) {
                handleResponse(s);
            }
        });

        HttpHandler.execute(request);
    }
}
