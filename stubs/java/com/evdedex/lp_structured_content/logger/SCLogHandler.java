// Stand-in for the chat SDK's structured-content SCLogHandler (a Kotlin object, hence INSTANCE): only the members the bundled SDK files call; writes to android.util.Log.
package com.evdedex.lp_structured_content.logger;

import android.util.Log;

public final class SCLogHandler {

    public static final SCLogHandler INSTANCE = new SCLogHandler();

    private SCLogHandler() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
