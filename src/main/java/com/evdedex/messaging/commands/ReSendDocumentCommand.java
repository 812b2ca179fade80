/*
 * Builds a SendDocumentCommand from the original message's data and keeps the file row id and the
 * given event id. Its override of addMessageToDBAndSend does not insert a new message. The row id
 * is looked up on a background query, and then both ids go to the callback.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.MessagingChatMessage;

// Re-sends an existing message: it is marked as queued and its row id is looked up instead of adding a new one
public class ReSendDocumentCommand extends SendDocumentCommand {


    private long mFileRowId;

    public ReSendDocumentCommand(Messaging controller, String targetId, String brandId,String contentType, String dialogId, String localFileUrl, String fileTypeExtension, MaskedMessage rawMessage,
            String callbackUrl, String eventId, long rowId) {
        super(controller, targetId, brandId, contentType, dialogId, localFileUrl, fileTypeExtension, rawMessage, callbackUrl);
        mFileRowId = rowId;
        // Replaces any event id the parent constructor may have set, because the queued-state
        // update and the row lookup both use this one.
        mEventId = eventId;
    }

    @Override
    public void addMessageToDBAndSend (String eventId, MaskedMessage rawMessage){
        mController.amsMessages.updateMessageState(mEventId, MessagingChatMessage.MessageState.QUEUED);
        mController.amsMessages.getRowIdByEventId(mEventId).setPostQueryOnBackground(rowId -> onMessageRowIdReceived(rowId)).execute();
    }

    private void onMessageRowIdReceived(Long rowId) {
        mMessageRowId = rowId;

        // With no callback, the row id is only stored.
        if (mCallback != null) {
            mCallback.onFileAddedToDB(mMessageRowId,mFileRowId);
        }
    }

}
