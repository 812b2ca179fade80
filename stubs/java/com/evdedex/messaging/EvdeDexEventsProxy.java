// Stand-in for the chat SDK's EvdeDexEventsProxy (passes SDK events on to the host app): only the members the bundled SDK files call; writes to android.util.Log.
package com.evdedex.messaging;

import android.util.Log;

public class EvdeDexEventsProxy {

    private static final String TAG = "EvdeDexEventsProxy";

    public void onError(TaskType type, String message) {
        Log.e(TAG, type + ": " + message);
    }

    public void onError(LpError lpError, String message) {
        Log.e(TAG, lpError + ": " + message);
    }
}
