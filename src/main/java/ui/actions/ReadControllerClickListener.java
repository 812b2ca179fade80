/*
 * View click listener bound to a MultiMeterMultiRegisterReadController. It sends the clicked view
 * to onCancelClicked or onSubmitClicked, depending on the action code fixed at construction.
 */
package ui.actions;

import android.view.View;

import au.com.mitenor.aglenergydev.view.meterread.MultiMeterMultiRegisterReadController;

public final class ReadControllerClickListener implements View.OnClickListener {
    public final int action;
    public final MultiMeterMultiRegisterReadController controller;

    public ReadControllerClickListener(MultiMeterMultiRegisterReadController multiMeterMultiRegisterReadController, int action) {
        this.action = action;
        this.controller = multiMeterMultiRegisterReadController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        MultiMeterMultiRegisterReadController multiMeterMultiRegisterReadController = this.controller;
        // Action 0 means cancel. Every other value, including negatives, means submit, so an
        // unexpected code leads to submit rather than an error.
        switch (action) {
            case 0:
                MultiMeterMultiRegisterReadController.onCancelClicked(multiMeterMultiRegisterReadController, view);
                return;
            default:
                MultiMeterMultiRegisterReadController.onSubmitClicked(multiMeterMultiRegisterReadController, view);
                return;
        }
    }
}
