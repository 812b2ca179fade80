// Stand-in shared by the chat SDK's request bodies (LPJSONObjectBody, LPJSONArrayBody): the JSON text a request sends.
package com.evdedex.infra.network.http.body;

public abstract class HttpRequestBody {

    public abstract String getContentType();

    @Override
    public abstract String toString();
}
