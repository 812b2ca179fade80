// Stand-in for the chat SDK's Configuration (reads the SDK's configurable resources): only the members the bundled SDK files call.
package com.evdedex.infra.configuration;

import com.evdedex.infra.Infra;

public class Configuration {

    public static int getInteger(int resourceId) {
        return Infra.instance.getApplicationContext().getResources().getInteger(resourceId);
    }
}
