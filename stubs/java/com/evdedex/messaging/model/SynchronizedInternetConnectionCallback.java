// Stand-in for the chat SDK's SynchronizedInternetConnectionCallback (runs a task once the network is up): only the members the bundled SDK files call.
package com.evdedex.messaging.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evdedex.infra.Infra;
import com.evdedex.infra.InternetConnectionService;

public class SynchronizedInternetConnectionCallback {

    private final Runnable task;

    public SynchronizedInternetConnectionCallback(Runnable task) {
        this.task = task;
    }

    public void execute() {
        if (InternetConnectionService.isNetworkAvailable()) {
            task.run();
            return;
        }
        final Context context = Infra.instance.getApplicationContext();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (InternetConnectionService.isNetworkAvailable()) {
                    context.unregisterReceiver(this);
                    task.run();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
