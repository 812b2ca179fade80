/*
 * Routes a click to one of four static PaymentDialog handlers, chosen by the action code fixed at
 * construction, passing the dialog and the clicked view.
 */
package app.listeners;

import android.view.View;

import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;

public final class PaymentDialogClickListener implements View.OnClickListener {
    public final PaymentDialog dialog;
    public final int action;

    public PaymentDialogClickListener(final PaymentDialog dialog, final int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0 to 2 pick save amount, read-only amount and share receipt; every other code,
        // negatives included, closes the receipt.
        switch (action) {
            case 0:
                PaymentDialog.onSaveAmountClicked(this.dialog, v);
                return;
            case 1:
                PaymentDialog.onReadOnlyAmountClicked(this.dialog, v);
                return;
            case 2:
                PaymentDialog.onShareReceiptClicked(this.dialog, v);
                return;
            default:
                PaymentDialog.onCloseReceiptClicked(this.dialog, v);
                return;
        }
    }
}
