// Stand-in for the messaging SDK's EvdedexMonitoring (not served here; its server can't be had): with no campaign server to ask, it answers a well-formed request with one engagement of the campaign that the request's entry point names (its ids fixed by the entry point), in a new session, for a visitor fixed by the first consumer id; a request naming no entry point is offered none.
package com.evdedex.monitoring.sdk.api;

import android.content.Context;

import com.evdedex.monitoring.model.LPMonitoringIdentity;
import com.evdedex.monitoring.sdk.MonitoringParams;
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;
import com.evdedex.monitoring.sdk.responses.EngagementDetails;
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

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
        String entryPoint = monitoringParams.getEntryPoints() == null ? "" : monitoringParams.getEntryPoints().optString(0, "");
        if (entryPoint.isEmpty()) {
            callback.onSuccess(new LPEngagementResponse(Collections.<EngagementDetails>emptyList(), null, null));
            return;
        }
        long campaignId = entryPoint.hashCode() & 0x7fffffffL;
        EngagementDetails engagement = new EngagementDetails(String.valueOf(campaignId), String.valueOf(campaignId * 10 + 1),
                "1", "standins-connector");
        String visitorId = UUID.nameUUIDFromBytes(identities.get(0).getConsumerId().getBytes(StandardCharsets.UTF_8)).toString();
        callback.onSuccess(new LPEngagementResponse(Collections.singletonList(engagement), UUID.randomUUID().toString(), visitorId));
    }
}
