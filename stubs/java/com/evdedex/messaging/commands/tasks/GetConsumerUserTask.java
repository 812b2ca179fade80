// Stand-in for the chat SDK's GetConsumerUserTask: only the members the bundled SDK files call.
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;

public class GetConsumerUserTask extends BaseAmsSocketConnectionTask {

    private final Messaging mController;

    public GetConsumerUserTask(Messaging controller) {
        super(SocketTaskType.GET_CONSUMER_USER);
        mController = controller;
    }
}
