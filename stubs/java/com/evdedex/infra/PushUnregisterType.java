// Stand-in for the chat SDK's PushUnregisterType: only the constants the bundled SDK files use.
package com.evdedex.infra;

public enum PushUnregisterType {
    NONE, AGENT
}
