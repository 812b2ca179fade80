/*
 * Forwards view clicks to one of fifteen static GranularEnergyUsageController handlers, passing
 * the stored controller and the clicked view. The code fixed at construction picks the handler by
 * position: 0 calls onFirstViewClick, 1 calls onSecondViewClick, and so on up to 13 for
 * onFourteenthViewClick. Any other code reaches onFifteenthViewClick, so 14 and 20 both run the
 * last handler.
 */
package app.usage.lookup;

import android.view.View;

import au.com.mitenor.aglenergydev.view.usage.battery.GranularEnergyUsageController;

public final class GranularEnergyUsageClickListener implements View.OnClickListener {
    // Selects which controller handler runs on click.
    public final int action;
    /**
     * Every case passes this same controller on, so one controller can stand behind many listeners
     * that differ only in code.
     */
    public final GranularEnergyUsageController controller;

    public GranularEnergyUsageClickListener(GranularEnergyUsageController granularEnergyUsageController, int i) {
        this.action = i;
        this.controller = granularEnergyUsageController;
    }

    @Override
    public final void onClick(View view) {
        // Each case label is the handler's ordinal minus one; code 7, for example, runs
        // onEighthViewClick.
        switch (this.action) {
            case 0:
                GranularEnergyUsageController.onFirstViewClick(this.controller, view);
                return;
            case 1:
                GranularEnergyUsageController.onSecondViewClick(this.controller, view);
                return;
            case 2:
                GranularEnergyUsageController.onThirdViewClick(this.controller, view);
                return;
            case 3:
                GranularEnergyUsageController.onFourthViewClick(this.controller, view);
                return;
            case 4:
                GranularEnergyUsageController.onFifthViewClick(this.controller, view);
                return;
            case 5:
                GranularEnergyUsageController.onSixthViewClick(this.controller, view);
                return;
            case 6:
                GranularEnergyUsageController.onSeventhViewClick(this.controller, view);
                return;
            case 7:
                GranularEnergyUsageController.onEighthViewClick(this.controller, view);
                return;
            case 8:
                GranularEnergyUsageController.onNinthViewClick(this.controller, view);
                return;
            case 9:
                GranularEnergyUsageController.onTenthViewClick(this.controller, view);
                return;
            case 10:
                GranularEnergyUsageController.onEleventhViewClick(this.controller, view);
                return;
            case 11:
                GranularEnergyUsageController.onTwelfthViewClick(this.controller, view);
                return;
            case 12:
                GranularEnergyUsageController.onThirteenthViewClick(this.controller, view);
                return;
            case 13:
                GranularEnergyUsageController.onFourteenthViewClick(this.controller, view);
                return;
            // Default covers 14 and every other unmatched code, negatives included.
            default:
                GranularEnergyUsageController.onFifteenthViewClick(this.controller, view);
                return;
        }
    }
}
