// Stand-in for the chat SDK's PushMessagePreferences (a Kotlin object, hence INSTANCE): only the members the bundled SDK files call.
package com.evdedex.infra.preferences;

public final class PushMessagePreferences {

    public static final PushMessagePreferences INSTANCE = new PushMessagePreferences();

    private String pushPlatform;

    private PushMessagePreferences() {
    }

    /** Null until a push platform is registered. */
    public synchronized String getPushPlatform() {
        return pushPlatform;
    }

    public synchronized void setPushPlatform(String pushPlatform) {
        this.pushPlatform = pushPlatform;
    }
}
