// Stand-in for the Adobe Mobile SDK's Analytics extension (not served here): registering it records it with the stand-in MobileCore.
package com.adobe.marketing.mobile;

public final class Analytics {

    static final String EXTENSION = "com.adobe.module.analytics";

    private Analytics() {
    }

    public static void registerExtension() {
        MobileCore.registerExtension(EXTENSION);
    }
}
