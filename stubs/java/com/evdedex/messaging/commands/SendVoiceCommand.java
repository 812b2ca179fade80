// Stand-in for the chat SDK's SendVoiceCommand: only the members the bundled SDK files call.
package com.evdedex.messaging.commands;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.Messaging;

public class SendVoiceCommand extends SendFileCommand {

    protected final String mUploadedFileUrl;
    protected final String mLocalFileUrl;
    protected final String mFileTypeExtension;
    protected final String mPreviewContentType;

    public SendVoiceCommand(Messaging controller, String targetId, String brandId, String contentType, String uploadedFileUrl,
                            String localFileUrl, String fileTypeExtension, MaskedMessage rawMessage, String previewContentType) {
        super(controller, targetId, brandId, contentType, rawMessage);
        mUploadedFileUrl = uploadedFileUrl;
        mLocalFileUrl = localFileUrl;
        mFileTypeExtension = fileTypeExtension;
        mPreviewContentType = previewContentType;
    }
}
