/*
 * View.OnClickListener that routes a click, together with the clicked view, to one of four static
 * MessagingController handlers. The stored controller is passed along and the mode picks the
 * handler.
 */
package app.dialog.buttons;

import android.view.View;

import au.com.mitenor.aglenergydev.view.messaging.MessagingController;

public final class MessagingClickListener implements View.OnClickListener {
    public final MessagingController controller;
    public final int mode;

    public MessagingClickListener(final MessagingController controller, final int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onClick(final View view) {
        // Mode 0 calls onWelcomePageDismissed, 1 calls hideInstructionContainer and 2 calls
        // onAttachFileRequested. Every other value calls onWelcomeBackClicked.
        switch (mode) {
            case 0:
                MessagingController.onWelcomePageDismissed(controller, view);
                break;
            case 1:
                MessagingController.hideInstructionContainer(controller, view);
                break;
            case 2:
                MessagingController.onAttachFileRequested(controller, view);
                break;
            default:
                MessagingController.onWelcomeBackClicked(controller, view);
                break;
        }
    }
}
