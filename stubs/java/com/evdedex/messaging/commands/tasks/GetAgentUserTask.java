// Stand-in for the chat SDK's GetAgentUserTask: only the members the bundled SDK files call.
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;

public class GetAgentUserTask extends BaseAmsSocketConnectionTask {

    private final Messaging mController;

    public GetAgentUserTask(Messaging controller) {
        super(SocketTaskType.GET_AGENT_USER);
        mController = controller;
    }
}
