/*
 * Prepares a voice file for upload. The constructor checks the bundle, reads the whole file into
 * the inherited byte array, makes a placeholder preview and creates the SendVoiceCommand, all in
 * that order, so a finished task already holds everything the base upload task asks for. The
 * overridden getters hand the bytes, the preview, the bundle and the bundle's task id to
 * BaseUploadTask. A null bundle or an unreadable file makes construction fail with
 * FileSharingException.
 */
package com.evdedex.messaging.background.filesharing.voice;

import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.infra.utils.Utils;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.background.filesharing.BaseUploadTask;
import com.evdedex.messaging.background.filesharing.UploadFileTaskBundle;
import com.evdedex.messaging.commands.SendVoiceCommand;
import com.evdedex.messaging.exception.FileSharingException;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@Instrumented
public class UploadVoiceTask extends BaseUploadTask {

    private static final String TAG = "UploadVoiceTask";
    public UploadFileTaskBundle uploadFileTaskBundle;
    private String previewBase64;
    public String previewContentType;

    public UploadVoiceTask(UploadFileTaskBundle uploadFileTaskBundle, Integer taskId) throws FileSharingException {
        super(taskId);
        // Checked first, because every later step reads the bundle.
        if (uploadFileTaskBundle == null) {
            throw new FileSharingException("Params is null");
        }

        this.uploadFileTaskBundle = uploadFileTaskBundle;

        //Get the byte array to post to server
        File file = new File(this.uploadFileTaskBundle.getFilePath());
        // The buffer is sized from the file length cast to int, and one read call fills it.
        int size = (int) file.length();
        byte[] byteArray = new byte[size];

        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(byteArray, 0, byteArray.length);
            buf.close();
            mOriginalFileByteArray = byteArray;
        } catch (IOException e) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000B2, "UploadVoiceTask: cannot extract file byteArray. Aborting upload file", e);
            // On a read failure no byte array, preview or send command is created, and construction
            // fails.
            throw new FileSharingException("Cannot read voice file");
        }

        // Must come before createSendMessageCommand, because previewContentType is passed into the
        // command.
        generatePreviewImage();
        // At construction no remote URL exists yet, so null is passed along with the local path.
        // The method is public and takes the uploaded URL as a parameter.
        createSendMessageCommand(null, uploadFileTaskBundle.getFilePath());
    }

    /**
     * The preview is always the same bundled drawable, encoded as base64. It is not made from the
     * audio, and its type is the MIME type that MimeTypeMap gives for "png".
     */
    private void generatePreviewImage() {
        Bitmap previewBitmap = BitmapFactoryInstrumentation.decodeResource(Utils.getResources(), R.drawable.lp_messaging_dummy_file_thumbnal);
        previewBase64 = ImageUtils.bitmapToBase64(previewBitmap);
        previewContentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
    }

    public void createSendMessageCommand(String uploadedFileUrl, String locaFileUrl) {
        sendMessageCommand = new SendVoiceCommand(MessagingFactory.getInstance().getController(), uploadFileTaskBundle.getTargetId(), uploadFileTaskBundle.getBrandId(),
                uploadFileTaskBundle.getFileContentType(), uploadedFileUrl, locaFileUrl, uploadFileTaskBundle.getFileTypeExtension(),
                uploadFileTaskBundle.getMessage(), previewContentType);

        setSendMessageCommandCallback();
    }

    @Override
    public byte[] getFileByteArray() {
        return mOriginalFileByteArray;
    }

    @Override
    public int getTaskId() {
        // Comes from the bundle, whose id was set in its build, rather than from the taskId passed
        // to super.
        return uploadFileTaskBundle.getTaskId();
    }

    @Override
    public String getThumbnailBase64() {
        return previewBase64;
    }

    @Override
    public UploadFileTaskBundle getUploadTaskBundle() {
        return uploadFileTaskBundle;
    }
}
