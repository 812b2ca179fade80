// Stand-in for the messaging SDK's LPAuthenticationParams (not served here; its server can't be had): the host app's JWT the conversation is authenticated with.
package com.evdedex.infra.auth;

public class LPAuthenticationParams {

    private String hostAppJWT;

    public LPAuthenticationParams() {
    }

    public String getHostAppJWT() {
        return hostAppJWT;
    }

    public void setHostAppJWT(String hostAppJWT) {
        this.hostAppJWT = hostAppJWT;
    }
}
