/*
 * Handles long presses for an AmsEnterMessage or for one of four message view holders. Each
 * constructor stores its argument as the target and sets a kind from 0 to 4 that records the
 * target's type. onLongClick then uses that kind to cast the target back and forward the press to
 * the matching static method, and it returns that method's result.
 */
package app.messaging.enter;

import android.view.View;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentURLViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerURLViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;

public final class MessageLongClickHandler implements View.OnLongClickListener {

    /**
     * Typed Object so that one field can hold all five target types; only kind tells which type it
     * is.
     */
    public final Object target;
    /**
     * Set by the chosen constructor rather than passed in, so kind and target type always match
     * the cast below.
     */
    public final int kind;

    public MessageLongClickHandler(AmsEnterMessage amsEnterMessage) {
        this.kind = 0;
        this.target = amsEnterMessage;
    }

    public MessageLongClickHandler(AmsAgentURLViewHolder amsAgentURLViewHolder) {
        this.kind = 1;
        this.target = amsAgentURLViewHolder;
    }

    public MessageLongClickHandler(AmsAgentViewHolder amsAgentViewHolder) {
        this.kind = 2;
        this.target = amsAgentViewHolder;
    }

    public MessageLongClickHandler(AmsConsumerURLViewHolder amsConsumerURLViewHolder) {
        this.kind = 3;
        this.target = amsConsumerURLViewHolder;
    }

    public MessageLongClickHandler(AmsConsumerViewHolder amsConsumerViewHolder) {
        this.kind = 4;
        this.target = amsConsumerViewHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // The returned boolean tells Android whether the press was consumed; kind 4 reaches
        // AmsConsumerViewHolder.d through default.
        switch (this.kind) {
            case 0:
                return AmsEnterMessage.n((AmsEnterMessage) this.target, view);
            case 1:
                return AmsAgentURLViewHolder.g((AmsAgentURLViewHolder) this.target, view);
            case 2:
                return AmsAgentViewHolder.a((AmsAgentViewHolder) this.target, view);
            case 3:
                return AmsConsumerURLViewHolder.h((AmsConsumerURLViewHolder) this.target, view);
            default:
                return AmsConsumerViewHolder.d((AmsConsumerViewHolder) this.target, view);
        }
    }
}
