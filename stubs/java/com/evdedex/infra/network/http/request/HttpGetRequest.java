// Stand-in for the chat SDK's HttpGetRequest: only the members the bundled SDK files call.
package com.evdedex.infra.network.http.request;

public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(String url) {
        super(url);
    }
}
