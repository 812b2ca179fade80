/*
 * Click listener that passes the clicked view and the stored controller to one of two static
 * TelcoServiceHubController handlers, chosen by the int given at construction.
 */
package ui.telco;

import android.view.View;

import au.com.mitenor.aglenergydev.view.servicehub.telco.TelcoServiceHubController;

public final class TelcoServiceHubClickListener implements View.OnClickListener {
    // selects which handler the click is forwarded to
    public final int variant;
    public final TelcoServiceHubController controller;

    public TelcoServiceHubClickListener(TelcoServiceHubController telcoServiceHubController, int i) {
        this.variant = i;
        this.controller = telcoServiceHubController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                TelcoServiceHubController.onMobileUsageRetryContainerClick(this.controller, view);
                return;
            // Any variant other than 0, for example 1 or -1, routes to the error card handler.
            default:
                TelcoServiceHubController.onMobileUsageErrorCardClick(this.controller, view);
                return;
        }
    }
}
