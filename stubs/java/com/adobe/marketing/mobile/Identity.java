// Stand-in for the Adobe Mobile SDK's Identity extension (not served here): keeps the identifiers synced with it and answers the Experience Cloud ID, made once per install and kept in the app's preferences.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Identity {

    static final String EXTENSION = "com.adobe.module.identity";
    private static final String PREFERENCES = "com.adobe.module.identity";
    private static final String ECID_KEY = "ADOBEMOBILE_PERSISTED_MID";
    private static final int ECID_DIGITS = 38;

    private static final Map<String, VisitorID> identifiers = new ConcurrentHashMap<>();
    private static String ecid;

    private Identity() {
    }

    public static void registerExtension() {
        MobileCore.registerExtension(EXTENSION);
    }

    /** Answers null while the Identity extension is not registered, as the SDK does. */
    public static void getExperienceCloudId(AdobeCallback<String> callback) {
        if (callback == null) return;
        callback.call(MobileCore.isRegistered(EXTENSION) ? experienceCloudId() : null);
    }

    /** Keeps the identifier under its type; an empty type or id is ignored. */
    public static void syncIdentifier(String identifierType, String identifier, VisitorID.AuthenticationState authenticationState) {
        if (identifierType == null || identifierType.isEmpty() || identifier == null || identifier.isEmpty()) return;
        identifiers.put(identifierType, new VisitorID(identifierType, identifier, authenticationState));
    }

    private static synchronized String experienceCloudId() {
        if (ecid != null) return ecid;
        Application application = MobileCore.getApplication();
        SharedPreferences preferences = application == null ? null
                : application.getSharedPreferences(PREFERENCES, Application.MODE_PRIVATE);
        String stored = preferences == null ? null : preferences.getString(ECID_KEY, null);
        if (stored == null) {
            // 38 decimal digits (126 random bits, zero-padded), like an ECID.
            String digits = new BigInteger(126, new SecureRandom()).toString();
            StringBuilder padded = new StringBuilder();
            for (int i = digits.length(); i < ECID_DIGITS; i++) padded.append('0');
            stored = padded.append(digits).toString();
            if (preferences != null) preferences.edit().putString(ECID_KEY, stored).apply();
        }
        ecid = stored;
        return ecid;
    }
}
