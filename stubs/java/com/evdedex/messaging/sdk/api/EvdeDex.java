// Stand-in for the messaging SDK's EvdeDex entry point (not served here; its server can't be had): keeps the brand, app, auth and push registration it is handed, answers from them, and shows a plain conversation fragment (the welcome message and quick replies to tap, and a line once resolved) since no chat server can be reached. While a conversation is open it says, as the SDK does, when the host app's JWT it holds runs out (LP_ON_TOKEN_EXPIRED_INTENT_ACTION), so the app hands it a new one through reconnect.
package com.evdedex.messaging.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.fragment.app.Fragment;

import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.log.LogLevel;
import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.infra.model.MessageOption;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class EvdeDex {

    private static final String TAG = "EvdeDex";

    private static InitEvdeDexProperties properties;
    private static LPAuthenticationParams authParams;
    private static String pusherAppId;
    private static boolean conversationOpen;
    private static WeakReference<ConversationFragment> conversation = new WeakReference<>(null);

    /** The SDK's broadcast when the host app's JWT has expired. */
    static final String TOKEN_EXPIRED = "LP_ON_TOKEN_EXPIRED_INTENT_ACTION";
    private static final Runnable TOKEN_EXPIRY = EvdeDex::tokenExpired;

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
        watchTokenExpiry();
        ArrayList<String> replies = new ArrayList<>();
        LPWelcomeMessage welcome = conversationViewParams == null ? null : conversationViewParams.getLpWelcomeMessage();
        if (welcome != null) {
            for (MessageOption option : welcome.getMessageOptions()) replies.add(option.getDisplayText());
        }
        ConversationFragment fragment = ConversationFragment.opening(welcome == null ? "" : welcome.getWelcomeMessage(), replies);
        conversation = new WeakReference<>(fragment);
        return fragment;
    }

    /** Takes the new auth params for the open conversation. */
    public static synchronized void reconnect(LPAuthenticationParams lpAuthenticationParams) {
        if (properties == null) {
            Logging.error("reconnect: not initialised");
            return;
        }
        authParams = lpAuthenticationParams;
        watchTokenExpiry();
    }

    /** Tells the host app when the JWT of the open conversation expires (at once if it has). */
    private static void watchTokenExpiry() {
        Handler main = new Handler(Looper.getMainLooper());
        main.removeCallbacks(TOKEN_EXPIRY);
        long expiry = expirySeconds(authParams == null ? null : authParams.getHostAppJWT());
        if (conversationOpen && expiry > 0) {
            main.postDelayed(TOKEN_EXPIRY, Math.max(0, expiry * 1000 - System.currentTimeMillis()));
        }
    }

    private static void tokenExpired() {
        Context context;
        synchronized (EvdeDex.class) {
            if (!conversationOpen || properties == null) return;
            context = Infra.instance.getApplicationContext();
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TOKEN_EXPIRED));
    }

    /** The exp claim of a JWT, 0 when it has none or is no JWT. */
    private static long expirySeconds(String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length < 2) return 0;
        try {
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
            return new JSONObject(payload).optLong("exp", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static synchronized void resolveConversation() {
        if (!conversationOpen) {
            Logging.error("resolveConversation: no open conversation");
            return;
        }
        conversationOpen = false;
        Handler main = new Handler(Looper.getMainLooper());
        main.removeCallbacks(TOKEN_EXPIRY);
        ConversationFragment fragment = conversation.get();
        if (fragment != null) main.post(() -> fragment.addLine("This conversation has been resolved."));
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
