// Stand-in for the chat SDK's SubscribeMessagingEventsRequest: only the members the bundled SDK files call.
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.infra.network.socket.BaseSocketRequest;

public class SubscribeMessagingEventsRequest extends BaseSocketRequest {

    private final String conversationId;
    private final String dialogId;
    private final int fromSequence;

    public SubscribeMessagingEventsRequest(String socketUrl, String conversationId, String dialogId, int fromSequence) {
        super(socketUrl);
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.fromSequence = fromSequence;
    }
}
