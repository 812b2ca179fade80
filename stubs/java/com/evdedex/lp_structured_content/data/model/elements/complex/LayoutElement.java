// Stand-in for the chat SDK's structured-content LayoutElement: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements.complex;

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement;
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

import com.evdedex.lp_structured_content.data.parsers.ElementParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LayoutElement extends SimpleElement {

    public LayoutElement(JSONObject json) {
        super(json);
    }

    /** The child elements that parse. */
    public List<SimpleElement> getElements() {
        List<SimpleElement> elements = new ArrayList<>();
        JSONArray array = mJson.optJSONArray("elements");
        for (int i = 0; array != null && i < array.length(); i++) {
            SimpleElement element = ElementParser.Companion.parse(array.optJSONObject(i));
            if (element != null) {
                elements.add(element);
            }
        }
        return elements;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }
}
