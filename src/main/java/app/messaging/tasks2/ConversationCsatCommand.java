/*
 * Database query command that applies a CSAT show status and a boolean flag to either a
 * conversation or a dialog, and the constructor used decides which. Owner and target are held as
 * Object and cast back in query(), so the variant each constructor fixes is what keeps those casts
 * matching the stored types.
 */
package app.messaging.tasks2;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.Dialog;

public final class ConversationCsatCommand implements DataBaseCommand.QueryCommand {
    // 0 for conversations, 1 for dialogs
    public final int variant;
    /**
     * Holds AmsConversations for variant 0 or AmsDialogs for variant 1, while target holds the
     * matching ConversationData or Dialog.
     */
    public final Object owner;
    public final Object target;
    public final CSAT.CSAT_SHOW_STATUS showStatus;
    public final boolean flag;

    public ConversationCsatCommand(AmsConversations amsConversations, ConversationData conversationData, CSAT.CSAT_SHOW_STATUS csat_show_status, boolean z) {
        this.variant = 0;
        this.owner = amsConversations;
        this.target = conversationData;
        this.showStatus = csat_show_status;
        this.flag = z;
    }

    public ConversationCsatCommand(AmsDialogs amsDialogs, Dialog dialog, CSAT.CSAT_SHOW_STATUS csat_show_status, boolean z) {
        this.variant = 1;
        this.owner = amsDialogs;
        this.target = dialog;
        this.showStatus = csat_show_status;
        this.flag = z;
    }

    @Override
    public final Object query() {
        switch (this.variant) {
            case 0:
                return AmsConversations.a((AmsConversations) this.owner, (ConversationData) this.target, this.showStatus, this.flag);
            // Only the Dialog constructor yields a non-zero variant, so the casts here match what
            // it stored.
            default:
                return AmsDialogs.x((AmsDialogs) this.owner, (Dialog) this.target, this.showStatus, this.flag);
        }
    }
}
