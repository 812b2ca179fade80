/*
 * DialogInterface click listener bound to a MultiMeterMultiRegisterReadController. It forwards the
 * dialog and the pressed button to either the reject or the confirm submission handler, depending
 * on the action code given at construction.
 */
package ui.actions;

import android.content.DialogInterface;

import au.com.mitenor.aglenergydev.view.meterread.MultiMeterMultiRegisterReadController;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MultiMeterMultiRegisterReadController controller;

    public DialogActionListener(MultiMeterMultiRegisterReadController multiMeterMultiRegisterReadController, int action) {
        this.action = action;
        this.controller = multiMeterMultiRegisterReadController;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        MultiMeterMultiRegisterReadController multiMeterMultiRegisterReadController = this.controller;
        // Only 0 selects reject; any other action value, not just 1, selects confirm. The dialog
        // and the which button index are passed through unchanged.
        switch (action) {
            case 0:
                MultiMeterMultiRegisterReadController.onRejectSubmissionClicked(multiMeterMultiRegisterReadController, dialogInterface, which);
                return;
            default:
                MultiMeterMultiRegisterReadController.onConfirmSubmissionClicked(multiMeterMultiRegisterReadController, dialogInterface, which);
                return;
        }
    }
}
