/*
 * DialogInterface.OnClickListener that forwards a dialog button press to a static handler chosen
 * by the type of its target. Each of the six constructors stores one target and sets mode 0 to 5.
 * onClick casts the target back and passes it, together with the dialog and the pressed button id,
 * to that handler. It returns nothing and keeps no state between clicks.
 */
package app.dialog;

import android.content.DialogInterface;

import au.com.mitenor.aglenergydev.view.host.HostActivity;
import au.com.mitenor.aglenergydev.view.messaging.MessagingController;
import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;

import com.evdedex.infra.messaging_ui.dialog.ClearHistoryConfirmationDialog;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.infra.messaging_ui.fragment.SecuredFormFragment;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Typed as Object so that one field can hold any of the six target kinds. It is cast back in
     * onClick according to mode.
     */
    public final Object target;

    public DialogClickListener(final HostActivity target) {
        this.mode = 0;
        this.target = target;
    }

    public DialogClickListener(final MessagingController target) {
        this.mode = 1;
        this.target = target;
    }

    /**
     * Kotlin's no-argument function type. The function is handed to
     * PaymentDialog.onConfirmationPositiveClicked rather than invoked here.
     */
    public DialogClickListener(final Function0 target) {
        this.mode = 2;
        this.target = target;
    }

    /**
     * The String itself is the target and is passed as is to ClearHistoryConfirmationDialog.b.
     */
    public DialogClickListener(final String target) {
        this.mode = 3;
        this.target = target;
    }

    public DialogClickListener(final ConversationFragment target) {
        this.mode = 4;
        this.target = target;
    }

    public DialogClickListener(final SecuredFormFragment target) {
        this.mode = 5;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The which value is the button id that DialogInterface reports, such as a negative
        // constant for the positive button, and is forwarded unchanged. Mode 5 reaches the default
        // branch.
        switch (mode) {
            case 0:
                HostActivity.onDialogButtonClick((HostActivity) target, dialog, which);
                break;
            case 1:
                MessagingController.onResolveConversationConfirmed((MessagingController) target, dialog, which);
                break;
            case 2:
                PaymentDialog.onConfirmationPositiveClicked((Function0) target, dialog, which);
                break;
            case 3:
                ClearHistoryConfirmationDialog.b((String) target, dialog, which);
                break;
            case 4:
                ConversationFragment.c((ConversationFragment) target, dialog, which);
                break;
            default:
                SecuredFormFragment.a((SecuredFormFragment) target, dialog, which);
                break;
        }
    }
}
