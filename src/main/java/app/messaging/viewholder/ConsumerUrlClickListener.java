/*
 * View.OnClickListener that forwards the clicked view and the stored AmsConsumerURLViewHolder to
 * that holder's static i or f method, picked by mode.
 */
package app.messaging.viewholder;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerURLViewHolder;

public final class ConsumerUrlClickListener implements View.OnClickListener {
    public final int mode;
    public final AmsConsumerURLViewHolder holder;

    public ConsumerUrlClickListener(final AmsConsumerURLViewHolder holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        // Only mode 0 calls i. Every other value, including negatives, calls f.
        switch (mode) {
            case 0:
                AmsConsumerURLViewHolder.i(holder, view);
                break;
            default:
                AmsConsumerURLViewHolder.f(holder, view);
                break;
        }
    }
}
