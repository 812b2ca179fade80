// Stand-in for the chat SDK's SynchronizedAuthenticationCompletedCallback (answers once the brand's account has authenticated): only the members the bundled SDK files call.
package com.evdedex.messaging.model;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.messaging.controller.AccountsController;

public class SynchronizedAuthenticationCompletedCallback {

    private final AccountsController accountsController;
    private final String brandId;
    private final ICallback<Void, Exception> callback;
    private LocalBroadcastReceiver receiver;

    public SynchronizedAuthenticationCompletedCallback(AccountsController accountsController, String brandId,
                                                       ICallback<Void, Exception> callback) {
        this.accountsController = accountsController;
        this.brandId = brandId;
        this.callback = callback;
    }

    public void execute() {
        executeWithReturnValue();
    }

    /** True when the account had already authenticated and the callback was answered at once. */
    public boolean executeWithReturnValue() {
        AmsAccount account = accountsController.getAccount(brandId);
        if (account != null && account.hasFinishedAuthenticating()) {
            callback.onSuccess(null);
            return true;
        }
        receiver = new LocalBroadcastReceiver.Builder()
                .addAction(AmsAccount.BROADCAST_KEY_AUTH_COMPLETED_ACTION)
                .build((Context context, Intent intent) -> {
                    if (brandId.equals(intent.getStringExtra("BROADCAST_KEY_BRAND_ID"))) {
                        receiver.unregister();
                        callback.onSuccess(null);
                    }
                });
        receiver.register();
        return false;
    }
}
