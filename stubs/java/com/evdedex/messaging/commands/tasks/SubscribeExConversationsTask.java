// Stand-in for the chat SDK's SubscribeExConversationsTask: only the members the bundled SDK files call.
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;

public class SubscribeExConversationsTask extends BaseAmsSocketConnectionTask {

    private final Messaging mController;

    public SubscribeExConversationsTask(Messaging controller) {
        super(SocketTaskType.SUBSCRIBE_EX_CONVERSATIONS);
        mController = controller;
    }
}
