// Stand-in for the Adobe Mobile SDK's Lifecycle extension (not served here): registering it records it with the stand-in MobileCore.
package com.adobe.marketing.mobile;

public final class Lifecycle {

    static final String EXTENSION = "com.adobe.module.lifecycle";

    private Lifecycle() {
    }

    public static void registerExtension() {
        MobileCore.registerExtension(EXTENSION);
    }
}
