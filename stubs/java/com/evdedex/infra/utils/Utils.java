// Stand-in for the chat SDK's Utils: only the members the bundled SDK files call.
package com.evdedex.infra.utils;

import android.content.res.Resources;

import com.evdedex.infra.Infra;

public class Utils {

    public static Resources getResources() {
        return Infra.instance.getApplicationContext().getResources();
    }
}
