/*
 * Database query command that passes an AmsMessages, a long and a string id to one of two static
 * AmsMessages queries. The two constructors take the same types in swapped order, and that order
 * alone chooses the query.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsMessages;

public final class MessagesQueryCommand implements DataBaseCommand.QueryCommand {
    // set by the constructor used
    public final int variant;
    public final AmsMessages messages;
    public final long number;
    public final String id;

    /**
     * Long-then-String order gives variant 0, which calls c with the long first.
     */
    public MessagesQueryCommand(AmsMessages amsMessages, long j, String str) {
        this.variant = 0;
        this.messages = amsMessages;
        this.number = j;
        this.id = str;
    }

    public MessagesQueryCommand(AmsMessages amsMessages, String str, long j) {
        this.variant = 1;
        this.messages = amsMessages;
        this.id = str;
        this.number = j;
    }

    @Override
    public final Object query() {
        switch (this.variant) {
            case 0:
                return AmsMessages.c(this.messages, this.number, this.id);
            default:
                return AmsMessages.m(this.messages, this.id, this.number);
        }
    }
}
