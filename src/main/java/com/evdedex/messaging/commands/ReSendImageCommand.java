/*
 * Builds a SendImageCommand from the original message's data and keeps the file row id and the
 * given event id. Its addMessageToDBAndSend reuses the existing message. The row lookup runs in
 * the background, and then the message and file row ids are passed to the callback.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.MessagingChatMessage;

// Re-sends an existing message: it is marked as queued and its row id is looked up instead of adding a new one
public class ReSendImageCommand extends SendImageCommand {

    private long mFileRowId;

    public ReSendImageCommand(Messaging controller, String targetId, String brandId, String contentType, String dialogId, String conversationId, String localFileUrl, String eventId, MaskedMessage rawMessage,
            long rowId) {
        super(controller, targetId, brandId, contentType, dialogId, conversationId, localFileUrl, rawMessage);
        mFileRowId = rowId;
        // Replaces any event id set by the parent constructor. Both the state update and the
        // lookup use this value.
        mEventId = eventId;
    }

    @Override
    public void addMessageToDBAndSend (String eventId, MaskedMessage rawMessage){
        mController.amsMessages.updateMessageState(mEventId, MessagingChatMessage.MessageState.QUEUED);
        mController.amsMessages.getRowIdByEventId(mEventId).setPostQueryOnBackground(rowId -> onMessageRowIdReceived(rowId)).execute();
    }

    private void onMessageRowIdReceived(Long rowId) {
        mMessageRowId = rowId;

        // Without a callback the row id is only stored in mMessageRowId.
        if (mCallback != null) {
            mCallback.onFileAddedToDB(mMessageRowId,mFileRowId);
        }
    }
}
