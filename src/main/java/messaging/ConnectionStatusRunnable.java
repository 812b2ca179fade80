/*
 * When run, calls one of two static methods on its bound connection status controller, chosen by
 * kind: 0 selects one and any other value selects the other. Nothing changes after construction,
 * so each run repeats the same call.
 */
package messaging;

import com.evdedex.infra.messaging_ui.fragment.ConnectionStatusController;

public final class ConnectionStatusRunnable implements Runnable {
    public final int kind;
    public final ConnectionStatusController controller;

    public ConnectionStatusRunnable(ConnectionStatusController connectionStatusController, int kind) {
        this.kind = kind;
        this.controller = connectionStatusController;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConnectionStatusController.d(this.controller);
                return;
            default:
                ConnectionStatusController.c(this.controller);
                return;
        }
    }
}
