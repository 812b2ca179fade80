// Stand-in for the chat SDK's CobrowseDialogData (a co-browse dialog): only the members the bundled SDK files call.
package com.evdedex.api.response.model;

import org.json.JSONObject;

public class CobrowseDialogData extends DialogData {

    public CobrowseDialogData(JSONObject jsonObject, String appSessionId) {
        super(jsonObject, appSessionId);
    }
}
