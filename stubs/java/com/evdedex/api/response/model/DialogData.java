// Stand-in for the chat SDK's DialogData (one dialog of a conversation): only the members the bundled SDK files call.
package com.evdedex.api.response.model;

import org.json.JSONObject;

public class DialogData extends MultiDialog {

    public final String dialogId;
    public final String appSessionId;

    public DialogData(JSONObject jsonObject, String appSessionId) {
        super(jsonObject);
        this.dialogId = jsonObject.optString("dialogId");
        this.appSessionId = appSessionId;
    }
}
