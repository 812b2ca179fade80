// Stand-in for the chat SDK's DetectHeadsetUnpluggedBroadcastReceiver: only the members the bundled SDK files call.
package com.evdedex.infra.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public abstract class DetectHeadsetUnpluggedBroadcastReceiver extends BroadcastReceiver {

    public abstract void onUnpluggedHeadset();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            onUnpluggedHeadset();
        }
    }
}
