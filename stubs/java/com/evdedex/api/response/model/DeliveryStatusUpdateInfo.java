// Stand-in for the chat SDK's DeliveryStatusUpdateInfo (extra data sent with a delivery status): only what the bundled SDK files use.
package com.evdedex.api.response.model;

import org.json.JSONObject;

public class DeliveryStatusUpdateInfo {

    private final JSONObject info;

    public DeliveryStatusUpdateInfo(JSONObject info) {
        this.info = info;
    }

    public JSONObject getInfo() {
        return info;
    }
}
