/*
 * Runnable that, when run, calls AmsConsumerURLViewHolder.j or g on the stored holder, picked by
 * mode. Nothing is passed other than the holder.
 */
package app.messaging.viewholder;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerURLViewHolder;

public final class ConsumerUrlRunnable implements Runnable {
    public final int mode;
    public final AmsConsumerURLViewHolder holder;

    public ConsumerUrlRunnable(final AmsConsumerURLViewHolder holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Only mode 0 calls j. Every other value calls g.
        switch (mode) {
            case 0:
                AmsConsumerURLViewHolder.j(holder);
                break;
            default:
                AmsConsumerURLViewHolder.g(holder);
                break;
        }
    }
}
