// Stand-in for the chat SDK's Message (a chat message shown in a bubble): only the members the bundled SDK files call.
package com.evdedex.infra.model;

public class Message {

    private final String text;

    public Message(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
