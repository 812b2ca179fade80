// Stand-in for the chat SDK's LPLog logger (a Kotlin object, hence INSTANCE): only the members the bundled SDK files call; writes to android.util.Log.
package com.evdedex.infra.log;

import android.util.Log;

import com.evdedex.infra.errors.ErrorCode;

public final class LPLog {

    public static final LPLog INSTANCE = new LPLog();

    private LPLog() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void d(String tag, FlowTags flowTag, String message) {
        Log.d(tag, "[" + flowTag + "] " + message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void e(String tag, ErrorCode errorCode, String message) {
        Log.e(tag, errorCode + ": " + message);
    }

    public static void e(String tag, ErrorCode errorCode, String message, Throwable throwable) {
        Log.e(tag, errorCode + ": " + message, throwable);
    }

    /** Hides personal data (tokens, ids, message text) from the log. */
    public static String mask(Object value) {
        return value == null ? "null" : "*****";
    }
}
