/*
 * Database query command that passes its AmsConversations and string id to one of three static
 * AmsConversations lookups chosen by the variant and returns that lookup's result as is.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsConversations;

public final class ConversationQueryCommand implements DataBaseCommand.QueryCommand {
    // selects which query is run
    public final int variant;
    public final AmsConversations conversations;
    public final String id;

    public ConversationQueryCommand(AmsConversations amsConversations, String str, int i) {
        this.variant = i;
        this.conversations = amsConversations;
        this.id = str;
    }

    @Override
    public final Object query() {
        switch (this.variant) {
            case 0:
                return AmsConversations.o(this.conversations, this.id);
            case 1:
                return AmsConversations.q(this.conversations, this.id);
            default:
                // Variants other than 0 and 1 all reach r, so an out-of-range value such as 5
                // still runs a query instead of failing.
                return AmsConversations.r(this.conversations, this.id);
        }
    }
}
