// Stand-in for the chat SDK's AuthPreferences (cached consumer and unauthenticated token per brand): only the members the bundled SDK files call; kept in memory.
package com.evdedex.infra.preferences;

import android.content.Context;

import com.evdedex.infra.model.Consumer;

import java.util.HashMap;
import java.util.Map;

public class AuthPreferences {

    private static final AuthPreferences INSTANCE = new AuthPreferences();

    private final Map<String, String> unAuthTokens = new HashMap<>();
    private final Map<String, Consumer> consumers = new HashMap<>();

    public static AuthPreferences getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String getUnAuthToken(String brandId, String defaultValue) {
        String token = unAuthTokens.get(brandId);
        return token != null ? token : defaultValue;
    }

    public synchronized void setUnAuthToken(String brandId, String token) {
        unAuthTokens.put(brandId, token);
    }

    public synchronized Consumer getCachedConsumer(String brandId) {
        return consumers.get(brandId);
    }

    public synchronized void setCachedConsumer(String brandId, Consumer consumer) {
        if (consumer == null) {
            consumers.remove(brandId);
        } else {
            consumers.put(brandId, consumer);
        }
    }

    public synchronized void clearAll() {
        unAuthTokens.clear();
        consumers.clear();
    }
}
