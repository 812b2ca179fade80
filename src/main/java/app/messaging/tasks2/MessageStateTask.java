/*
 * Defers, as a Runnable, an AmsMessages update with a message state and a string, picking
 * AmsMessages.a or AmsMessages.l by opcode.
 */
package app.messaging.tasks2;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

public final class MessageStateTask implements Runnable {
    // Selects which AmsMessages update runs
    public final int opcode;
    public final AmsMessages messages;
    public final MessagingChatMessage.MessageState state;
    public final String text;

    @Override
    public final void run() {
        // Only opcode 0 calls a; every other value, e.g. 1, calls l with the same state and text.
        switch (this.opcode) {
            case 0: {
                AmsMessages.a(messages, state, text);
                return;
            }
            default: {
                AmsMessages.l(messages, state, text);
                return;
            }
        }
    }

    public MessageStateTask(AmsMessages messages, MessagingChatMessage.MessageState state, String text, int opcode) {
        this.opcode = opcode;
        this.messages = messages;
        this.state = state;
        this.text = text;
    }
}
