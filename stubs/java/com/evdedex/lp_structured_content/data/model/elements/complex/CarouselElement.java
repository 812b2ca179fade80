// Stand-in for the chat SDK's structured-content CarouselElement: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements.complex;

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement;
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import org.json.JSONObject;

public class CarouselElement extends SimpleElement {

    public CarouselElement(JSONObject json) {
        super(json);
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }
}
