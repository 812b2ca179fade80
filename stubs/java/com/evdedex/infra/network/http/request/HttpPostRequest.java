// Stand-in for the chat SDK's HttpPostRequest: only the members the bundled SDK files call.
package com.evdedex.infra.network.http.request;

import com.evdedex.infra.network.http.body.HttpRequestBody;

public class HttpPostRequest extends HttpRequest {

    private HttpRequestBody body;

    public HttpPostRequest(String url) {
        super(url);
    }

    public HttpRequestBody getBody() {
        return body;
    }

    public void setBody(HttpRequestBody body) {
        this.body = body;
    }
}
