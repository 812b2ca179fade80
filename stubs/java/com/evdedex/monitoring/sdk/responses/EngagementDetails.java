// Stand-in for the messaging SDK's engagement details (not served here; its server can't be had): one engagement offered in an LPEngagementResponse.
package com.evdedex.monitoring.sdk.responses;

public class EngagementDetails {

    private final String campaignId;
    private final String engagementId;
    private final String contextId;
    private final String connectorId;

    public EngagementDetails(String campaignId, String engagementId, String contextId, String connectorId) {
        this.campaignId = campaignId;
        this.engagementId = engagementId;
        this.contextId = contextId;
        this.connectorId = connectorId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getEngagementId() {
        return engagementId;
    }

    public String getContextId() {
        return contextId;
    }

    public String getConnectorId() {
        return connectorId;
    }
}
