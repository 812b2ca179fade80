/*
 * Adapts a dialog button click to one of two static AccountController handlers, passing the stored
 * controller, the dialog and the clicked button index. The int given at construction picks the
 * handler: 0 runs onFirstDialogClick and every other value runs onSecondDialogClick.
 */
package app.clicks;

import android.content.DialogInterface;

import au.com.mitenor.aglenergydev.view.account.AccountController;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which controller handler runs on click.
    public final int action;
    public final AccountController controller;

    public AccountDialogClickListener(AccountController accountController, int i) {
        this.action = i;
        this.controller = accountController;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                AccountController.onFirstDialogClick(this.controller, dialogInterface, i);
                return;
            default:
                AccountController.onSecondDialogClick(this.controller, dialogInterface, i);
                return;
        }
    }
}
