/*
 * Runnable that, when run, passes its AmsConversations, string id and count to one of two static
 * AmsConversations methods picked by the last constructor argument.
 */
package app.messaging.tasks2;

import com.evdedex.messaging.model.AmsConversations;

public final class ConversationDelayedRunnable implements Runnable {
    // selects which action is run
    public final int variant;
    public final AmsConversations conversations;
    public final String id;
    public final int count;

    /**
     * The count comes before the variant, so arguments (c, id, 5, 0) run j with count 5.
     */
    public ConversationDelayedRunnable(AmsConversations amsConversations, String str, int i, int i2) {
        this.variant = i2;
        this.conversations = amsConversations;
        this.id = str;
        this.count = i;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                AmsConversations.j(this.conversations, this.id, this.count);
                return;
            default:
                AmsConversations.i(this.conversations, this.id, this.count);
                return;
        }
    }
}
