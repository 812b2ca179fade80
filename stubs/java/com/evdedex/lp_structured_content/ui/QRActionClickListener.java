// Stand-in for the chat SDK's structured-content QRActionClickListener: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.ui;

public interface QRActionClickListener {
    void onClick();
}
