/*
 * Runs, as a DataBaseCommand query, one of six AmsMessages lookups keyed by a string, the lookup
 * picked by the opcode given to the constructor.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsMessages;

public final class AmsMessagesQuery implements DataBaseCommand.QueryCommand {
    // Selects which AmsMessages query runs
    public final int opcode;
    public final AmsMessages messages;
    /**
     * Passed unchanged to whichever lookup runs.
     */
    public final String lookupKey;

    @Override
    public final Object query() {
        // Opcode 0 runs j, 1 runs n, 2 runs e, 3 runs z and 4 runs k; any other opcode, e.g. 5,
        // runs C with the same key.
        switch (this.opcode) {
            case 1: {
                return AmsMessages.n(messages, lookupKey);
            }
            case 2: {
                return AmsMessages.e(messages, lookupKey);
            }
            case 3: {
                return AmsMessages.z(messages, lookupKey);
            }
            case 4: {
                return AmsMessages.k(messages, lookupKey);
            }
            case 0: {
                return AmsMessages.j(messages, lookupKey);
            }
            default: {
                return AmsMessages.C(messages, lookupKey);
            }
        }
    }

    public AmsMessagesQuery(AmsMessages messages, String lookupKey, int opcode) {
        this.opcode = opcode;
        this.messages = messages;
        this.lookupKey = lookupKey;
    }
}
