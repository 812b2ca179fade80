/*
 * Maps a content URI string to a FileSharingType by way of its MIME type and file extension, and
 * tests whether a type counts as a document.
 */
package com.evdedex.messaging.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;
import com.evdedex.messaging.background.filesharing.FileSharingType;

public class FileSharingUtils {
    private static final String TAG = FileSharingUtils.class.getSimpleName();

    @NonNull
    public static FileSharingType getFileSharingTypeFromUri(String fileUriString, Context context) {
        try {
            Uri uri = Uri.parse(fileUriString);
            ContentResolver cR = context.getContentResolver();
            // The type comes from the ContentResolver, so the answer depends on the provider
            // behind the URI rather than on the string's suffix.
            String mimeType = cR.getType(uri);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String extension = mime.getExtensionFromMimeType(mimeType);
            // When no extension is found for the MIME type, the type lookup is skipped and UNKNOWN
            // is returned below.
            if (extension != null) {
                return FileSharingType.getFileTypeFromExtension(extension);
            }
        } catch (Exception ex) {
            // Any exception during parsing or lookup is logged and also ends in UNKNOWN.
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_000000B8, "Failed to get file sharing type.", ex);
        }
        return FileSharingType.UNKNOWN;
    }

    public static boolean isDocumentType(FileSharingType fileSharingType) {
        // A null type gives false instead of throwing.
        return fileSharingType != null && (fileSharingType.getCommonFileType() == FileSharingType.CommonFileType.DOCUMENT);
    }
}
