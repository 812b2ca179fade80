// Stand-in for the chat SDK's AuthFailureReason: only the constants the bundled SDK files use.
package com.evdedex.infra.model.types;

public enum AuthFailureReason {
    AUTH_INVALID, CLIENT, IDP_FAILURE, INVALID_CERTIFICATE, NETWORK, TOKEN_EXPIRED, UNKNOWN, USER_EXPIRED
}
