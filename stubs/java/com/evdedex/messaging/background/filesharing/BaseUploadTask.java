// Stand-in for the chat SDK's BaseUploadTask (uploads a file, then sends its message): only the members the bundled SDK files call.
package com.evdedex.messaging.background.filesharing;

import com.evdedex.infra.log.LPLog;
import com.evdedex.messaging.commands.SendFileCommand;

public abstract class BaseUploadTask {

    protected final Integer mTaskId;
    protected byte[] mOriginalFileByteArray;
    protected SendFileCommand sendMessageCommand;

    protected BaseUploadTask(Integer taskId) {
        mTaskId = taskId;
    }

    public abstract byte[] getFileByteArray();

    public abstract int getTaskId();

    public abstract String getThumbnailBase64();

    public abstract UploadFileTaskBundle getUploadTaskBundle();

    protected void setSendMessageCommandCallback() {
        sendMessageCommand.setCallback((messageRowId, fileRowId) ->
                LPLog.d(getClass().getSimpleName(), "Message " + messageRowId + " stored with file " + fileRowId));
    }
}
