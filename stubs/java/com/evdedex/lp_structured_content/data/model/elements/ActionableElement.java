// Stand-in for the chat SDK's structured-content ActionableElement (an element that can be clicked): only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements;

import com.evdedex.lp_structured_content.data.model.actions.BaseAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionableElement extends SimpleElement {

    private final List<BaseAction> actions = new ArrayList<>();

    protected ActionableElement(JSONObject json) {
        super(json);
    }

    /** The click actions; this stand-in reads none from the JSON. */
    public List<BaseAction> getActions() {
        return actions;
    }

    public JSONArray getMetadata() {
        return mJson.optJSONArray("metadata");
    }
}
