// Stand-in for the messaging SDK's LPAuthenticationParams (not served here; its server can't be had): the host app's JWT the conversation is authenticated with.
package com.evdedex.infra.auth;

import java.util.ArrayList;
import java.util.List;

public class LPAuthenticationParams {

    private String hostAppJWT;
    private String authKey;
    private String hostAppRedirectUri;
    private LPAuthenticationType authType;
    private final List<String> certificatePinningKeys = new ArrayList<>();

    public LPAuthenticationParams() {
    }

    public String getHostAppJWT() {
        return hostAppJWT;
    }

    public void setHostAppJWT(String hostAppJWT) {
        this.hostAppJWT = hostAppJWT;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getHostAppRedirectUri() {
        return hostAppRedirectUri;
    }

    /** AUTH once a JWT or auth key is held, UN_AUTH otherwise, unless a type was set. */
    public LPAuthenticationType getAuthType() {
        if (authType != null) {
            return authType;
        }
        boolean hasCredentials = (hostAppJWT != null && !hostAppJWT.isEmpty()) || (authKey != null && !authKey.isEmpty());
        return hasCredentials ? LPAuthenticationType.AUTH : LPAuthenticationType.UN_AUTH;
    }

    public boolean isAuthenticated() {
        return getAuthType() == LPAuthenticationType.AUTH;
    }

    public List<String> getCertificatePinningKeys() {
        return certificatePinningKeys;
    }
}
