/*
 * Defers, as a Runnable, one of two AmsMessages calls that take a timestamp and a string; which
 * one runs depends on the constructor chosen, told apart only by parameter order.
 */
package app.messaging.tasks2;

import com.evdedex.messaging.model.AmsMessages;

public final class AmsMessagesTask implements Runnable {
    // 0 or 1, set by the constructor used
    public final int opcode;
    public final AmsMessages messages;
    public final long timestamp;
    public final String content;

    @Override
    public final void run() {
        // Opcode 1 falls out of the switch to p, which takes the string first; opcode 0 takes
        // default and calls E with the timestamp first.
        switch (this.opcode) {
            default: {
                AmsMessages.E(messages, timestamp, content);
                return;
            }
            case 1: 
        }
        AmsMessages.p(messages, content, timestamp);
    }

    public AmsMessagesTask(AmsMessages messages, long timestamp, String content) {
        this.opcode = 0;
        this.messages = messages;
        this.timestamp = timestamp;
        this.content = content;
    }

    /**
     * Same fields as the other constructor; only the argument order differs, and that order alone
     * selects the call.
     */
    public AmsMessagesTask(AmsMessages messages, String content, long timestamp) {
        this.opcode = 1;
        this.messages = messages;
        this.content = content;
        this.timestamp = timestamp;
    }
}
