// Stand-in for the chat SDK's UniqueID: only the members the bundled SDK files call.
package com.evdedex.infra.utils;

import java.util.UUID;

public class UniqueID {

    public static String createUniqueMessageEventId() {
        return UUID.randomUUID().toString();
    }
}
