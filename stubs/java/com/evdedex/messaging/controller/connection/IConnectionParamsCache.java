// Stand-in for the chat SDK's IConnectionParamsCache: only the members the bundled SDK files call.
package com.evdedex.messaging.controller.connection;

import java.util.HashMap;

public interface IConnectionParamsCache {
    String getServiceDomain(String service);

    boolean isAutoMessagesFeatureEnabled();

    boolean isCsdsFilled();

    /** True when a domain changed. */
    boolean updateCsdsDomains(HashMap<String, String> domains);
}
