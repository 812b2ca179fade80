/*
 * Builds the upload parameters for sending an existing image message again: it adds the message's
 * event id, file row id, original time and thumbnail path to the inherited image upload settings,
 * each set through a chained add method. Its build works from the stored local path, not the URI,
 * to fill in the extension and content type.
 */
package com.evdedex.messaging.background.filesharing.image;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.evdedex.infra.log.LPLog;

public class ReUploadImageTaskBundle extends UploadImageTaskBundle {

    private static final String TAG = "ReUploadImageTaskBundle";
    private String eventId;
    private long fileRowId;
    private long originalMessageTime;
    private String thumbnailLocalPath;

    public ReUploadImageTaskBundle addEventID(String eventID) {
        this.eventId = eventID;

        return this;
    }

    public ReUploadImageTaskBundle addFileRowId(long rowID) {
        this.fileRowId = rowID;

        return this;
    }

    /**
     * Writes the inherited mFilePath, which build reads, so it has to be called before build.
     */
    public ReUploadImageTaskBundle addOriginalLocalPath(String path) {
        this.mFilePath = path;

        return this;
    }

    public ReUploadImageTaskBundle addOriginalMessageTime(long messageTime) {
        this.originalMessageTime = messageTime;

        return this;
    }

    public ReUploadImageTaskBundle addThumbnailLocalPath(String thumbLocalPath) {
        this.thumbnailLocalPath = thumbLocalPath;

        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public long getFileRowId() {
        return fileRowId;
    }

    public long getOriginalMessageTime() {
        return originalMessageTime;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    /**
     * super.build is not called, so there is no ImageUtils path lookup, no JPG/PNG fallback and no
     * GIF-to-JPEG mapping here.
     */
    @Override
    public ReUploadImageTaskBundle build(int taskid, Context context) {
        setTaskID(taskid);
        // For example, "/data/img/photo.png" gives "png", stored as "PNG", and lower-casing it
        // again gives the MIME type "image/png".
        this.mFileTypeExtension = MimeTypeMap.getFileExtensionFromUrl(this.mFilePath).toUpperCase();
        this.mFileContentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.mFileTypeExtension.toLowerCase());
        
        LPLog.INSTANCE.d(TAG, "build: mImageUri: " + mFileUri +
                " mImageTypeExtension = " + this.mFileTypeExtension +
                " mImageContentType = " + this.mFileContentType);

        return this;
    }
}
