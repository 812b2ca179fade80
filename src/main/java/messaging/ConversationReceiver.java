/*
 * Receives local broadcasts for a conversation fragment and sends each one, with its context and
 * intent, to one of nine static fragment handlers picked by kind. The same object also serves as
 * an activity provider by returning the fragment's activity. A single instance can therefore be
 * handed to code that needs either interface. Kind and fragment are fixed at construction.
 */
package messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.IActivityProvider;

public final class ConversationReceiver implements LocalBroadcastReceiver.IOnReceive, IActivityProvider {
    // selects which fragment handler receives the broadcast
    public final int kind;
    public final ConversationFragment fragment;

    public ConversationReceiver(ConversationFragment conversationFragment, int kind) {
        this.kind = kind;
        this.fragment = conversationFragment;
    }

    @Override
    public Activity getActivity() {
        // Asks the fragment on every call instead of caching, so the result is whatever the
        // fragment returns at that moment.
        return this.fragment.getActivity();
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                ConversationFragment.k(this.fragment, context, intent);
                return;
            case 1:
                ConversationFragment.d(this.fragment, context, intent);
                return;
            case 2:
                ConversationFragment.g(this.fragment, context, intent);
                return;
            case 3:
                ConversationFragment.a(this.fragment, context, intent);
                return;
            case 4:
                ConversationFragment.f(this.fragment, context, intent);
                return;
            case 5:
                ConversationFragment.e(this.fragment, context, intent);
                return;
            case 6:
                ConversationFragment.j(this.fragment, context, intent);
                return;
            case 7:
                ConversationFragment.h(this.fragment, context, intent);
                return;
            // Kind 8 and any value outside 0 to 7 are handled here.
            default:
                ConversationFragment.l(this.fragment, context, intent);
                return;
        }
    }
}
