// Stand-in for the chat SDK's HttpHandler: only the members the bundled SDK files call.
// There is no chat server here, so every request is answered through its callback with a failure.
package com.evdedex.infra.network.http;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.network.http.request.HttpRequest;

import java.io.IOException;

public class HttpHandler {

    private static final String TAG = "HttpHandler";

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void execute(HttpRequest request) {
        LPLog.d(TAG, "No chat server to send to: " + request.getUrl());
        ICallback callback = request.getCallback();
        if (callback != null) {
            callback.onError(new IOException("No chat server is reachable for " + request.getUrl()));
        }
    }
}
