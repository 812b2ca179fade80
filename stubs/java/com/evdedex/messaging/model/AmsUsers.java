// Stand-in for the chat SDK's AmsUsers (the users table): only the members the bundled SDK files call.
package com.evdedex.messaging.model;

import java.util.HashMap;
import java.util.Map;

public class AmsUsers {

    private final Map<String, String> consumerIds = new HashMap<>();

    /** Null until a consumer is known for the brand. */
    public synchronized String getConsumerId(String brandId) {
        return consumerIds.get(brandId);
    }
}
