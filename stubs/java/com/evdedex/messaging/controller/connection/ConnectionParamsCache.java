// Stand-in for the chat SDK's ConnectionParamsCache (a brand's CSDS service domains): only the members the bundled SDK files call; kept in memory.
package com.evdedex.messaging.controller.connection;

import java.util.HashMap;
import java.util.Map;

public class ConnectionParamsCache implements IConnectionParamsCache {

    private final String brandId;
    private final Map<String, String> csdsDomains = new HashMap<>();
    private boolean autoMessagesFeatureEnabled;

    public ConnectionParamsCache(String brandId) {
        this.brandId = brandId;
    }

    @Override
    public synchronized String getServiceDomain(String service) {
        return csdsDomains.get(service);
    }

    @Override
    public boolean isAutoMessagesFeatureEnabled() {
        return autoMessagesFeatureEnabled;
    }

    @Override
    public synchronized boolean isCsdsFilled() {
        return !csdsDomains.isEmpty();
    }

    @Override
    public synchronized boolean updateCsdsDomains(HashMap<String, String> domains) {
        if (domains == null || domains.equals(csdsDomains)) {
            return false;
        }
        boolean changed = !csdsDomains.isEmpty();
        csdsDomains.clear();
        csdsDomains.putAll(domains);
        return changed;
    }
}
