/*
 * MenuItem.OnMenuItemClickListener that sends a menu tap to one of three static
 * MessagingContextualSimpleMenuBehavior handlers. The FileMessage constructor takes its mode from
 * the caller, while the String constructor always uses mode 2. onMenuItemClick casts the payload
 * back and returns the handler's result.
 */
package app.messaging.contextual;

import android.view.MenuItem;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.MessagingContextualSimpleMenuBehavior;
import com.evdedex.messaging.model.FileMessage;

public final class ContextualMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final int mode;
    public final MessagingContextualSimpleMenuBehavior behavior;
    /**
     * Holds either a FileMessage or a String, which is why it is typed as Object. The type must
     * agree with mode for the cast in onMenuItemClick to succeed.
     */
    public final Object payload;

    /**
     * The caller must pass mode 0 or 1. Any other value reaches the default branch, which casts
     * the FileMessage payload to String.
     */
    public ContextualMenuItemClickListener(final MessagingContextualSimpleMenuBehavior behavior, final FileMessage payload, final int mode) {
        this.mode = mode;
        this.behavior = behavior;
        this.payload = payload;
    }

    public ContextualMenuItemClickListener(final MessagingContextualSimpleMenuBehavior behavior, final String payload) {
        this.mode = 2;
        this.behavior = behavior;
        this.payload = payload;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        // The boolean returned follows MenuItem's contract: true means the tap was handled.
        switch (mode) {
            case 0:
                return MessagingContextualSimpleMenuBehavior.e(behavior, (FileMessage) payload, item);
            case 1:
                return MessagingContextualSimpleMenuBehavior.d(behavior, (FileMessage) payload, item);
            default:
                return MessagingContextualSimpleMenuBehavior.b(behavior, (String) payload, item);
        }
    }
}
