// Stand-in for the chat SDK's structured-content CustomViewPageOperation: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.ui.viewpager;

import android.widget.ImageView;

public interface CustomViewPageOperation {
    void loadImage(ImageView view, String resource);
}
