// Stand-in for the chat SDK's structured-content ButtonElement: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements.basic;

import com.evdedex.lp_structured_content.data.model.elements.ActionableElement;
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import org.json.JSONObject;

public class ButtonElement extends ActionableElement {

    public ButtonElement(JSONObject json) {
        super(json);
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getTooltip() {
        return mJson.has("tooltip") ? mJson.optString("tooltip") : null;
    }

    public ElementStyle getStyle() {
        return new ElementStyle(mJson.optJSONObject("style"));
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }
}
