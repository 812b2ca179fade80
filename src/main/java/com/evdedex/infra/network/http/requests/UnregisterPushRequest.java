/*
 * Removes a push registration by reusing PushRequest's execute() flow with its own body and result
 * handling. The constructor passes null for the registration id and jwt. getBody sends only the
 * app id, user id, platform and a softDelete flag derived from the unregister type and auth type.
 * Any non-empty response counts as success, and an error whose message contains "Token not found"
 * is also reported as success. setUnregisterType must be called before execute() for softDelete to
 * be true.
 */
package com.evdedex.infra.network.http.requests;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UnregisterPushRequest extends PushRequest {

    private static final String KEY_SOFT_DELETE = "softDelete";

    private static final String TAG = UnregisterPushRequest.class.getSimpleName();

    /**
     * Null until setUnregisterType is called, and a null value makes softDelete false.
     */
    private PushUnregisterType unregisterType;

    public UnregisterPushRequest(@NonNull String pusherURL,
                                 @NonNull String userId,
                                 @NonNull String appId,
                                 @NonNull String platform,
                                 @Nullable String authType,
                                 @NonNull List<String> certificates) {
        // No push token or jwt is needed to unregister, so both are passed as null; getBody here
        // ignores them anyway.
        super(pusherURL, userId, appId, null, null, platform, authType, certificates);
    }

    @NonNull
    @Override
    public JSONObject getBody() {
        JSONObject pusherJson = new JSONObject();
        try {
            pusherJson.put(KEY_APP_ID, mAppId);
            pusherJson.put(KEY_USER_ID, mUserId);
            pusherJson.put(KEY_PLATFORM, mPlatform);

            // True only for an AGENT unregister whose auth type equals the name of
            // LPAuthenticationType.AUTH. For example, AGENT with "AUTH" gives true, while any
            // other type, or a null auth type (Objects.equals handles null), gives false.
            pusherJson.put(KEY_SOFT_DELETE, unregisterType == PushUnregisterType.AGENT && Objects.equals(userAuthType, LPAuthenticationType.AUTH.name()));

        } catch (JSONException ignored) {

        }
        return pusherJson;
    }

    /**
     * Unlike the parent's version, a null exception produces no callback at all.
     */
    @Override
    public void handleError(Exception e) {
        if (e != null) {
            LPLog.INSTANCE.d(TAG, "onError ", e);

            if (mCallback != null) {
                // A missing token means there is nothing left to unregister, so it is reported as
                // success.
                if(e.getMessage().contains("Token not found")){
                    LPLog.INSTANCE.d(TAG, "handleError: token not found on pusher. Return success");
                    mCallback.onSuccess(null);
                } else {
                    mCallback.onError(new Exception("Failed to unregister to pusher. response message = ", e));
                }
            }
        }
    }

    @Override
    public void handleResponse(String s) {
        // The body is not parsed; any non-empty text counts as success.
        if (!TextUtils.isEmpty(s)) {
            LPLog.INSTANCE.i(TAG, "onSuccess " + s);
            if (mCallback != null) {
                mCallback.onSuccess(null);
            }
        } else {
            // An empty response is logged and reported to the callback as an error.
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_0000004D,  "Unregister pusher with empty response");
            if (mCallback != null) {
                mCallback.onError(new Exception("Unregister pusher with empty response"));
            }
        }
    }

    /**
     * Returns this so it can be chained with setCallback before execute().
     */
    public UnregisterPushRequest setUnregisterType(PushUnregisterType unregisterType) {
        this.unregisterType = unregisterType;
        return this;
    }
}
