// Stand-in for the chat SDK's EventManagerRequest (posts event-manager events): only the members the bundled SDK files call.
package com.evdedex.infra.network.http.requests;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.body.LPJSONArrayBody;
import com.evdedex.infra.network.http.request.HttpPostRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class EventManagerRequest {

    private static final String URL = "https://%s/api/account/%s/events";

    private final HttpPostRequest request;

    public EventManagerRequest(String domain, String brandId, String lpToken, List<JSONObject> events,
                               List<String> certificatePinningKeys, ICallback<String, Exception> callback) {
        request = new HttpPostRequest(String.format(URL, domain, brandId));
        request.addHeader("authorization", "bearer " + lpToken);
        request.setBody(new LPJSONArrayBody(new JSONArray(events)));
        request.setCertificatePinningKeys(certificatePinningKeys);
        request.setCallback(callback);
    }

    public void execute() {
        HttpHandler.execute(request);
    }
}
