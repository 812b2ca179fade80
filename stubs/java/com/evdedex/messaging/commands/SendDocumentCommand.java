// Stand-in for the chat SDK's SendDocumentCommand: only the members the bundled SDK files call.
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;

public class SendDocumentCommand extends SendFileCommand {

    protected final String mDialogId;
    protected final String mLocalFileUrl;
    protected final String mFileTypeExtension;
    protected final String mCallbackUrl;

    public SendDocumentCommand(Messaging controller, String targetId, String brandId, String contentType, String dialogId,
                               String localFileUrl, String fileTypeExtension, MaskedMessage rawMessage, String callbackUrl) {
        super(controller, targetId, brandId, contentType, rawMessage);
        mDialogId = dialogId;
        mLocalFileUrl = localFileUrl;
        mFileTypeExtension = fileTypeExtension;
        mCallbackUrl = callbackUrl;
    }
}
