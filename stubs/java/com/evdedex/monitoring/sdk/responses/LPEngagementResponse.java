// Stand-in for the messaging SDK's LPEngagementResponse (not served here; its server can't be had): the engagements offered to a visitor in a session.
package com.evdedex.monitoring.sdk.responses;

import java.util.List;

public class LPEngagementResponse {

    private final List<EngagementDetails> engagementDetailsList;
    private final String sessionId;
    private final String visitorId;

    public LPEngagementResponse(List<EngagementDetails> engagementDetailsList, String sessionId, String visitorId) {
        this.engagementDetailsList = engagementDetailsList;
        this.sessionId = sessionId;
        this.visitorId = visitorId;
    }

    public List<EngagementDetails> getEngagementDetailsList() {
        return engagementDetailsList;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVisitorId() {
        return visitorId;
    }
}
