// Stand-in for the Adobe Mobile SDK's UserProfile extension (not served here): registering it records it with the stand-in MobileCore; it keeps the user attributes it is handed.
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

public final class UserProfile {

    static final String EXTENSION = "com.adobe.module.userprofile";

    static final Map<String, Object> ATTRIBUTES = new HashMap<>();

    private UserProfile() {
    }

    public static void registerExtension() {
        MobileCore.registerExtension(EXTENSION);
    }

    public static void updateUserAttribute(String name, Object value) {
        synchronized (ATTRIBUTES) {
            ATTRIBUTES.put(name, value);
        }
    }
}
