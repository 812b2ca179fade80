// Stand-in for the chat SDK's structured-content NoOpStructuredContentContainerOperations: does nothing, as its name says.
package com.evdedex.lp_structured_content.ui.visitor;

import android.widget.ImageView;

public class NoOpStructuredContentContainerOperations implements StructuredContentContainerOperations {

    @Override
    public void startImageLoading(ImageView view, String url) {
    }

    @Override
    public void onCarouselScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
