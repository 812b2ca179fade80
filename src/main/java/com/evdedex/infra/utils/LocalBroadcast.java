package com.evdedex.infra.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;

/**
 * Local Broadcast util - wrap LocalBroadcastManager methods with error logging
 */
public class LocalBroadcast {
    private static final String TAG = "LocalBroadcast";
    
    /**
     * Send broadcast with given action
     *
     * @param action    the action to send
     */
    public static void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        try {
            // Any failure, including an uninitialized Infra context, is logged instead of thrown
            // to the caller.
            LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000023, "Failed to send broadcast with action: " + action + ". And Reason is: ", e);
        }
    }

    /**
     * Send broadcast with given action and bundle
     *
     * @param action    the action to send
     * @param bundle    the bundle to send
     */
    public static void sendBroadcast(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        // A null bundle throws NullPointerException here, outside the try block.
        intent.putExtras(bundle);
        try {
            LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            // The bundle contents are masked before logging because extras may hold user data.
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000024, "Failed to send broadcast with action: " + action + " and bundle: " + LPLog.INSTANCE.mask(bundle.toString()) + ". And Reason is: ", e);
        }
    }
}
