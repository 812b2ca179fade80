/*
 * View click listener that passes a BaseEnterMessage and the clicked view to BaseEnterMessage.a
 * when action is 0, and to BaseEnterMessage.e for any other action value.
 */
package ui.messaging;

import android.view.View;

import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;

public final class EnterMessageClickListener implements View.OnClickListener {
    public final int action;
    public final BaseEnterMessage enterMessage;

    public EnterMessageClickListener(BaseEnterMessage baseEnterMessage, int action) {
        this.action = action;
        this.enterMessage = baseEnterMessage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        BaseEnterMessage baseEnterMessage = this.enterMessage;
        // The constructor accepts any int, so every value other than 0 selects e.
        switch (action) {
            case 0:
                BaseEnterMessage.a(baseEnterMessage, view);
                return;
            default:
                BaseEnterMessage.e(baseEnterMessage, view);
                return;
        }
    }
}
