// Stand-in for the chat SDK's LPAPIVersion (which API generation a call came through): only the members the bundled SDK files call.
package com.evdedex.infra.analytics;

public enum LPAPIVersion {
    VERSION_1("v1");

    private final String value;

    LPAPIVersion(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
