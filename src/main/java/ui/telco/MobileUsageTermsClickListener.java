/*
 * Click listener that passes the clicked view and the stored dialog to one of two static
 * MobileUsageTermsConditionsDialog handlers, picked by the int given at construction.
 */
package ui.telco;

import android.view.View;

import au.com.mitenor.aglenergydev.view.servicehub.telco.MobileUsageTermsConditionsDialog;

public final class MobileUsageTermsClickListener implements View.OnClickListener {
    // selects which handler the click is forwarded to
    public final int variant;
    public final MobileUsageTermsConditionsDialog dialog;

    public MobileUsageTermsClickListener(MobileUsageTermsConditionsDialog mobileUsageTermsConditionsDialog, int i) {
        this.variant = i;
        this.dialog = mobileUsageTermsConditionsDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                MobileUsageTermsConditionsDialog.onCloseButtonClicked(this.dialog, view);
                return;
            // Every non-zero variant goes this way, so listeners built with 1 and with 5 behave
            // the same.
            default:
                MobileUsageTermsConditionsDialog.onCriticalInformationSummaryClicked(this.dialog, view);
                return;
        }
    }
}
