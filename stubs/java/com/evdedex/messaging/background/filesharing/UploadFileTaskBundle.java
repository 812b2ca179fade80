// Stand-in for the chat SDK's UploadFileTaskBundle (what an upload task needs): only the members the bundled SDK files call.
package com.evdedex.messaging.background.filesharing;

import android.content.Context;
import android.net.Uri;

import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.network.http.RestRequestParams;

public abstract class UploadFileTaskBundle {

    protected int mTaskId;
    protected Uri mFileUri;
    protected String mFilePath;
    protected String mFileTypeExtension;
    protected String mFileContentType;
    protected MaskedMessage mMessage;
    protected String mBrandId;
    protected String mTargetId;
    protected String mSwiftDomain;
    protected RestRequestParams mRestRequestParams;

    public abstract UploadFileTaskBundle build(int taskId, Context context);

    protected void setTaskID(int taskId) {
        mTaskId = taskId;
    }

    public UploadFileTaskBundle addFileUri(Uri fileUri) {
        mFileUri = fileUri;
        return this;
    }

    public UploadFileTaskBundle addMessage(MaskedMessage message) {
        mMessage = message;
        return this;
    }

    public UploadFileTaskBundle addBrandId(String brandId) {
        mBrandId = brandId;
        return this;
    }

    public UploadFileTaskBundle addTargetId(String targetId) {
        mTargetId = targetId;
        return this;
    }

    public UploadFileTaskBundle addSwiftDomain(String swiftDomain) {
        mSwiftDomain = swiftDomain;
        return this;
    }

    public UploadFileTaskBundle addRestDomain(RestRequestParams restRequestParams) {
        mRestRequestParams = restRequestParams;
        return this;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileTypeExtension() {
        return mFileTypeExtension;
    }

    public String getFileContentType() {
        return mFileContentType;
    }

    public MaskedMessage getMessage() {
        return mMessage;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public String getTargetId() {
        return mTargetId;
    }
}
