/*
 * Forwards a click to SelfPoweredDetailsController, passing the stored controller and the clicked
 * view. Code 0 runs onFirstViewClick and any other code runs onSecondViewClick. The controller
 * stays referenced for as long as a view keeps this listener.
 */
package app.usage.lookup;

import android.view.View;

import au.com.mitenor.aglenergydev.view.usage.battery.SelfPoweredDetailsController;

public final class SelfPoweredDetailsClickListener implements View.OnClickListener {
    // Selects which controller handler runs on click.
    public final int action;
    public final SelfPoweredDetailsController controller;

    public SelfPoweredDetailsClickListener(SelfPoweredDetailsController selfPoweredDetailsController, int i) {
        this.action = i;
        this.controller = selfPoweredDetailsController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SelfPoweredDetailsController.onFirstViewClick(this.controller, view);
                return;
            default:
                SelfPoweredDetailsController.onSecondViewClick(this.controller, view);
                return;
        }
    }
}
