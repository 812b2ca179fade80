/*
 * Routes a view click to one of four static handlers, chosen by the variant fixed at construction,
 * and passes along the stored action function and the clicked view.
 */
package app.callbacks;

import android.view.View;

import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogView;
import au.com.mitenor.aglenergydev.view.meterread.SingleRegisterFromCollectionReadController;
import au.com.mitenor.aglenergydev.view.meterread.SubmittableSingleRegisterReadController;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which click handler runs.
    public final int variant;
    /**
     * This class never calls the action itself; it goes unchanged to whichever handler the variant
     * picks.
     */
    public final Function0 action;

    public ActionClickListener(Function0 function0, int i) {
        this.variant = i;
        this.action = function0;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than 0, 1 or 2 falls to the default branch, so variant 3 and, say, 9
        // both run the first-action handler.
        switch (this.variant) {
            case 0:
                ErrorDialogView.onAlertDialogButtonClick(this.action, view);
                return;
            case 1:
                SingleRegisterFromCollectionReadController.onActionClick(this.action, view);
                return;
            case 2:
                SubmittableSingleRegisterReadController.onOptionsItemSelectedSecondAction(this.action, view);
                return;
            default:
                SubmittableSingleRegisterReadController.onOptionsItemSelectedFirstAction(this.action, view);
                return;
        }
    }
}
