/*
 * Forwards view clicks to one of seven static BatteryUsageController handlers, each given the
 * stored controller and the clicked view. The controller can attach one instance per view, each
 * with its own code. Codes 0 to 5 map in order to the first to sixth handlers.
 */
package app.usage.lookup;

import android.view.View;

import au.com.mitenor.aglenergydev.view.usage.battery.BatteryUsageController;

public final class BatteryUsageClickListener implements View.OnClickListener {
    // Selects which controller handler runs on click.
    public final int action;
    public final BatteryUsageController controller;

    public BatteryUsageClickListener(BatteryUsageController batteryUsageController, int i) {
        this.action = i;
        this.controller = batteryUsageController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                BatteryUsageController.onFirstViewClick(this.controller, view);
                return;
            case 1:
                BatteryUsageController.onSecondViewClick(this.controller, view);
                return;
            case 2:
                BatteryUsageController.onThirdViewClick(this.controller, view);
                return;
            case 3:
                BatteryUsageController.onFourthViewClick(this.controller, view);
                return;
            case 4:
                BatteryUsageController.onFifthViewClick(this.controller, view);
                return;
            case 5:
                BatteryUsageController.onSixthViewClick(this.controller, view);
                return;
            // Code 6 lands here, as does any code outside 0 to 5; a listener built with 9 still
            // calls onSeventhViewClick.
            default:
                BatteryUsageController.onSeventhViewClick(this.controller, view);
                return;
        }
    }
}
