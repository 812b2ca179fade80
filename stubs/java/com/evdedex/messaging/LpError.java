// Stand-in for the chat SDK's LpError: only the constants the bundled SDK files use.
package com.evdedex.messaging;

public enum LpError {
    CSDS, INVALID_CERTIFICATE
}
