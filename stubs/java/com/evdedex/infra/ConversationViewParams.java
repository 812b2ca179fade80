// Stand-in for the messaging SDK's ConversationViewParams (not served here; its server can't be had): the campaign and welcome message a conversation screen is built with.
package com.evdedex.infra;

import com.evdedex.infra.model.LPWelcomeMessage;

public class ConversationViewParams {

    private CampaignInfo campaignInfo;
    private LPWelcomeMessage lpWelcomeMessage;
    private LPConversationsHistoryStateToDisplay historyConversationsStateToDisplay;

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

    /** Which conversations the history shows; null means all of them. */
    public LPConversationsHistoryStateToDisplay getHistoryConversationsStateToDisplay() {
        return historyConversationsStateToDisplay;
    }

    public void setHistoryConversationsStateToDisplay(LPConversationsHistoryStateToDisplay historyConversationsStateToDisplay) {
        this.historyConversationsStateToDisplay = historyConversationsStateToDisplay;
    }
}
