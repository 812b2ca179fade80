// Stand-in for the chat SDK's structured-content BaseElement: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements;

import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

public abstract class BaseElement {
    public abstract void accept(ElementVisitor visitor);
}
