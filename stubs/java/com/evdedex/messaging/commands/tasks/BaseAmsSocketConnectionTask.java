// Stand-in for the chat SDK's BaseAmsSocketConnectionTask (one socket step of opening a session): only the members the bundled SDK files call.
// There is no chat server socket here, so every step fails back to its callback.
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.SocketTaskType;

import java.io.IOException;

public abstract class BaseAmsSocketConnectionTask {

    private final SocketTaskType type;
    protected String mBrandId;
    protected BaseAmsSocketConnectionCallback mCallback;

    protected BaseAmsSocketConnectionTask(SocketTaskType type) {
        this.type = type;
    }

    public void setBrandId(String brandId) {
        mBrandId = brandId;
    }

    public void setCallback(BaseAmsSocketConnectionCallback callback) {
        mCallback = callback;
    }

    public void execute() {
        mCallback.onTaskError(type, new IOException("No chat server socket for brand " + mBrandId));
    }
}
