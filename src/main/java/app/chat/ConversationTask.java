/*
 * Defers a call that hands a string to ConversationActivity: kind 0 runs a, and any other kind
 * runs g, both with the stored activity and text.
 */
package app.chat;

import com.evdedex.infra.messaging_ui.ConversationActivity;

public final class ConversationTask implements Runnable {
    public final int kind;
    public final ConversationActivity activity;
    public final String text;

    public ConversationTask(ConversationActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            ConversationActivity.g(this.activity, this.text);
        } else {
            ConversationActivity.a(this.activity, this.text);
        }
    }
}
