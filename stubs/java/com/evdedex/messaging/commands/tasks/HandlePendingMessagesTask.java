// Stand-in for the chat SDK's HandlePendingMessagesTask: only the members the bundled SDK files call.
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.controller.ConnectionsController;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsMessages;

public class HandlePendingMessagesTask extends BaseAmsSocketConnectionTask {

    private final AmsMessages mAmsMessages;
    private final AmsConversations mAmsConversations;
    private final AmsDialogs mAmsDialogs;
    private final ConnectionsController mConnectionsController;

    public HandlePendingMessagesTask(AmsMessages amsMessages, AmsConversations amsConversations, AmsDialogs amsDialogs,
                                     ConnectionsController connectionsController) {
        super(SocketTaskType.HANDLE_PENDING_MESSAGES);
        mAmsMessages = amsMessages;
        mAmsConversations = amsConversations;
        mAmsDialogs = amsDialogs;
        mConnectionsController = connectionsController;
    }
}
