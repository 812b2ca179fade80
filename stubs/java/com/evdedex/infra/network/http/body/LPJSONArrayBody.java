// Stand-in for the chat SDK's LPJSONArrayBody: only the members the bundled SDK files call.
package com.evdedex.infra.network.http.body;

import org.json.JSONArray;

public class LPJSONArrayBody extends HttpRequestBody {

    private final JSONArray body;

    public LPJSONArrayBody(JSONArray body) {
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
