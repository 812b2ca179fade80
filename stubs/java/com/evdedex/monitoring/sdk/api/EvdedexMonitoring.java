// Stand-in for the messaging SDK's EvdedexMonitoring (not served here; its server can't be had): with no campaign server to ask, it answers every well-formed request with an engagement response that offers no engagement.
package com.evdedex.monitoring.sdk.api;

import android.content.Context;

import com.evdedex.monitoring.model.LPMonitoringIdentity;
import com.evdedex.monitoring.sdk.MonitoringParams;
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;
import com.evdedex.monitoring.sdk.responses.EngagementDetails;
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse;

import java.util.Collections;
import java.util.List;

public final class EvdedexMonitoring {

    private EvdedexMonitoring() {
    }

    public static void getEngagement(Context context, List<LPMonitoringIdentity> identities,
                                     MonitoringParams monitoringParams, EngagementCallback callback) {
        if (identities == null || identities.isEmpty()) {
            callback.onError(MonitoringErrorType.PARAMETERS_ERROR,
                    new IllegalArgumentException("At least one identity is needed to ask for an engagement"));
            return;
        }
        for (LPMonitoringIdentity identity : identities) {
            if (identity.getConsumerId() == null || identity.getConsumerId().isEmpty()) {
                callback.onError(MonitoringErrorType.PARAMETERS_ERROR,
                        new IllegalArgumentException("An identity has no consumer id"));
                return;
            }
        }
        if (monitoringParams == null) {
            callback.onError(MonitoringErrorType.PARAMETERS_ERROR,
                    new IllegalArgumentException("Monitoring params are missing"));
            return;
        }
        callback.onSuccess(new LPEngagementResponse(Collections.<EngagementDetails>emptyList(), null, null));
    }
}
