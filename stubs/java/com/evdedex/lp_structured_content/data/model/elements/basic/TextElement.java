// Stand-in for the chat SDK's structured-content TextElement: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements.basic;

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement;
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import org.json.JSONObject;

public class TextElement extends SimpleElement {

    public TextElement(JSONObject json) {
        super(json);
    }

    public String getText() {
        return mJson.optString("text");
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }
}
