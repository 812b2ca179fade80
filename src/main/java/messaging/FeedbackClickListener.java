/*
 * Routes clicks to one of three static handlers of its bound feedback fragment, passing the
 * fragment and the clicked view. Kinds 0 and 1 select the first two handlers, and kind 2 and every
 * other value reach the default branch.
 */
package messaging;

import android.view.View;

import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int kind;
    public final FeedbackFragment fragment;

    public FeedbackClickListener(FeedbackFragment feedbackFragment, int kind) {
        this.kind = kind;
        this.fragment = feedbackFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FeedbackFragment.a(this.fragment, view);
                return;
            case 1:
                FeedbackFragment.c(this.fragment, view);
                return;
            default:
                FeedbackFragment.d(this.fragment, view);
                return;
        }
    }
}
