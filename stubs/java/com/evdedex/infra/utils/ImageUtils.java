// Stand-in for the chat SDK's ImageUtils: only the members the bundled SDK files call.
package com.evdedex.infra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static String getImagePath(Context context, Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
