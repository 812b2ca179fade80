/*
 * Defers one logout outcome to a callback: run() reports success only for branch 1 and failure for
 * 0 or any other value, so an unexpected branch reports a failed logout.
 */
package app.messaging.logout;

import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;

public final class LogoutCallbackRunnable implements Runnable {
    public final int branch;
    public final LogoutEvdeDexCallback callback;

    public LogoutCallbackRunnable(LogoutEvdeDexCallback callback, int branch) {
        this.branch = branch;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (branch) {
            case 0: { callback.onLogoutFailed(); break; }
            case 1: { callback.onLogoutSucceed(); break; }
            default: { callback.onLogoutFailed(); break; }
        }
    }
}
