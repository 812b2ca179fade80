// Stand-in for the chat SDK's GetClockTask: only the members the bundled SDK files call.
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;

public class GetClockTask extends BaseAmsSocketConnectionTask {

    private final Messaging mController;

    public GetClockTask(Messaging controller) {
        super(SocketTaskType.GET_CLOCK);
        mController = controller;
    }
}
