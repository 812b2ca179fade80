// Stand-in for the messaging SDK's LPWelcomeMessage (not served here; its server can't be had): the welcome message, how often it shows, and its quick replies.
package com.evdedex.infra.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LPWelcomeMessage {

    public enum MessageFrequency {
        EVERY_CONVERSATION
    }

    private final String welcomeMessage;
    private MessageFrequency messageFrequency;
    private List<MessageOption> messageOptions = Collections.emptyList();

    public LPWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public MessageFrequency getMessageFrequency() {
        return messageFrequency;
    }

    public void setMessageFrequency(MessageFrequency messageFrequency) {
        this.messageFrequency = messageFrequency;
    }

    public List<MessageOption> getMessageOptions() {
        return messageOptions;
    }

    public void setMessageOptions(List<MessageOption> messageOptions) {
        this.messageOptions = messageOptions == null
                ? Collections.<MessageOption>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(messageOptions));
    }
}
