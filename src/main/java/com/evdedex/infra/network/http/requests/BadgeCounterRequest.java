package com.evdedex.infra.network.http.requests;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.util.List;

/**
 * Fetches the unread badge count from the pusher URL with a bearer token; the raw response string
 * is passed on as the count.
 */
public class BadgeCounterRequest implements Command{
    private static final String TAG = BadgeCounterRequest.class.getSimpleName();
    private String mPusherURL;
    private String mToken;
    private ICallback<String, Exception> mCallback;
    private static final int BADGE_REQUEST_TIMEOUT = 30000;
    private List<String> mCertificates;

    public BadgeCounterRequest(@Nullable String pusherURL,@NonNull String token, List<String> certificates, @Nullable ICallback<String, Exception> callback){
        mPusherURL = pusherURL;
        mToken = token;
        mCallback = callback;
        mCertificates = certificates;
    }
    /**
     * Returns true for any message except the pusher's 404 with internal code 23, so only that one
     * reply is kept out of the error log. A null message throws here.
     */
    private boolean hasUnKnownError(@NonNull String message) {
        return !message.contains("\"statusCode\":404,\"internalCode\":23");
    }

    @Override
    public void execute() {
        HttpRequest request = new HttpGetRequest(mPusherURL);
        request.setTimeout(BADGE_REQUEST_TIMEOUT);
        request.addHeader("authorization", "bearer " + mToken);
        request.setCertificatePinningKeys(mCertificates);
        LPLog.INSTANCE.i(TAG, "Pusher url " + mPusherURL);

        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                if (e != null) {

                    // Logging is filtered, but the caller's onError is invoked for every non-null
                    // exception, including the 404/23 case.
                    if (hasUnKnownError(e.getMessage()))
                        LPLog.INSTANCE.e(TAG, ErrorCode.ERR_0000004B,  "onError ", e);

                    if (mCallback != null) {
                        mCallback.onError(e);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new Exception("Error: request failed"));
                    }
                }
            }

            @Override
            public void onSuccess(String unreadCount) {
                // An empty or null body is reported to the caller as an error, not as a zero
                // count.
                if (!TextUtils.isEmpty(unreadCount)) {
                    LPLog.INSTANCE.i(TAG, "onSuccess " + LPLog.INSTANCE.mask(unreadCount));
                    if (mCallback != null) {
                        mCallback.onSuccess(unreadCount);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(new Exception("Error: empty response from the server"));
                    }
                }
            }
        });

        HttpHandler.execute(request);
    }
}
