// Stand-in for the chat SDK's SocketManager: only the members the bundled SDK files call.
// There is no chat server here, so every send fails back to its request.
package com.evdedex.infra.network.socket;

import java.io.IOException;

public class SocketManager {

    private static final SocketManager INSTANCE = new SocketManager();

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    public void send(BaseSocketRequest request) {
        request.onSendFailed(new IOException("No chat server socket at " + request.getSocketUrl()));
    }
}
