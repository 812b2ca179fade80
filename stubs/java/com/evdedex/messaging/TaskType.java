// Stand-in for the chat SDK's TaskType (which connection step failed): only the constants the bundled SDK files use.
package com.evdedex.messaging;

public enum TaskType {
    CSDS, INVALID_CERTIFICATE
}
