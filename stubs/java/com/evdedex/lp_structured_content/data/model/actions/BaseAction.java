// Stand-in for the chat SDK's structured-content BaseAction (a click action parsed from its JSON): only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.actions;

import android.content.Context;

import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import org.json.JSONObject;

public abstract class BaseAction {

    protected final JSONObject mActionJson;

    public BaseAction(JSONObject actionJson) {
        mActionJson = actionJson == null ? new JSONObject() : actionJson;
    }

    public abstract SCActionClickListener getOnClickListener(Context context, String brandId);

    public abstract void accept(ElementVisitor visitor);
}
