/*
 * Runnable that, when run, calls AmsAgentURLViewHolder.d or e on the stored holder, picked by
 * mode. Nothing is passed other than the holder.
 */
package app.messaging.viewholder;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentURLViewHolder;

public final class AgentUrlRunnable implements Runnable {
    public final int mode;
    public final AmsAgentURLViewHolder holder;

    public AgentUrlRunnable(final AmsAgentURLViewHolder holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Only mode 0 calls d. Every other value calls e.
        switch (mode) {
            case 0:
                AmsAgentURLViewHolder.d(holder);
                break;
            default:
                AmsAgentURLViewHolder.e(holder);
                break;
        }
    }
}
