/*
 * Runnable that passes its AmsDialogs and a string id to one of two static AmsDialogs methods,
 * with p for variant 0.
 */
package app.messaging.tasks2;

import com.evdedex.messaging.model.AmsDialogs;

public final class DialogStateRunnable implements Runnable {
    // selects which action is run
    public final int variant;
    public final AmsDialogs dialogs;
    public final String id;

    public DialogStateRunnable(AmsDialogs amsDialogs, String str, int i) {
        this.variant = i;
        this.dialogs = amsDialogs;
        this.id = str;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                AmsDialogs.p(this.dialogs, this.id);
                return;
            default:
                // Every non-zero variant, negative ones included, ends up calling b.
                AmsDialogs.b(this.dialogs, this.id);
                return;
        }
    }
}
