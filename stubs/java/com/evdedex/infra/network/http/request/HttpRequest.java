// Stand-in for the chat SDK's HttpRequest: only the members the bundled SDK files call; a data holder that HttpHandler answers.
package com.evdedex.infra.network.http.request;

import com.evdedex.infra.ICallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class HttpRequest {

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int timeout;
    private List<String> certificatePinningKeys = new ArrayList<>();
    private ICallback<String, ? extends Throwable> callback;

    protected HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public List<String> getCertificatePinningKeys() {
        return certificatePinningKeys;
    }

    public void setCertificatePinningKeys(List<String> certificatePinningKeys) {
        this.certificatePinningKeys = certificatePinningKeys;
    }

    public ICallback<String, ? extends Throwable> getCallback() {
        return callback;
    }

    public void setCallback(ICallback<String, ? extends Throwable> callback) {
        this.callback = callback;
    }
}
