// Stand-in for the messaging SDK's EngagementCallback (not served here; its server can't be had): answers EvdedexMonitoring.getEngagement.
package com.evdedex.monitoring.sdk.callbacks;

import com.evdedex.monitoring.sdk.responses.LPEngagementResponse;

public interface EngagementCallback {
    void onSuccess(LPEngagementResponse response);

    void onError(MonitoringErrorType errorType, Exception exception);
}
