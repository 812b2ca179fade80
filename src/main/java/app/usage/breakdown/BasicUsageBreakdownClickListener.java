/*
 * Turns a view click into a call to one of two static BasicUsageBreakdownController handlers,
 * passing the stored controller and the clicked view. Code 0 runs onFirstViewClick, and any other
 * code, negative values included, runs onSecondViewClick. This lets one class serve two different
 * views of the same controller.
 */
package app.usage.breakdown;

import android.view.View;

import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownController;

public final class BasicUsageBreakdownClickListener implements View.OnClickListener {
    // Selects which controller handler runs on click.
    public final int action;
    public final BasicUsageBreakdownController controller;

    public BasicUsageBreakdownClickListener(BasicUsageBreakdownController basicUsageBreakdownController, int i) {
        this.action = i;
        this.controller = basicUsageBreakdownController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                BasicUsageBreakdownController.onFirstViewClick(this.controller, view);
                return;
            default:
                BasicUsageBreakdownController.onSecondViewClick(this.controller, view);
                return;
        }
    }
}
