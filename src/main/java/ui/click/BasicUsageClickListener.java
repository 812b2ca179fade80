/*
 * Forwards a view click to one of two BasicUsageController handlers, passing the stored controller
 * and the clicked view. kind, set by the caller, picks which handler runs.
 */
package ui.click;

import android.view.View;

import au.com.mitenor.aglenergydev.view.usage.basic.BasicUsageController;

public final class BasicUsageClickListener implements View.OnClickListener {

    public final int kind;
    public final BasicUsageController controller;

    public BasicUsageClickListener(final BasicUsageController controller, final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(final View it) {
        switch (kind) {
            case 0:
                BasicUsageController.onPrimaryClick(controller, it);
                break;
            // Kind 0 takes the primary path; every other kind, not only 1, takes the secondary
            // one.
            default:
                BasicUsageController.onSecondaryClick(controller, it);
        }
    }
}
