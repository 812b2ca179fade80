/*
 * Click handler for the state-of-charge details controller: kind 0 calls onInfoClick and any other
 * kind calls onCloseClick, each given the controller and the clicked view.
 */
package app.ui.callbacks;

import android.view.View;

import au.com.mitenor.aglenergydev.view.battery.StateOfChargeDetailsController;

public final class StateOfChargeClickListener implements View.OnClickListener {
    public final int kind;
    public final StateOfChargeDetailsController controller;

    public StateOfChargeClickListener(StateOfChargeDetailsController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            StateOfChargeDetailsController.onCloseClick(this.controller, view);
        } else {
            StateOfChargeDetailsController.onInfoClick(this.controller, view);
        }
    }
}
