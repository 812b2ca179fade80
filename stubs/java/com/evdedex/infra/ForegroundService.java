// Stand-in for the chat SDK's ForegroundService (which brand/target is on screen): only the members the bundled SDK files call.
// No SDK screen is shown here, so nothing is ever in the foreground.
package com.evdedex.infra;

public class ForegroundService {

    private static final ForegroundService INSTANCE = new ForegroundService();

    public static ForegroundService getInstance() {
        return INSTANCE;
    }

    public boolean isBrandForeground(String brandId) {
        return false;
    }

    public boolean isTargetForeground(String targetId) {
        return false;
    }
}
