package com.evdedex.messaging.commands.pusher;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InternetConnectionService;
import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.network.http.requests.UnregisterPushRequest;
import com.evdedex.infra.preferences.PushMessagePreferences;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.SynchronizedInternetConnectionCallback;

import java.util.List;
import java.util.Objects;

/**
 * Unregister pusher.
 */

public class UnregisterPusherCommand implements Command {
    private static final String TAG = "UnregisterPusherCommand";
    /**
     * Default unregister URL of pusher
     */
    private static final String PUSHER_UNREGISTER_URL = "https://%s/api/account/%s/device/unregister?v=2.0";

    /**
     * URL of pusher (Call for un-authenticated accounts on full logout)
     */
    private static final String UN_AUTH_PUSHER_UNREGISTER_URL = "https://%s/api/account/%s/device/unregister";

    /**
     * Max number of full logout unregister push retries mechanism
     */
    private static final int MAX_RETRY_NUMBER = 3;

    private final Messaging mMessagingController;
    private @Nullable ICallback<Void, Exception> listener;

    private String mBrandId, mAppId;
    private int logoutRetry;

    private String pusherURL;
    private String consumerId;
    private PusherHelper pusherHelper;

    /**
     * Whether this unregister is part of a full logout
     */
    private boolean isFullLogout;

    private PushUnregisterType unregisterType;

    /**
     * Unregister pusher.
     * @param messagingController The messaging Controller.
     * @param brandId The brand Id that is processing a unregister pusher.
     * @param consumerId The consumer which consumerId should be unregistered.
     */
    public UnregisterPusherCommand(Messaging messagingController, String brandId, String consumerId) {
        // Passes an empty appId, a null listener and a null unregister type, and marks this as not
        // a full logout. execute then fills the empty appId from the cached APP_ID value.
        this(messagingController, brandId, "", null, null, false);

        // override the consumerId.
        this.consumerId = consumerId;
    }

    /**
     * Unregister pusher.
     * @param messagingController The messaging Controller.
     * @param brandId The brand Id that is processing a unregister pusher.
     * @param unregisterType Specification of how to perform unregister push flow
     * @param listener The listener that invokes the command callback (ICallback)
     * @param fullLogout Indication of a full logout or a partial logout
     */
    public UnregisterPusherCommand(Messaging messagingController, String brandId, @Nullable String appId, PushUnregisterType unregisterType, @Nullable ICallback<Void, Exception> listener, boolean fullLogout) {
        mMessagingController = messagingController;
        mBrandId = brandId;
        mAppId = appId;
        this.listener = listener;
        isFullLogout = fullLogout;
        this.unregisterType = unregisterType;
        // Counts retries after failed full-logout requests. With MAX_RETRY_NUMBER of 3, up to four
        // requests are sent in total.
        logoutRetry = 0;
    }

    private ICallback<Void, Exception> requestCallback = new ICallback<Void, Exception>() {
        @Override
        public void onSuccess(Void result) {
            // After a successful request, the brand is marked as unregistered and the pending
            // consumer id is removed. A later execute then finishes early through notifySuccess.
            PreferenceManager.getInstance().setBooleanValue("IS_PUSHER_REGISTERED_PREFERENCE_KEY", mBrandId, false);
            PreferenceManager.getInstance().remove("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", mBrandId);
            if (listener != null) {
                listener.onSuccess(result);
            }
        }

        @Override
        public void onError(Exception error) {
            // Only a full logout retries, and it retries at once without any delay. A partial
            // logout reports the first error.
            if (isFullLogout && (logoutRetry < MAX_RETRY_NUMBER)) { // retry
                logoutRetry++;
                LPLog.INSTANCE.w(TAG, "Unregister pusher retry #: " + logoutRetry, error);
                runUnregisterPush();
            } else { // no retries
                LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000148, "Failed to unregister pusher", error);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }
    };

    /**
     * Notify the listener of a successful request
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    private void runUnregisterPush() {
        // pusherHelper and pusherURL are set in execute, so this method must not run before
        // execute.
        List<String> certificatePinningKeys = pusherHelper.getCertificatePinningKeys();
        String pushPlatform = PushMessagePreferences.INSTANCE.getPushPlatform();

        if (isFullLogout) {
            LPLog.INSTANCE.d(TAG, "run: Unregister push immediately");
            // A full logout does not wait for the network. With no connection it fails at once, is
            // not retried, and only the listener is told.
            if (InternetConnectionService.isNetworkAvailable()) {
                new UnregisterPushRequest(pusherURL, consumerId, mAppId, pushPlatform, pusherHelper.getAuthType(), certificatePinningKeys)
                        .setUnregisterType(unregisterType)
                        .setCallback(requestCallback).execute();
            } else if (listener != null) {
                listener.onError(new Exception("No network available"));
            }
        } else {
            // A partial logout waits for a connection and then sends the request.
            new SynchronizedInternetConnectionCallback(() -> {
                LPLog.INSTANCE.d(TAG, "run: Unregister push for consumerId: " + LPLog.INSTANCE.mask(consumerId));
                new UnregisterPushRequest(pusherURL, consumerId, mAppId, pushPlatform, pusherHelper.getAuthType(), certificatePinningKeys)
                                .setUnregisterType(unregisterType)
                                .setCallback(requestCallback).execute();
            }).execute();
        }
    }

    @Override
    public void execute() {

        pusherHelper = new PusherHelper(mBrandId, mMessagingController);
        boolean isPusherRegistered = PreferenceManager.getInstance().getBooleanValue("IS_PUSHER_REGISTERED_PREFERENCE_KEY", mBrandId, false);
        // Skips a partial logout (unregister type NONE) for an account whose auth type is AUTH.
        boolean partialLogoutForApiLevel33OrHigher = unregisterType == PushUnregisterType.NONE &&
                Objects.equals(pusherHelper.getAuthType(), LPAuthenticationType.AUTH.name());

        // Pusher unregister runs only if registered, a push platform exists and this is not a partial logout of an authenticated user
        if (!isPusherRegistered || TextUtils.isEmpty(PushMessagePreferences.INSTANCE.getPushPlatform())
                || partialLogoutForApiLevel33OrHigher) {
            // Each early exit here is reported as success, so callers continue their logout flow.
            notifySuccess();
            return;
        }

        LPLog.INSTANCE.i(TAG, "execute unregister for brandId " + mBrandId);
        String pusherDomain = pusherHelper.getPusherDomain();
        if (TextUtils.isEmpty(pusherDomain)) {
            LPLog.INSTANCE.w(TAG, "pusherDomain does not exists. Quit unregister push");
            notifySuccess();
            return;
        }

        // No appId given but a consumerId is - use the cached appId
        if(TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(consumerId)) {
            String cachedConsumerId = consumerId;
            // The appId cached by an earlier unregister is reused, and the consumer id is saved as
            // pending until a success removes it.
            mAppId = PreferenceManager.getInstance().getStringValue("APP_ID_PREFERENCE_KEY", mBrandId, "");
            // Keep the consumer id that is being unregistered
            PreferenceManager.getInstance().setStringValue("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", mBrandId, cachedConsumerId);
        } else {
            // Cache the given appId
            PreferenceManager.getInstance().setStringValue("APP_ID_PREFERENCE_KEY", mBrandId, mAppId);
        }

        // Full logout of an un-authenticated account uses the un-authenticated URL
        if (isFullLogout && mMessagingController.mAccountsController.getAccount(mBrandId) != null && !mMessagingController.mAccountsController.getAccount(mBrandId).isAuthenticated()) {
            pusherURL = String.format(UN_AUTH_PUSHER_UNREGISTER_URL, pusherDomain, mBrandId);
        } else {
            pusherURL = String.format(PUSHER_UNREGISTER_URL, pusherDomain, mBrandId);
        }

        if (TextUtils.isEmpty(consumerId)) { // consumerId is not overriding by the constructor
            // An explicit consumerId passed to the constructor takes priority over the one from
            // PusherHelper.
            consumerId = pusherHelper.getConsumerId();
        }

        if (TextUtils.isEmpty(consumerId)) {
            LPLog.INSTANCE.w(TAG, "onResult: Cannot get consumerId. Quit unregister push");
            // Only a full logout notifies the listener when no consumerId is found. In every other
            // case the listener is never called.
            if (listener != null && isFullLogout) {
                // if we cannot unsubscribe, continue silently.
                // notify callback to continue with other operation
                listener.onSuccess(null);
            }
        } else {
            runUnregisterPush();
        }
    }

}
