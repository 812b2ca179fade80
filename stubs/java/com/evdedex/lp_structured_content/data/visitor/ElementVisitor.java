// Stand-in for the chat SDK's structured-content ElementVisitor: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.visitor;

import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.CarouselElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.LayoutElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement;

public interface ElementVisitor {
    void visit(TextElement textElement);

    void visit(ButtonElement buttonElement);

    void visit(ImageElement imageElement);

    void visit(MapElement mapElement);

    void visit(QuickRepliesElement quickRepliesElement);

    void visit(CarouselElement carouselElement);

    void visit(LayoutElement layoutElement);
}
