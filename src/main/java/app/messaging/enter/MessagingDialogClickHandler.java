/*
 * Handles dialog clicks. It passes the stored MessagingUIUtils, title, message and context,
 * together with the dialog and the clicked button or item index, to one of two static
 * MessagingUIUtils methods. Kind 0 picks f, and any other value picks c.
 */
package app.messaging.enter;

import android.content.Context;
import android.content.DialogInterface;

import com.evdedex.infra.messaging_ui.uicomponents.MessagingUIUtils;

public final class MessagingDialogClickHandler implements DialogInterface.OnClickListener {

    public final Context context;
    public final int kind;
    public final String message;
    public final String title;
    public final MessagingUIUtils utils;

    /**
     * Maps str to title and str2 to message; both are String, so swapped arguments at a call site
     * reach the delegate swapped with no error.
     */
    public MessagingDialogClickHandler(MessagingUIUtils messagingUIUtils, String str, String str2, Context context, int i) {
        this.kind = i;
        this.utils = messagingUIUtils;
        this.title = str;
        this.message = str2;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                MessagingUIUtils.f(this.utils, this.title, this.message, this.context, dialogInterface, i);
                break;
            default:
                MessagingUIUtils.c(this.utils, this.title, this.message, this.context, dialogInterface, i);
                break;
        }
    }
}
