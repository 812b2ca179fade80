/*
 * Closes a dialog over the socket, but only when that dialog is the active one. execute checks the
 * active dialog, then builds a CloseDialogRequest with the active dialog's conversation id and a
 * fixed closing cause, and sends it through SocketManager. The callback can be given before or
 * after execute, and either way it reaches the request.
 */
package com.evdedex.messaging.commands;

import androidx.annotation.Nullable;

import com.evdedex.infra.Command;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.network.socket.requests.CloseDialogRequest;

public class CloseDialogCommand implements Command {
    private static final String TAG = "CloseDialogCommand";
    /**
     * The closing cause sent with every request this command makes.
     */
    private static final String CLOSING_CAUSE = "Closed by Consumer";
    private final AmsDialogs mAmsDialogs;

    private String mSocketUrl;
    private String mDialogId;
    @Nullable
    private CloseDialogRequest closeDialogRequest;
    @Nullable
    private ICallback<Integer, Exception> callback;

    public CloseDialogCommand(AmsDialogs amsDialogs, String dialogId, String socketUrl) {
        mAmsDialogs = amsDialogs;
        mSocketUrl = socketUrl;
        mDialogId = dialogId;
    }

    @Override
    public void execute() {
        Dialog activeDialog = mAmsDialogs.getActiveDialog();
        // With no active dialog, or a different one, nothing is sent and the callback is never
        // called.
        if (activeDialog == null) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000E4, "No open dialog found. Aborting resolve conversation command.");
            return;
        }

        String activeDialogId = activeDialog.getDialogId();
        // Compared ignoring case, so "AbC" matches an active id of "abc".
        if (!activeDialogId.equalsIgnoreCase(mDialogId)) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000E3, "The dialog with this ID (" + mDialogId + ") is not an active dialog");
            return;
        }

        String conversationId = activeDialog.getConversationId();
        // The request uses the active dialog's own id and conversation id, not the stored
        // mDialogId.
        closeDialogRequest = new CloseDialogRequest(mSocketUrl, activeDialogId, conversationId, CLOSING_CAUSE);
        // A callback set before execute is applied here. It may be null.
        closeDialogRequest.setCallback(callback);
        SocketManager.getInstance().send(closeDialogRequest);
    }

    /**
     * Before execute, the callback is only stored. After execute, it also replaces the callback on
     * the request already sent.
     */
    public void setCallback(@Nullable ICallback<Integer, Exception> callback) {
        this.callback = callback;

        if (closeDialogRequest != null) {
            closeDialogRequest.setCallback(callback);
        }
    }
}
