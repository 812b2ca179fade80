// Stand-in for the messaging SDK's MessageOption (not served here; its server can't be had): a quick reply offered under the welcome message.
package com.evdedex.infra.model;

public class MessageOption {

    private final String displayText;
    private final String value;

    public MessageOption(String displayText, String value) {
        this.displayText = displayText;
        this.value = value;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getValue() {
        return value;
    }
}
