// Stand-in for the chat SDK's RestRequestParams (where an upload's REST call goes): only what the bundled SDK files use.
package com.evdedex.messaging.network.http;

import java.util.List;

public class RestRequestParams {

    private final String url;
    private final List<String> certificatePinningKeys;

    public RestRequestParams(String url, List<String> certificatePinningKeys) {
        this.url = url;
        this.certificatePinningKeys = certificatePinningKeys;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getCertificatePinningKeys() {
        return certificatePinningKeys;
    }
}
