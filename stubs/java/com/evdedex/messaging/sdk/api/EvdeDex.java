// Stand-in for the messaging SDK's EvdeDex entry point (not served here; its server can't be had): keeps the brand, app, auth and push registration it is handed, answers from them, and shows a plain conversation fragment since no chat server can be reached.
package com.evdedex.messaging.sdk.api;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.log.LogLevel;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;

public final class EvdeDex {

    private static final String TAG = "EvdeDex";

    private static InitEvdeDexProperties properties;
    private static LPAuthenticationParams authParams;
    private static String pusherAppId;
    private static boolean conversationOpen;

    private EvdeDex() {
    }

    public static final class Logging {

        private static volatile LogLevel level = LogLevel.NONE;

        private Logging() {
        }

        public static void setSDKLoggingLevel(LogLevel logLevel) {
            level = logLevel == null ? LogLevel.NONE : logLevel;
        }

        static void error(String message) {
            if (level != LogLevel.NONE) Log.e(TAG, message);
        }
    }

    /** Fails when the brand or app id is missing; otherwise keeps them and succeeds. */
    public static synchronized void initialize(Context context, InitEvdeDexProperties initProperties) {
        if (initProperties.getBrandId() == null || initProperties.getBrandId().isEmpty()
                || initProperties.getAppId() == null || initProperties.getAppId().isEmpty()) {
            Logging.error("initialize: brand id and app id are required");
            initProperties.getInitCallBack().onInitFailed(
                    new IllegalArgumentException("Brand id and app id are required"));
            return;
        }
        properties = initProperties;
        Infra.instance.init(context, initProperties.getBrandId());
        initProperties.getInitCallBack().onInitSucceed();
    }

    /** Null until initialize has succeeded, as the SDK answers. */
    public static synchronized Fragment getConversationFragment(LPAuthenticationParams lpAuthenticationParams,
                                                                ConversationViewParams conversationViewParams) {
        if (properties == null) {
            Logging.error("getConversationFragment: not initialised");
            return null;
        }
        authParams = lpAuthenticationParams;
        conversationOpen = true;
        return new ConversationFragment();
    }

    /** Takes the new auth params for the open conversation. */
    public static synchronized void reconnect(LPAuthenticationParams lpAuthenticationParams) {
        if (properties == null) {
            Logging.error("reconnect: not initialised");
            return;
        }
        authParams = lpAuthenticationParams;
    }

    public static synchronized void resolveConversation() {
        if (!conversationOpen) {
            Logging.error("resolveConversation: no open conversation");
            return;
        }
        conversationOpen = false;
    }

    /** Registers for push under the initialised brand and app, with a JWT to vouch for the consumer. */
    public static void registerLPPusher(String brandId, String appId, String nameId,
                                        LPAuthenticationParams lpAuthenticationParams,
                                        ICallback<Void, Exception> callback) {
        Exception error = null;
        synchronized (EvdeDex.class) {
            if (properties == null || !properties.getBrandId().equals(brandId) || !properties.getAppId().equals(appId)) {
                error = new IllegalStateException("EvdeDex is not initialised for brand " + brandId + " and app " + appId);
            } else if (lpAuthenticationParams == null || lpAuthenticationParams.getHostAppJWT() == null
                    || lpAuthenticationParams.getHostAppJWT().isEmpty()) {
                error = new IllegalArgumentException("A host app JWT is required to register for push");
            } else {
                pusherAppId = appId;
            }
        }
        if (callback == null) return;
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(null);
        }
    }

    /** Forgets the brand, auth and push registration; fails for a brand it was not initialised with. */
    public static void logOut(Context context, String brandId, String appId, LogoutEvdeDexCallback callback) {
        boolean loggedOut;
        synchronized (EvdeDex.class) {
            loggedOut = properties == null || properties.getBrandId().equals(brandId);
            if (loggedOut) {
                properties = null;
                authParams = null;
                pusherAppId = null;
                conversationOpen = false;
            }
        }
        if (loggedOut) {
            callback.onLogoutSucceed();
        } else {
            callback.onLogoutFailed();
        }
    }
}
