/*
 * DialogInterface.OnClickListener that needs no target: each instance forwards the dialog and
 * button id to one static handler picked by its mode. Ten shared instances, one per mode from 0 to
 * 9, are built once when the class loads. They can be reused across dialogs because each holds
 * nothing but its final mode.
 */
package app.dialog.buttons;

import android.content.DialogInterface;

import au.com.mitenor.aglenergydev.view.messaging.MessagingController;
import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;
import au.com.mitenor.aglenergydev.view.usage.BetaFeedbackView;

import com.evdedex.infra.messaging_ui.dialog.ClearHistoryConfirmationDialog;
import com.evdedex.infra.messaging_ui.dialog.ConversationIsActiveWarningDialog;
import com.evdedex.infra.messaging_ui.dialog.NewUserDialog;
import com.evdedex.infra.messaging_ui.fragment.SecuredFormFragment;
import com.evdedex.infra.messaging_ui.uicomponents.MessagingUIUtils;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    /**
     * Mode 4, which calls ConversationIsActiveWarningDialog.a.
     */
    public static final DialogButtonClickListener activeWarningListener;
    /**
     * Mode 2, which calls BetaFeedbackView.dismissDialog.
     */
    public static final DialogButtonClickListener betaFeedbackListener;
    /**
     * Mode 3, which calls ClearHistoryConfirmationDialog.a.
     */
    public static final DialogButtonClickListener clearHistoryListener;
    /**
     * Mode 0, which calls MessagingController.onEndChatCancelled.
     */
    public static final DialogButtonClickListener messagingDialogListener;
    // NewUser Listener
    public static final DialogButtonClickListener newUserListener;
    // PaymentDialog Listener
    public static final DialogButtonClickListener paymentDialogListener;
    // SecuredForm Listener
    public static final DialogButtonClickListener securedFormListener;
    /**
     * Mode 7, which calls MessagingUIUtils.a.
     */
    public static final DialogButtonClickListener uiUtilsFirstListener;
    /**
     * Mode 8, which calls MessagingUIUtils.b.
     */
    public static final DialogButtonClickListener uiUtilsSecondListener;
    /**
     * Mode 9, which is not a case of its own and reaches the default branch, MessagingUIUtils.e.
     */
    public static final DialogButtonClickListener uiUtilsThirdListener;
    public final int mode;

    static {
        // Each instance is independent, so the order of creation does not matter. What matters is
        // that each mode matches the case its field should reach.
        uiUtilsFirstListener = new DialogButtonClickListener(7);
        uiUtilsSecondListener = new DialogButtonClickListener(8);
        uiUtilsThirdListener = new DialogButtonClickListener(9);
        securedFormListener = new DialogButtonClickListener(6);
        newUserListener = new DialogButtonClickListener(5);
        paymentDialogListener = new DialogButtonClickListener(1);
        messagingDialogListener = new DialogButtonClickListener(0);
        activeWarningListener = new DialogButtonClickListener(4);
        clearHistoryListener = new DialogButtonClickListener(3);
        betaFeedbackListener = new DialogButtonClickListener(2);
    }

    /**
     * Public, so callers can build more instances. Any value outside 0 to 8 behaves like mode 9
     * and calls MessagingUIUtils.e.
     */
    public DialogButtonClickListener(final int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The which argument is the button id from DialogInterface and is passed unchanged. The
        // handlers receive no object other than the dialog.
        switch (mode) {
            case 0:
                MessagingController.onEndChatCancelled(dialog, which);
                break;
            case 1:
                PaymentDialog.onConfirmationNegativeClicked(dialog, which);
                break;
            case 2:
                BetaFeedbackView.dismissDialog(dialog, which);
                break;
            case 3:
                ClearHistoryConfirmationDialog.a(dialog, which);
                break;
            case 4:
                ConversationIsActiveWarningDialog.a(dialog, which);
                break;
            case 5:
                NewUserDialog.a(dialog, which);
                break;
            case 6:
                SecuredFormFragment.b(dialog, which);
                break;
            case 7:
                MessagingUIUtils.a(dialog, which);
                break;
            case 8:
                MessagingUIUtils.b(dialog, which);
                break;
            default:
                MessagingUIUtils.e(dialog, which);
                break;
        }
    }
}
