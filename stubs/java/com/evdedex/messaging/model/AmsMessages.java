// Stand-in for the chat SDK's AmsMessages (the messages table): only the members the bundled SDK files call.
// The SDK's database is not here, so nothing is stored and lookups find nothing.
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.log.LPLog;

public class AmsMessages {

    private static final String TAG = "AmsMessages";

    public void updateMessageState(String eventId, MessagingChatMessage.MessageState state) {
        LPLog.d(TAG, "updateMessageState: no stored message " + eventId);
    }

    /** The row id of the message with that event id; -1 when there is none. */
    public DataBaseCommand<Long> getRowIdByEventId(String eventId) {
        return new DataBaseCommand<>(() -> -1L);
    }

    public void updateMessageFileChanged(long messageRowId) {
        LPLog.d(TAG, "updateMessageFileChanged: no stored message " + messageRowId);
    }
}
