/*
 * Queries a dialog's messages starting from a given sequence. It does this by adding a
 * subscription through the controller's MessagingEventSubscriptionManager and reports back through
 * a local broadcast. setResponseCallBack must be called to hear the result. It registers a
 * one-time receiver for the completion action of this dialog, which then calls onTaskSuccess or
 * onTaskError on the current callback.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.log.LPLog;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionCallback;
import com.evdedex.messaging.commands.tasks.MessagingEventSubscriptionManager;

public class QueryMessagesUMSCommand extends BasicQueryMessagesCommand {
    private static final String TAG = "QueryMessagesUMSCommand";
    private int lastCurrentSequence;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    public QueryMessagesUMSCommand(Messaging controller, String brandID, String conversationId, String dialogId, int lastCurrentSequence, boolean updateUI) {
        super(controller, brandID, conversationId, dialogId, updateUI);
        this.lastCurrentSequence = lastCurrentSequence;
    }

    @Override
    public void execute() {
        LPLog.INSTANCE.d(TAG, "Sending query messages from sequence " + lastCurrentSequence);
        // The result is not returned here. It arrives later as the broadcast that
        // setResponseCallBack listens for.
        controller.getMessagingEventSubscriptionManager().addSubscription(controller, brandID, conversationId, dialogId, lastCurrentSequence, mUpdateUI);

    }

    @Override
    public void setResponseCallBack(final BaseAmsSocketConnectionCallback responseCallBack) {
        super.setResponseCallBack(responseCallBack);
        // The receiver is built only on the first call. Later calls only replace the callback,
        // which the lambda reads from the field when a broadcast arrives.
        if(mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver.Builder()
                    .addAction(MessagingEventSubscriptionManager.Companion.getMESSAGE_EVENT_COMPLETED() + dialogId)
                    .build((context, intent) -> {
                        // Unregistering first means each registration handles only one broadcast.
                        mLocalBroadcastReceiver.unregister();
                        LPLog.INSTANCE.d(TAG, "Got Message Event notification for dialog id: " + dialogId + " conversation ID: " + conversationId + ". Sending callback finished successfully");
                        // If the success extra is missing it counts as false, so the error path
                        // runs, using the error message extra, which may be null.
                        if (intent.getBooleanExtra(MessagingEventSubscriptionManager.Companion.getSUCCESS(), false)) {
                            mResponseCallBack.onTaskSuccess();
                        } else {
                            mResponseCallBack.onTaskError(SocketTaskType.QUERY_MESSAGES, new Exception(intent.getStringExtra(MessagingEventSubscriptionManager.Companion.getERROR_MESSAGE())));
                        }
                    });
        }
        // Registers on every call, including when the receiver already existed.
        mLocalBroadcastReceiver.register();
    }
}
