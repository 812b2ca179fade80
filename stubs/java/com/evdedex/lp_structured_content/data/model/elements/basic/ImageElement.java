// Stand-in for the chat SDK's structured-content ImageElement: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements.basic;

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement;
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import org.json.JSONObject;

public class ImageElement extends SimpleElement {

    public ImageElement(JSONObject json) {
        super(json);
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }
}
