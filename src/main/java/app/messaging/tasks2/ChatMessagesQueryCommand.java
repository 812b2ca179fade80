/*
 * Database query command that passes the stored AmsMessages and MessagingChatMessage to one of
 * three static AmsMessages methods and returns that method's result unchanged; the int given at
 * construction picks which one.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

public final class ChatMessagesQueryCommand implements DataBaseCommand.QueryCommand {
    // selects which query is run
    public final int variant;
    public final AmsMessages messages;
    public final MessagingChatMessage message;

    public ChatMessagesQueryCommand(AmsMessages amsMessages, MessagingChatMessage messagingChatMessage, int i) {
        this.variant = i;
        this.messages = amsMessages;
        this.message = messagingChatMessage;
    }

    @Override
    public final Object query() {
        switch (this.variant) {
            case 0:
                return AmsMessages.D(this.messages, this.message);
            case 1:
                return AmsMessages.b(this.messages, this.message);
            default:
                // Every variant other than 0 and 1, negatives included, lands here, so variant 2
                // and variant 7 both call u.
                return AmsMessages.u(this.messages, this.message);
        }
    }
}
