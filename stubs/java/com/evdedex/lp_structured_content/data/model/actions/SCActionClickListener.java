// Stand-in for the chat SDK's structured-content SCActionClickListener: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.actions;

public interface SCActionClickListener {
    void onClick();
}
