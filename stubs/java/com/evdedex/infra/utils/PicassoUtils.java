// Stand-in for the chat SDK's PicassoUtils: only the members the bundled SDK files call.
package com.evdedex.infra.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoUtils {

    private static Picasso picasso;

    public static synchronized Picasso get(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }
}
