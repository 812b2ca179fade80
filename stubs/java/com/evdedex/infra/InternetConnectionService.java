// Stand-in for the chat SDK's InternetConnectionService: only the members the bundled SDK files call.
package com.evdedex.infra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionService {

    public static boolean isNetworkAvailable() {
        Context context = Infra.instance.getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
