/*
 * Runnable that passes its AmsDialogs and Dialog to one of two static AmsDialogs methods when run,
 * with variant 0 picking o.
 */
package app.messaging.tasks2;

import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.Dialog;

public final class DialogRunnable implements Runnable {
    // selects which action is run
    public final int variant;
    public final AmsDialogs dialogs;
    public final Dialog dialog;

    public DialogRunnable(AmsDialogs amsDialogs, Dialog dialog, int i) {
        this.variant = i;
        this.dialogs = amsDialogs;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                AmsDialogs.o(this.dialogs, this.dialog);
                return;
            default:
                // Any variant other than 0, such as 1 or 9, runs m.
                AmsDialogs.m(this.dialogs, this.dialog);
                return;
        }
    }
}
