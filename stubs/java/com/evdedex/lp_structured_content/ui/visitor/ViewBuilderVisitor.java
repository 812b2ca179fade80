// Stand-in for the chat SDK's structured-content ViewBuilderVisitor (builds the views of an element): only the members the bundled SDK files call.
// Text, buttons and layouts become views; other elements are left out.
package com.evdedex.lp_structured_content.ui.visitor;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.CarouselElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.LayoutElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement;
import com.evdedex.lp_structured_content.ui.OnSCActionClickListener;
import com.evdedex.lp_structured_content.ui.viewpager.CustomViewPageOperation;

public class ViewBuilderVisitor extends BaseViewBuilderVisitor {

    private final LinearLayout viewGroup;
    private CustomViewPageOperation customViewPageOperation;

    public ViewBuilderVisitor(Context context, OnSCActionClickListener globalListener,
                              StructuredContentContainerOperations structuredContentContainerOperations,
                              StructuredContentContainerUpdates structuredContentContainerUpdates) {
        super(context, globalListener, structuredContentContainerOperations, structuredContentContainerUpdates);
        viewGroup = new LinearLayout(context);
        viewGroup.setOrientation(LinearLayout.VERTICAL);
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setCustomViewPageOperation(CustomViewPageOperation customViewPageOperation) {
        this.customViewPageOperation = customViewPageOperation;
    }

    @Override
    public void visit(TextElement textElement) {
        TextView textView = new TextView(mContext);
        textView.setText(textElement.getText());
        viewGroup.addView(textView);
    }

    @Override
    public void visit(ButtonElement buttonElement) {
        Button button = new Button(mContext);
        button.setText(buttonElement.getTitle());
        setElementClickListener(buttonElement, button);
        viewGroup.addView(button);
    }

    @Override
    public void visit(LayoutElement layoutElement) {
        for (SimpleElement element : layoutElement.getElements()) {
            element.accept(this);
        }
    }

    @Override
    public void visit(ImageElement imageElement) {
    }

    @Override
    public void visit(MapElement mapElement) {
    }

    @Override
    public void visit(QuickRepliesElement quickRepliesElement) {
    }

    @Override
    public void visit(CarouselElement carouselElement) {
    }
}
