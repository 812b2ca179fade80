// Stand-in for the messaging SDK's ConversationViewParams (not served here; its server can't be had): the campaign and welcome message a conversation screen is built with.
package com.evdedex.infra;

import com.evdedex.infra.model.LPWelcomeMessage;

public class ConversationViewParams {

    private CampaignInfo campaignInfo;
    private LPWelcomeMessage lpWelcomeMessage;

    public ConversationViewParams() {
    }

    public CampaignInfo getCampaignInfo() {
        return campaignInfo;
    }

    public void setCampaignInfo(CampaignInfo campaignInfo) {
        this.campaignInfo = campaignInfo;
    }

    public LPWelcomeMessage getLpWelcomeMessage() {
        return lpWelcomeMessage;
    }

    public void setLpWelcomeMessage(LPWelcomeMessage lpWelcomeMessage) {
        this.lpWelcomeMessage = lpWelcomeMessage;
    }
}
