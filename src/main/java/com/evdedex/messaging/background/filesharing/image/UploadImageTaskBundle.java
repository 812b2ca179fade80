/*
 * Collects the settings for an image upload through chained add methods and then turns them into a
 * file path, an upper-case extension and a MIME type. build resolves the path with ImageUtils and
 * then reads the type from the ContentResolver for content URIs, or from the URI's extension for
 * other URIs. It then narrows the result to a JPG or PNG extension. The inherited add methods are
 * overridden only so that a chain keeps this subtype.
 */
package com.evdedex.messaging.background.filesharing.image;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.messaging.background.filesharing.UploadFileTaskBundle;
import com.evdedex.messaging.network.http.RestRequestParams;

public class UploadImageTaskBundle extends UploadFileTaskBundle {
    /**
     * Only stored and returned by isImageFromCamera; build does not read it.
     */
    private boolean mImageFromCamera;

    public UploadImageTaskBundle addImageFromCamera(boolean imageFromCamera) {
        this.mImageFromCamera = imageFromCamera;

        return this;
    }


    public boolean isImageFromCamera() {
        return mImageFromCamera;
    }

    @Override
    public UploadImageTaskBundle addFileUri(Uri imageUri) {
        super.addFileUri(imageUri);

        return this;
    }

    @Override
    public UploadImageTaskBundle addMessage(MaskedMessage message) {
        super.addMessage(message);

        return this;
    }

    @Override
    public UploadImageTaskBundle build(int taskid, Context context) {
        setTaskID(taskid);
        this.mFilePath = ImageUtils.getImagePath(context, mFileUri);


        // For a content URI the resolver's MIME type decides the extension. For any other URI the
        // extension in the URI string decides the MIME type.
        if (ContentResolver.SCHEME_CONTENT.equals(mFileUri.getScheme())) {
            final ContentResolver cr = context.getContentResolver();
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            this.mFileContentType = cr.getType(mFileUri);

            // When the resolver knows no type, both the extension and the content type are left as
            // they were, and the check below may then set the extension to JPG.
            if (mFileContentType != null) {
                final String newExt = mime.getExtensionFromMimeType(mFileContentType);

                if (newExt != null) {
                    mFileTypeExtension = newExt.toUpperCase();
                }
            }

        } else {

            final String newExt = MimeTypeMap.getFileExtensionFromUrl(mFileUri.toString());

            if (newExt != null) {
                mFileTypeExtension = newExt.toUpperCase();
            }

            // Guards against an extension that was never set, which would fail on toLowerCase.
            if (mFileTypeExtension != null) {
                this.mFileContentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mFileTypeExtension.toLowerCase());
            }
        }

        //make sure the extension is jpg or png. if its not change to jpg
        if (!("jpg".equalsIgnoreCase(mFileTypeExtension) ||
                "png".equalsIgnoreCase(mFileTypeExtension))) {

            // A null extension also ends up here, since equalsIgnoreCase(null) is false. For
            // example, "GIF" or "WEBP" both become "JPG".
            mFileTypeExtension = "jpg".toUpperCase();
        }

        //gif content is sent as jpeg
        if ("image/gif".equals(mFileContentType)) {
            // Only the MIME type is remapped. The extension was already forced to JPG by the check
            // above.
            mFileContentType = "image/jpeg";
        }

        return this;
    }

    @Override
    public UploadImageTaskBundle addBrandId(String brandId) {
        super.addBrandId(brandId);

        return this;
    }

    @Override
    public UploadImageTaskBundle addRestDomain(RestRequestParams mRestRequestParams) {
        super.addRestDomain(mRestRequestParams);

        return this;
    }

    @Override
    public UploadImageTaskBundle addSwiftDomain(String mSwiftDomain) {
        super.addSwiftDomain(mSwiftDomain);

        return this;
    }

    @Override
    public UploadImageTaskBundle addTargetId(String mTargetId) {
        super.addTargetId(mTargetId);

        return this;
    }
}
