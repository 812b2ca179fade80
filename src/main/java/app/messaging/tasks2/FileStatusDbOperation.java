/*
 * Runnable that applies a status to a record by long id, either a file load status through
 * AmsFiles or a message state through AmsMessages. Each constructor fixes the variant together
 * with the owner and status types, which lets run() cast both fields back without checks.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.messaging.model.AmsFiles;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

public final class FileStatusDbOperation implements Runnable {
    // 0 for file load status, 1 for message state
    public final int variant;
    public final Object owner;
    public final Object status;
    public final long id;

    public FileStatusDbOperation(AmsFiles amsFiles, FilesTable.LoadStatus loadStatus, long j) {
        this.variant = 0;
        this.owner = amsFiles;
        this.status = loadStatus;
        this.id = j;
    }

    public FileStatusDbOperation(AmsMessages amsMessages, MessagingChatMessage.MessageState messageState, long j) {
        this.variant = 1;
        this.owner = amsMessages;
        this.status = messageState;
        this.id = j;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                AmsFiles.b((AmsFiles) this.owner, (FilesTable.LoadStatus) this.status, this.id);
                return;
            default:
                // Only the AmsMessages constructor sets a non-zero variant, so this pair of casts
                // matches what it stored.
                AmsMessages.r((AmsMessages) this.owner, (MessagingChatMessage.MessageState) this.status, this.id);
                return;
        }
    }
}
