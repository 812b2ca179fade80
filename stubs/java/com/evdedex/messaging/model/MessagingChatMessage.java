// Stand-in for the chat SDK's MessagingChatMessage: only the members the bundled SDK files call.
package com.evdedex.messaging.model;

public class MessagingChatMessage {

    public enum MessageState {
        QUEUED
    }
}
