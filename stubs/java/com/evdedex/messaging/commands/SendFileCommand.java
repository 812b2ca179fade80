// Stand-in shared by the chat SDK's file-sending commands (image, document, voice): stores the message, then sends it.
// There is no chat server here, so a send only reaches the point of being stored.
package com.evdedex.messaging.commands;

import com.evdedex.infra.Command;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.infra.utils.UniqueID;
import com.evdedex.messaging.Messaging;

public abstract class SendFileCommand implements Command {

    /** Hears that the message and its file row were stored. */
    public interface Listener {
        void onFileAddedToDB(long messageRowId, long fileRowId);
    }

    protected final Messaging mController;
    protected final String mTargetId;
    protected final String mBrandId;
    protected final String mContentType;
    protected final MaskedMessage mRawMessage;
    protected String mEventId;
    protected long mMessageRowId = -1;
    protected Listener mCallback;

    protected SendFileCommand(Messaging controller, String targetId, String brandId, String contentType, MaskedMessage rawMessage) {
        mController = controller;
        mTargetId = targetId;
        mBrandId = brandId;
        mContentType = contentType;
        mRawMessage = rawMessage;
    }

    public void setCallback(Listener callback) {
        mCallback = callback;
    }

    @Override
    public void execute() {
        if (mEventId == null) {
            mEventId = UniqueID.createUniqueMessageEventId();
        }
        addMessageToDBAndSend(mEventId, mRawMessage);
    }

    public void addMessageToDBAndSend(String eventId, MaskedMessage rawMessage) {
        LPLog.w(getClass().getSimpleName(), "No chat server to send " + eventId + " to (" + mContentType + ")");
    }
}
