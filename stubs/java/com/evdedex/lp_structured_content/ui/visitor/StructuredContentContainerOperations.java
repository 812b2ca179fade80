// Stand-in for the chat SDK's structured-content StructuredContentContainerOperations: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.ui.visitor;

import android.widget.ImageView;

public interface StructuredContentContainerOperations {
    void startImageLoading(ImageView view, String url);

    void onCarouselScrolled(int position, float positionOffset, int positionOffsetPixels);
}
