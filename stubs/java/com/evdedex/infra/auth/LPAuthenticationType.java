// Stand-in for the chat SDK's LPAuthenticationType: only the constants the bundled SDK files use.
package com.evdedex.infra.auth;

public enum LPAuthenticationType {
    AUTH, UN_AUTH, SIGN_UP
}
