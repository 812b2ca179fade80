/*
 * Query callback that, when a database result arrives, passes a callback, a dialog and a list to
 * one of two static AmsDialogs methods. The two constructors differ only in parameter order, and
 * that order alone decides the method.
 */
package app.messaging.tasks2;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.Dialog;

import java.util.ArrayList;

public final class DialogCallbackCommand implements DataBaseCommand.QueryCallback {
    // set by the constructor used
    public final int variant;
    public final ICallback callback;
    public final ArrayList dialogs;
    public final Dialog dialog;

    /**
     * Callback-first order yields variant 1 and routes to k, while the list-first constructor
     * below yields variant 0 and routes to l.
     */
    public DialogCallbackCommand(ICallback iCallback, Dialog dialog, ArrayList arrayList) {
        this.variant = 1;
        this.callback = iCallback;
        this.dialogs = arrayList;
        this.dialog = dialog;
    }

    public DialogCallbackCommand(ArrayList arrayList, Dialog dialog, ICallback iCallback) {
        this.variant = 0;
        this.dialogs = arrayList;
        this.dialog = dialog;
        this.callback = iCallback;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.variant) {
            case 0:
                AmsDialogs.l(this.dialogs, this.dialog, this.callback, (Void) obj);
                return;
            default:
                AmsDialogs.k(this.callback, this.dialog, this.dialogs, (Void) obj);
                return;
        }
    }
}
