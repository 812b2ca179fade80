// Stand-in for the chat SDK's Dialog: only the members the bundled SDK files call.
package com.evdedex.messaging.model;

public class Dialog {

    private final String conversationId;
    private final String dialogId;

    public Dialog(String conversationId, String dialogId) {
        this.conversationId = conversationId;
        this.dialogId = dialogId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getDialogId() {
        return dialogId;
    }
}
