// Stand-in for the messaging SDK's CampaignInfo (not served here; its server can't be had): the campaign and engagement a conversation is opened for.
package com.evdedex.infra;

public class CampaignInfo {

    private final Long campaignId;
    private final Long engagementId;
    private final String contextId;
    private final String connectorId;
    private final String sessionId;
    private final String visitorId;

    public CampaignInfo(Long campaignId, Long engagementId, String contextId, String connectorId, String sessionId,
                        String visitorId) {
        this.campaignId = campaignId;
        this.engagementId = engagementId;
        this.contextId = contextId;
        this.connectorId = connectorId;
        this.sessionId = sessionId;
        this.visitorId = visitorId;
    }

    public Long getCampaignId() {
        return campaignId;
    }

    public Long getEngagementId() {
        return engagementId;
    }

    public String getContextId() {
        return contextId;
    }

    public String getConnectorId() {
        return connectorId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVisitorId() {
        return visitorId;
    }
}
