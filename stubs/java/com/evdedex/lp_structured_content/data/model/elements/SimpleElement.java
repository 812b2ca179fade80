// Stand-in for the chat SDK's structured-content SimpleElement (an element parsed from its JSON): only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements;

import org.json.JSONObject;

public abstract class SimpleElement extends BaseElement {

    protected final JSONObject mJson;

    protected SimpleElement(JSONObject json) {
        mJson = json == null ? new JSONObject() : json;
    }
}
