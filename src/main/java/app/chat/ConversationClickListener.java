/*
 * Routes a click on a view to one of four static handlers on ConversationActivity. The handler is
 * chosen by the kind given at construction and receives both the activity and the clicked view.
 */
package app.chat;

import android.view.View;

import com.evdedex.infra.messaging_ui.ConversationActivity;

public final class ConversationClickListener implements View.OnClickListener {
    public final int kind;
    public final ConversationActivity activity;

    public ConversationClickListener(ConversationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConversationActivity.e(this.activity, view);
                return;
            case 1:
                ConversationActivity.f(this.activity, view);
                return;
            case 2:
                ConversationActivity.b(this.activity, view);
                return;
            // Kinds 0 to 2 are matched explicitly; every other value, such as 3 or -1, falls
            // through to c.
            default:
                ConversationActivity.c(this.activity, view);
                return;
        }
    }
}
