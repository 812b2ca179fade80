/*
 * Binds a PeriodSummary.Smart to a click listener, so that a click passes the controller, that
 * period and the view to one of two static SmartUsageController methods.
 */
package app.smart.usage;

import android.view.View;

import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary;
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageController;

public final class SmartUsagePeriodClickHandler implements View.OnClickListener {

    public final SmartUsageController controller;
    public final int kind;
    /**
     * Captured once and reused on every click, so each click reports the same period object.
     */
    public final PeriodSummary.Smart period;

    public SmartUsagePeriodClickHandler(SmartUsageController smartUsageController, PeriodSummary.Smart smart, int i) {
        this.kind = i;
        this.controller = smartUsageController;
        this.period = smart;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 calls onNonSolarCurrentPeriodClick, and any other value calls
        // onSolarCurrentPeriodClick.
        switch (this.kind) {
            case 0:
                SmartUsageController.onNonSolarCurrentPeriodClick(this.controller, this.period, view);
                break;
            default:
                SmartUsageController.onSolarCurrentPeriodClick(this.controller, this.period, view);
                break;
        }
    }
}
