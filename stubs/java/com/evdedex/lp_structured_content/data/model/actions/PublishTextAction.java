// Stand-in for the chat SDK's structured-content PublishTextAction: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.actions;

import android.content.Context;

import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishTextAction extends BaseAction {

    public PublishTextAction(JSONObject actionJson) {
        super(actionJson);
    }

    public String getText() {
        return mActionJson.optString("text");
    }

    public JSONArray getMetaData() {
        return mActionJson.optJSONArray("metadata");
    }

    @Override
    public SCActionClickListener getOnClickListener(Context context, String brandId) {
        return () -> {
        };
    }

    @Override
    public void accept(ElementVisitor visitor) {
    }
}
