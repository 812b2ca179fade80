// Stand-in for the chat SDK's HttpPutRequest: only the members the bundled SDK files call.
package com.evdedex.infra.network.http.request;

import com.evdedex.infra.network.http.body.HttpRequestBody;

public class HttpPutRequest extends HttpRequest {

    private HttpRequestBody body;

    public HttpPutRequest(String url) {
        super(url);
    }

    public HttpRequestBody getBody() {
        return body;
    }

    public void setBody(HttpRequestBody body) {
        this.body = body;
    }
}
