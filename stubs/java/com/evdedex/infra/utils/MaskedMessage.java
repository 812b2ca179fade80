// Stand-in for the chat SDK's MaskedMessage (a message's text as typed and as shown with sensitive data masked): only what the bundled SDK files use.
package com.evdedex.infra.utils;

public class MaskedMessage {

    private final String rawMessage;
    private final String maskedMessage;

    public MaskedMessage(String rawMessage, String maskedMessage) {
        this.rawMessage = rawMessage;
        this.maskedMessage = maskedMessage;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public String getMaskedMessage() {
        return maskedMessage;
    }
}
