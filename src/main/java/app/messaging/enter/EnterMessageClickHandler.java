/*
 * Sends view clicks to one of five static AmsEnterMessage methods, picked by the constructor's
 * kind, and gives each one the stored AmsEnterMessage plus the clicked view.
 */
package app.messaging.enter;

import android.view.View;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

public final class EnterMessageClickHandler implements View.OnClickListener {

    public final AmsEnterMessage enterMessage;
    /**
     * Fixed per instance: 0 runs j, 1 runs l, 2 runs m, 3 runs i, and any other value, such as 4
     * or -1, runs h.
     */
    public final int kind;

    public EnterMessageClickHandler(AmsEnterMessage amsEnterMessage, int i) {
        this.kind = i;
        this.enterMessage = amsEnterMessage;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AmsEnterMessage.j(this.enterMessage, view);
                break;
            case 1:
                AmsEnterMessage.l(this.enterMessage, view);
                break;
            case 2:
                AmsEnterMessage.m(this.enterMessage, view);
                break;
            case 3:
                AmsEnterMessage.i(this.enterMessage, view);
                break;
            default:
                AmsEnterMessage.h(this.enterMessage, view);
                break;
        }
    }
}
