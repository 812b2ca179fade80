// Stand-in for the chat SDK's BaseAmsSocketConnectionCallback: only the members the bundled SDK files call.
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.SocketTaskType;

public abstract class BaseAmsSocketConnectionCallback {

    public abstract void onTaskSuccess();

    public abstract void onTaskError(SocketTaskType taskType, Throwable error);
}
