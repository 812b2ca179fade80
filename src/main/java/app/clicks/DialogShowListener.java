/*
 * Forwards a dialog's show event to one of four static handlers, each given the stored dialog and
 * the DialogInterface being shown. The int constructor keeps an AlertDialog and is used for codes
 * 0 to 2, which reach the account, multi-meter read and payment alert handlers. The PaymentDialog
 * constructor fixes code 3, which reaches the payment dialog handler.
 */
package app.clicks;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import au.com.mitenor.aglenergydev.view.account.AccountController;
import au.com.mitenor.aglenergydev.view.meterread.MultiMeterMultiRegisterReadController;
import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    // Selects which handler runs when the dialog is shown.
    public final int action;
    public final Object target;

    /**
     * Every branch stores the same AlertDialog, so the int only sets action. Use 0 to 2 here,
     * because onShow casts target to AlertDialog for those codes and to PaymentDialog for any
     * other code.
     */
    public DialogShowListener(AlertDialog alertDialog, int i) {
        this.action = i;
        switch (i) {
            case 1:
            case 2:
                this.target = alertDialog;
                return;
            case 3:
                this.target = alertDialog;
                return;
            default:
                this.target = alertDialog;
                return;
        }
    }

    public DialogShowListener(PaymentDialog paymentDialog) {
        this.action = 3;
        this.target = paymentDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.action) {
            case 0:
                AccountController.onDialogShown((AlertDialog) this.target, dialogInterface);
                return;
            case 1:
                MultiMeterMultiRegisterReadController.onDialogShown((AlertDialog) this.target, dialogInterface);
                return;
            case 2:
                PaymentDialog.onAlertDialogShown((AlertDialog) this.target, dialogInterface);
                return;
            // Covers code 3 and any other value outside 0 to 2.
            default:
                PaymentDialog.onPaymentDialogShown((PaymentDialog) this.target, dialogInterface);
                return;
        }
    }
}
