/*
 * Dispatches view clicks to one of three static SmartUsageController methods, passing the stored
 * controller and the clicked view.
 */
package app.smart.usage;

import android.view.View;

import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageController;

public final class SmartUsageClickHandler implements View.OnClickListener {

    public final SmartUsageController controller;
    public final int kind;

    public SmartUsageClickHandler(SmartUsageController smartUsageController, int i) {
        this.kind = i;
        this.controller = smartUsageController;
    }

    @Override
    public final void onClick(View view) {
        // 0 calls onNonSolarCurrentPeriodErrorClick and 1 calls onSolarCurrentPeriodErrorClick;
        // anything else, such as 2, calls onNavigationBackClick.
        switch (this.kind) {
            case 0:
                SmartUsageController.onNonSolarCurrentPeriodErrorClick(this.controller, view);
                break;
            case 1:
                SmartUsageController.onSolarCurrentPeriodErrorClick(this.controller, view);
                break;
            default:
                SmartUsageController.onNavigationBackClick(this.controller, view);
                break;
        }
    }
}
