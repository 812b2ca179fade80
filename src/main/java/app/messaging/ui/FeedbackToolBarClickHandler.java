/*
 * Turns view clicks into calls on static ConversationToolBar methods that take an IFeedbackActions
 * and the view, choosing c for kind 0 and b for any other kind.
 */
package app.messaging.ui;

import android.view.View;

import com.evdedex.infra.messaging_ui.fragment.IFeedbackActions;
import com.evdedex.infra.messaging_ui.toolbar.ConversationToolBar;

public final class FeedbackToolBarClickHandler implements View.OnClickListener {

    /**
     * Handed to the toolbar method as is; this handler keeps no toolbar reference of its own.
     */
    public final IFeedbackActions feedbackActions;
    public final int kind;

    public FeedbackToolBarClickHandler(IFeedbackActions iFeedbackActions, int i) {
        this.kind = i;
        this.feedbackActions = iFeedbackActions;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConversationToolBar.c(this.feedbackActions, view);
                break;
            default:
                ConversationToolBar.b(this.feedbackActions, view);
                break;
        }
    }
}
