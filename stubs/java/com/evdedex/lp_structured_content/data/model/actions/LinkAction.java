// Stand-in for the chat SDK's structured-content LinkAction: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.actions;

import android.content.Context;

import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import org.json.JSONObject;

public class LinkAction extends BaseAction {

    public LinkAction(JSONObject actionJson) {
        super(actionJson);
    }

    public String getUri() {
        return mActionJson.optString("uri");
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
