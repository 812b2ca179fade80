// Stand-in for the messaging SDK's EvdeDexIntents (not served here; its server can't be had): reads the values carried by the SDK's broadcasts.
package com.evdedex.api;

import android.content.Intent;

public final class EvdeDexIntents {

    /** The extra of LP_ON_CONNECTION_CHANGED_INTENT_ACTION that says whether the conversation is connected. */
    public static final String EXTRA_CONNECTED = "LP_IS_CONNECTED_INTENT_EXTRA";

    private EvdeDexIntents() {
    }

    public static boolean getConnectedValue(Intent intent) {
        return intent.getBooleanExtra(EXTRA_CONNECTED, false);
    }
}
