// Stand-in for the Adobe Mobile SDK's MobileCore (not served here): keeps the configuration, extensions and lifecycle state it is handed, and logs tracked states and actions instead of sending them to Adobe.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class MobileCore {

    private static final String TAG = "AdobeMobileCore";

    private static final Set<String> extensions = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static volatile Application application;
    private static volatile String appId;
    private static volatile boolean started;
    private static volatile boolean lifecycleRunning;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /** Starts the registered extensions, then answers the callback (with null, as the SDK does). */
    public static void start(AdobeCallback<?> completionCallback) {
        started = true;
        Log.d(TAG, "started with extensions " + extensions);
        if (completionCallback != null) {
            completionCallback.call(null);
        }
    }

    public static void configureWithAppID(String id) {
        // Only the ID is kept here. The Adobe SDK also downloads the remote configuration
        // published for this ID, which this stub never does.
        appId = id;
    }

    /** Starts a lifecycle session; a session already running is left as it is. */
    public static void lifecycleStart(Map<String, String> additionalContextData) {
        if (!extensions.contains(Lifecycle.EXTENSION) || lifecycleRunning) return;
        lifecycleRunning = true;
        Log.d(TAG, "lifecycle start " + (additionalContextData == null ? "{}" : additionalContextData));
    }

    public static void lifecyclePause() {
        if (!lifecycleRunning) return;
        lifecycleRunning = false;
        Log.d(TAG, "lifecycle pause");
    }

    public static void trackState(String state, Map<String, String> contextData) {
        track("state", state, contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        track("action", action, contextData);
    }

    private static void track(String kind, String name, Map<String, String> contextData) {
        // Hits are only made once the SDK is started, configured and has the Analytics extension.
        if (!started || appId == null || !extensions.contains(Analytics.EXTENSION)) return;
        Log.d(TAG, "track " + kind + " '" + name + "' " + (contextData == null ? "{}" : contextData));
    }

    static void registerExtension(String name) {
        extensions.add(name);
    }

    static boolean isRegistered(String name) {
        return extensions.contains(name);
    }

    static Application getApplication() {
        return application;
    }
}
