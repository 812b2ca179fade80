// Stand-in for the chat SDK's Infra singleton (application context, consumer manager, main thread): only the members the bundled SDK files call.
package com.evdedex.infra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdedex.infra.managers.ConsumerManager;

public enum Infra {
    instance;

    private Context applicationContext;
    private ConsumerManager consumerManager;

    /** Called by EvdeDex.initialize with the host app's context and brand. */
    public synchronized void init(Context context, String brandId) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        consumerManager = new ConsumerManager(applicationContext, brandId);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public synchronized ConsumerManager getConsumerManager() {
        if (consumerManager == null) {
            throw new IllegalStateException("EvdeDex.initialize has not run");
        }
        return consumerManager;
    }

    public void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
