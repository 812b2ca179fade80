/*
 * Runnable that hands its AmsConversations and string id to one of four static AmsConversations
 * methods, selected by the int passed at construction.
 */
package app.messaging.tasks2;

import com.evdedex.messaging.model.AmsConversations;

public final class ConversationRunnable implements Runnable {
    // selects which action is run
    public final int variant;
    public final AmsConversations conversations;
    public final String id;

    public ConversationRunnable(AmsConversations amsConversations, String str, int i) {
        this.variant = i;
        this.conversations = amsConversations;
        this.id = str;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                AmsConversations.p(this.conversations, this.id);
                return;
            case 1:
                AmsConversations.f(this.conversations, this.id);
                return;
            case 2:
                AmsConversations.n(this.conversations, this.id);
                return;
            // Reached for variant 3 and for any value outside 0 to 2, for instance -1, so no
            // variant is rejected.
            default:
                AmsConversations.k(this.conversations, this.id);
                return;
        }
    }
}
