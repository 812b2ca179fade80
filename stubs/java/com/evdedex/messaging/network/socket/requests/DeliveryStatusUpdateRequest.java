// Stand-in for the chat SDK's DeliveryStatusUpdateRequest: only the members the bundled SDK files call.
package com.evdedex.messaging.network.socket.requests;

import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.network.socket.BaseSocketRequest;

import java.util.List;

public class DeliveryStatusUpdateRequest extends BaseSocketRequest {

    private final String dialogId;
    private final String conversationId;
    private final DeliveryStatus status;
    private final List<Integer> sequenceList;
    private DeliveryStatusUpdateInfo info;

    public DeliveryStatusUpdateRequest(String socketUrl, String dialogId, String conversationId, DeliveryStatus status,
                                       List<Integer> sequenceList) {
        super(socketUrl);
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.status = status;
        this.sequenceList = sequenceList;
    }

    public void setInfo(DeliveryStatusUpdateInfo info) {
        this.info = info;
    }
}
