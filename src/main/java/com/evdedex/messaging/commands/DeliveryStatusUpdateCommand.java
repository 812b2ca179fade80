/*
 * Sends a delivery status update for one or more message sequences over the socket. One
 * constructor takes a single sequence and an explicit status, optionally with extra info. The list
 * constructor leaves the status empty, and execute then picks it from whether the target is in the
 * foreground. Nothing is sent while the history display state is CLOSE.
 */
package com.evdedex.messaging.commands;

import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.Command;
import com.evdedex.infra.ForegroundService;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.network.socket.requests.DeliveryStatusUpdateRequest;

import java.util.Arrays;
import java.util.List;

public class DeliveryStatusUpdateCommand implements Command {

    private static final String TAG = "DeliveryStatusUpdateCommand";
    private String mDialogId;
    private String mSocketUrl;
    private String mConversationId;
    private String mTargetId;
    private DeliveryStatusUpdateInfo mInfo;
    private DeliveryStatus mStatusToSend;
    private List<Integer> mSequenceList;

    public DeliveryStatusUpdateCommand(String socketUrl, String targetId, String dialogId, String conversationId, int sequence, DeliveryStatus status) {
        // Wraps the single sequence in a one-element list. For example, sequence 7 becomes [7].
        this(socketUrl, targetId, dialogId, conversationId, Arrays.asList(sequence));
        mStatusToSend = status;
    }

    public DeliveryStatusUpdateCommand(String socketUrl, String targetId, String dialogId, String conversationId, int sequence, DeliveryStatus status, DeliveryStatusUpdateInfo info) {
        this(socketUrl, targetId, dialogId, conversationId, sequence, status);
        mInfo = info;
    }

    /**
     * Leaves mStatusToSend and mInfo null. The status is then chosen in execute.
     */
    public DeliveryStatusUpdateCommand(String socketUrl, String targetId, String dialogId, String conversationId, List<Integer> sequenceList) {
        this.mSocketUrl = socketUrl;
        this.mTargetId = targetId;
        this.mDialogId = dialogId;
        this.mConversationId = conversationId;
        this.mSequenceList = sequenceList;
    }

    @Override
    public void execute() {
        final LPConversationsHistoryStateToDisplay conversationsStateToDisplay = MessagingFactory.getInstance().getController().getConversationViewParams().getHistoryConversationsStateToDisplay();
        // In CLOSE state it returns before any status is chosen or sent.
        if (conversationsStateToDisplay == LPConversationsHistoryStateToDisplay.CLOSE) {
            return;
        }

        // A status given to the constructor is kept. Otherwise it depends on the target: for
        // example, a null target or a background target gives ACCEPT, and a foreground target
        // gives READ.
        if (mStatusToSend == null) {
            if (mTargetId == null || !ForegroundService.getInstance().isTargetForeground(mTargetId)) {
                // Target not in foreground: the messages are reported as accepted
                mStatusToSend = DeliveryStatus.ACCEPT;
            } else {
                mStatusToSend = DeliveryStatus.READ;
            }
        }

		DeliveryStatusUpdateRequest deliveryStatusUpdateRequest=new DeliveryStatusUpdateRequest(mSocketUrl, mDialogId, mConversationId, mStatusToSend, mSequenceList);
		// Null unless the constructor with info was used.
		deliveryStatusUpdateRequest.setInfo(mInfo);

		LPLog.INSTANCE.d(TAG, String.format("Sending status update request to the agent. Sequence: %s, Status: %s", mSequenceList, mStatusToSend));
		// The status chosen is stored in the field, so a later execute reuses it instead of
		// choosing again.
		SocketManager.getInstance().send(deliveryStatusUpdateRequest);
    }
}
