/*
 * Runnable that holds a SocketHandler and an int mode set at construction. When run, it passes the
 * handler to one of four static SocketHandler methods, chosen by that mode.
 */
package socket;

import com.evdedex.infra.network.socket.SocketHandler;

public final class SocketHandlerTask implements Runnable {
    public final int mode;
    public final SocketHandler handler;

    public SocketHandlerTask(SocketHandler socketHandler, int mode) {
        this.mode = mode;
        this.handler = socketHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        SocketHandler socketHandler = this.handler;
        // Modes 0, 1 and 2 pick e, c and d. Every other value, including negatives, falls through
        // to a, because the constructor accepts any int.
        switch (mode) {
            case 0:
                SocketHandler.e(socketHandler);
                return;
            case 1:
                SocketHandler.c(socketHandler);
                return;
            case 2:
                SocketHandler.d(socketHandler);
                return;
            default:
                SocketHandler.a(socketHandler);
                return;
        }
    }
}
