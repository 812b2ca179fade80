// Stand-in for the chat SDK's LPJSONObjectBody: only the members the bundled SDK files call.
package com.evdedex.infra.network.http.body;

import org.json.JSONObject;

public class LPJSONObjectBody extends HttpRequestBody {

    private final JSONObject body;

    public LPJSONObjectBody(JSONObject body) {
        this.body = body;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
