// Stand-in for the chat SDK's CloseDialogRequest: only the members the bundled SDK files call.
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.network.socket.BaseSocketRequest;

public class CloseDialogRequest extends BaseSocketRequest {

    private final String dialogId;
    private final String conversationId;
    private final String closingCause;
    private ICallback<Integer, Exception> callback;

    public CloseDialogRequest(String socketUrl, String dialogId, String conversationId, String closingCause) {
        super(socketUrl);
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.closingCause = closingCause;
    }

    public void setCallback(ICallback<Integer, Exception> callback) {
        this.callback = callback;
    }

    @Override
    public void onSendFailed(Exception exception) {
        super.onSendFailed(exception);
        if (callback != null) {
            callback.onError(exception);
        }
    }
}
