// Stand-in for the Adobe Mobile SDK's VisitorID (not served here): an identifier synced with Identity and its authentication state.
package com.adobe.marketing.mobile;

public class VisitorID {

    public enum AuthenticationState {
        UNKNOWN,
        AUTHENTICATED,
        LOGGED_OUT
    }

    private final String idType;
    private final String id;
    private final AuthenticationState authenticationState;

    VisitorID(String idType, String id, AuthenticationState authenticationState) {
        this.idType = idType;
        this.id = id;
        this.authenticationState = authenticationState;
    }

    public String getIdType() {
        return idType;
    }

    public String getId() {
        return id;
    }

    public AuthenticationState getAuthenticationState() {
        return authenticationState;
    }
}
