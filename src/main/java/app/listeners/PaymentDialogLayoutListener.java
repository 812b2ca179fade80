/*
 * Forwards layout changes to one of three static PaymentDialog handlers, picked by the action code
 * given at construction, passing the dialog, the view and all eight new and old bounds unchanged.
 */
package app.listeners;

import android.view.View;

import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;

public final class PaymentDialogLayoutListener implements View.OnLayoutChangeListener {
    public final PaymentDialog dialog;
    public final int action;

    public PaymentDialogLayoutListener(PaymentDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onLayoutChange(
            View v,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {

        // Code 0 handles the peek section and 1 the loading view; any other value goes to the
        // error-layout handler, so an unexpected code lands there without complaint.
        switch (this.action) {
            case 0:
                PaymentDialog.onPeekSectionLayoutChange(
                        this.dialog, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            case 1:
                PaymentDialog.onLoadingLayoutChange(
                        this.dialog, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            default:
                PaymentDialog.onErrorLayoutChange(
                        this.dialog, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
        }
    }
}
