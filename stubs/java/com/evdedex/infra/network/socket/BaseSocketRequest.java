// Stand-in shared by the chat SDK's socket requests: the socket they go to, and how they hear a send failed.
package com.evdedex.infra.network.socket;

import com.evdedex.infra.log.LPLog;

public abstract class BaseSocketRequest {

    private final String socketUrl;

    protected BaseSocketRequest(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public void onSendFailed(Exception exception) {
        LPLog.w(getClass().getSimpleName(), "Request was not sent", exception);
    }
}
