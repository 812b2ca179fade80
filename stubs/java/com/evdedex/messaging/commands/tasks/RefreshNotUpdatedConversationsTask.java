// Stand-in for the chat SDK's RefreshNotUpdatedConversationsTask: only the members the bundled SDK files call.
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;

public class RefreshNotUpdatedConversationsTask extends BaseAmsSocketConnectionTask {

    private final Messaging mController;

    public RefreshNotUpdatedConversationsTask(Messaging controller) {
        super(SocketTaskType.REFRESH_NOT_UPDATED_CONVERSATIONS);
        mController = controller;
    }
}
