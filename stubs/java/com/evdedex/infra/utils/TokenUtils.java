// Stand-in for the chat SDK's infra TokenUtils (reads ids out of the consumer JWT): only the members the bundled SDK files call.
package com.evdedex.infra.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class TokenUtils {

    /** The JWT's subject, or null when the token can't be read. */
    public static String getConsumerUserId(String jwt) {
        JSONObject payload = payload(jwt);
        return payload == null ? null : payload.optString("sub", null);
    }

    /** The subject the token was first issued for; the same claim as getConsumerUserId here. */
    public static String getOriginalConsumerIdFromJWT(String jwt) {
        return getConsumerUserId(jwt);
    }

    private static JSONObject payload(String jwt) {
        if (jwt == null) {
            return null;
        }
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] data = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
