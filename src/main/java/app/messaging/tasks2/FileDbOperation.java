/*
 * Database query command that runs an AmsFiles query with a long id against either a FileMessage
 * or a String. The argument type picks the constructor, and the constructor picks the method
 * called.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsFiles;
import com.evdedex.messaging.model.FileMessage;

public final class FileDbOperation implements DataBaseCommand.QueryCommand {
    // 0 for a FileMessage target, 1 for a String target
    public final int variant;
    public final AmsFiles files;
    /**
     * Stored as Object and cast back in query(); the variant set beside it keeps the cast
     * matching, so variant 1 always holds a String.
     */
    public final Object target;
    public final long id;

    public FileDbOperation(AmsFiles amsFiles, FileMessage fileMessage, long j) {
        this.variant = 0;
        this.files = amsFiles;
        this.target = fileMessage;
        this.id = j;
    }

    public FileDbOperation(AmsFiles amsFiles, String str, long j) {
        this.variant = 1;
        this.files = amsFiles;
        this.target = str;
        this.id = j;
    }

    @Override
    public final Object query() {
        switch (this.variant) {
            case 0:
                return AmsFiles.h(this.files, (FileMessage) this.target, this.id);
            default:
                return AmsFiles.c(this.files, (String) this.target, this.id);
        }
    }
}
