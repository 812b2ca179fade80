// Stand-in for the Adobe Mobile SDK's Signal extension (not served here): registering it records it with the stand-in MobileCore.
package com.adobe.marketing.mobile;

public final class Signal {

    static final String EXTENSION = "com.adobe.module.signal";

    private Signal() {
    }

    public static void registerExtension() {
        MobileCore.registerExtension(EXTENSION);
    }
}
