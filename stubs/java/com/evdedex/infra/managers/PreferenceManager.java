// Stand-in for the chat SDK's PreferenceManager (per-brand key/value settings): only the members the bundled SDK files call; kept in memory.
package com.evdedex.infra.managers;

import java.util.HashMap;
import java.util.Map;

public class PreferenceManager {

    private static final PreferenceManager INSTANCE = new PreferenceManager();

    private final Map<String, Object> values = new HashMap<>();

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    private static String key(String key, String brandId) {
        return brandId + "/" + key;
    }

    public synchronized String getStringValue(String key, String brandId, String defaultValue) {
        Object value = values.get(key(key, brandId));
        return value instanceof String ? (String) value : defaultValue;
    }

    public synchronized void setStringValue(String key, String brandId, String value) {
        values.put(key(key, brandId), value);
    }

    public synchronized boolean getBooleanValue(String key, String brandId, boolean defaultValue) {
        Object value = values.get(key(key, brandId));
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public synchronized void setBooleanValue(String key, String brandId, boolean value) {
        values.put(key(key, brandId), value);
    }

    public synchronized void remove(String key, String brandId) {
        values.remove(key(key, brandId));
    }
}
