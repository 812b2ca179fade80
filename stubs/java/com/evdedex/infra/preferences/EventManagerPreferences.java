// Stand-in for the chat SDK's EventManagerPreferences (event-manager events waiting to be sent, per brand): only the members the bundled SDK files call; kept in memory.
package com.evdedex.infra.preferences;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EventManagerPreferences {

    private final Map<String, Set<String>> logs = new HashMap<>();

    public void init(Context context) {
    }

    public synchronized void addEventToLogPreferences(String event, String brandId) {
        Set<String> brandLogs = logs.get(brandId);
        if (brandLogs == null) {
            brandLogs = new LinkedHashSet<>();
            logs.put(brandId, brandLogs);
        }
        brandLogs.add(event);
    }

    public synchronized Set<String> fetchLogsFromPreferences(String brandId) {
        Set<String> brandLogs = logs.get(brandId);
        return brandLogs == null ? null : new LinkedHashSet<>(brandLogs);
    }

    public synchronized void clearLogsFromPreferences(String brandId) {
        logs.remove(brandId);
    }

    public synchronized void clearAll() {
        logs.clear();
    }
}
