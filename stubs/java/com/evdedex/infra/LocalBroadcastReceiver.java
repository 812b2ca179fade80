// Stand-in for the chat SDK's LocalBroadcastReceiver (a LocalBroadcastManager receiver for a set of actions): only the members the bundled SDK files call.
package com.evdedex.infra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcastReceiver {

    public interface IOnReceive {
        void onBroadcastReceived(Context context, Intent intent);
    }

    private final IntentFilter filter;
    private final BroadcastReceiver receiver;
    private boolean registered;

    private LocalBroadcastReceiver(IntentFilter filter, final IOnReceive onReceive) {
        this.filter = filter;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceive.onBroadcastReceived(context, intent);
            }
        };
    }

    public synchronized void register() {
        if (!registered) {
            LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public synchronized void unregister() {
        if (registered) {
            LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).unregisterReceiver(receiver);
            registered = false;
        }
    }

    public static class Builder {
        private final IntentFilter filter = new IntentFilter();

        public Builder addAction(String action) {
            filter.addAction(action);
            return this;
        }

        public LocalBroadcastReceiver build(IOnReceive onReceive) {
            return new LocalBroadcastReceiver(filter, onReceive);
        }
    }
}
