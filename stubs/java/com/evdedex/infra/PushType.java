// Stand-in for the chat SDK's PushType: only the members the bundled SDK files call.
package com.evdedex.infra;

public enum PushType {
    FCM("FCM");

    private final String platform;

    PushType(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
