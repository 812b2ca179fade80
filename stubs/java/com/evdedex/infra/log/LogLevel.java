// Stand-in for the messaging SDK's LogLevel (not served here; its server can't be had): how much the SDK logs.
package com.evdedex.infra.log;

public enum LogLevel {
    NONE("none"),
    ERROR("error");

    private final String apiName;

    LogLevel(String apiName) {
        this.apiName = apiName;
    }

    /** The level's name as the SDK reports it. */
    public String getApiName() {
        return apiName;
    }
}
