// Stand-in for the chat SDK's structured-content NavigateAction: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.actions;

import android.content.Context;

import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import org.json.JSONObject;

public class NavigateAction extends BaseAction {

    public NavigateAction(JSONObject actionJson) {
        super(actionJson);
    }

    public double getLatitude() {
        return mActionJson.optDouble("la");
    }

    public double getLongitude() {
        return mActionJson.optDouble("lo");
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
