// Stand-in for the chat SDK's SendImageCommand: only the members the bundled SDK files call.
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;

public class SendImageCommand extends SendFileCommand {

    protected final String mDialogId;
    protected final String mConversationId;
    protected final String mLocalFileUrl;

    public SendImageCommand(Messaging controller, String targetId, String brandId, String contentType, String dialogId,
                            String conversationId, String localFileUrl, MaskedMessage rawMessage) {
        super(controller, targetId, brandId, contentType, rawMessage);
        mDialogId = dialogId;
        mConversationId = conversationId;
        mLocalFileUrl = localFileUrl;
    }
}
