/*
 * Forwards view clicks with the stored MobileUsageController to one of two static
 * MobileUsageController methods, chosen by kind.
 */
package app.usage.ui;

import android.view.View;

import au.com.mitenor.aglenergydev.view.usage.mobile.MobileUsageController;

public final class MobileUsageClickHandler implements View.OnClickListener {

    public final MobileUsageController controller;
    public final int kind;

    public MobileUsageClickHandler(MobileUsageController mobileUsageController, int i) {
        this.kind = i;
        this.controller = mobileUsageController;
    }

    @Override
    public final void onClick(View view) {
        // 0 calls onErrorRetryContainerClick; 1 or any other value calls onErrorCardClick.
        switch (this.kind) {
            case 0:
                MobileUsageController.onErrorRetryContainerClick(this.controller, view);
                break;
            default:
                MobileUsageController.onErrorCardClick(this.controller, view);
                break;
        }
    }
}
