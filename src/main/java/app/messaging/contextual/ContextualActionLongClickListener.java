/*
 * View.OnLongClickListener for a message row. It captures the behavior, the position, the holder
 * and the FileMessage at creation time, and on a long press hands them to
 * MessagingContextualActionModeBehavior.a or b, picked by mode.
 */
package app.messaging.contextual;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.MessagingContextualActionModeBehavior;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.messaging.model.FileMessage;

public final class ContextualActionLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final BaseViewHolder holder;
    public final MessagingContextualActionModeBehavior behavior;
    public final FileMessage message;
    /**
     * Stored at construction and never updated, so it does not follow later changes to the row's
     * position.
     */
    public final int position;

    public ContextualActionLongClickListener(MessagingContextualActionModeBehavior behavior, int position, BaseViewHolder holder, FileMessage message, int mode) {
        this.mode = mode;
        this.behavior = behavior;
        this.position = position;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final boolean onLongClick(final View view) {
        // Mode 0 calls a and any other value calls b. Their boolean is returned unchanged, and
        // true tells the view that the long press was handled.
        switch (mode) {
            case 0:
                return MessagingContextualActionModeBehavior.a(behavior, position, holder, message, view);
            default:
                return MessagingContextualActionModeBehavior.b(behavior, position, holder, message, view);
        }
    }
}
