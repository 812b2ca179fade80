/*
 * View.OnClickListener that forwards the clicked view and the stored AmsAgentURLViewHolder to that
 * holder's static h or f method, picked by mode.
 */
package app.messaging.viewholder;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentURLViewHolder;

public final class AgentUrlClickListener implements View.OnClickListener {
    public final int mode;
    public final AmsAgentURLViewHolder holder;

    public AgentUrlClickListener(final AmsAgentURLViewHolder holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        // Only mode 0 calls h. Every other value, including negatives, calls f.
        switch (mode) {
            case 0:
                AmsAgentURLViewHolder.h(holder, view);
                break;
            default:
                AmsAgentURLViewHolder.f(holder, view);
                break;
        }
    }
}
