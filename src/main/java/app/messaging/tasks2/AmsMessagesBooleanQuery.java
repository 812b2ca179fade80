/*
 * Acts both as a query and as its own callback for AmsMessages: query() runs one of five
 * AmsMessages calls chosen by opcode, and onResult hands the result to AmsMessages.x.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsMessages;

public final class AmsMessagesBooleanQuery implements DataBaseCommand.QueryCommand, DataBaseCommand.QueryCallback {
    // Selects which AmsMessages query runs
    public final int opcode;
    public final AmsMessages messages;

    @Override
    public void onResult(Object result) {
        // Casts to Boolean whatever the opcode, so the result passed in must be a Boolean.
        AmsMessages.x(messages, (Boolean)result);
    }

    @Override
    public Object query() {
        // Opcodes 0 to 3 pick v, s, y and i; any other value, such as 4, runs A.
        switch (opcode) {
            case 1: {
                return AmsMessages.s(messages);
            }
            case 2: {
                return AmsMessages.y(messages);
            }
            case 3: {
                return AmsMessages.i(messages);
            }
            case 0: {
                return AmsMessages.v(messages);
            }
        }
        return AmsMessages.A(messages);
    }

    public AmsMessagesBooleanQuery(AmsMessages messages, int opcode) {
        this.opcode = opcode;
        this.messages = messages;
    }
}
