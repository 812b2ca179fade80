/*
 * View.OnClickListener for a message row. It captures the behavior, the adapter position, the view
 * holder and the FileMessage at creation time. On a click it hands them to
 * MessagingContextualActionModeBehavior.d or c, picked by mode.
 */
package app.messaging.contextual;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.MessagingContextualActionModeBehavior;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.messaging.model.FileMessage;

public final class ContextualActionClickListener implements View.OnClickListener {
    public final int mode;
    public final FileMessage message;
    public final BaseViewHolder holder;
    /**
     * Fixed at construction, so it is the position when the listener was made, not the holder's
     * current position.
     */
    public final int position;
    public final MessagingContextualActionModeBehavior behavior;

    public ContextualActionClickListener(MessagingContextualActionModeBehavior behavior, int position, BaseViewHolder holder, FileMessage message, int mode) {
        this.mode = mode;
        this.behavior = behavior;
        this.position = position;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 calls d. Every other value calls c. The clicked view is appended as the last
        // argument.
        switch (mode) {
            case 0:
                MessagingContextualActionModeBehavior.d(behavior, position, holder, message, view);
                break;
            default:
                MessagingContextualActionModeBehavior.c(behavior, position, holder, message, view);
                break;
        }
    }
}
