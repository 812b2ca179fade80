/*
 * Database query command whose only argument is the AmsDialogs: variant 0 returns the result of a,
 * and any other value returns the result of q.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsDialogs;

public final class DialogsQueryCommand implements DataBaseCommand.QueryCommand {
    // selects which query is run
    public final int variant;
    public final AmsDialogs dialogs;

    public DialogsQueryCommand(AmsDialogs amsDialogs, int i) {
        this.variant = i;
        this.dialogs = amsDialogs;
    }

    @Override
    public final Object query() {
        switch (this.variant) {
            case 0:
                return AmsDialogs.a(this.dialogs);
            default:
                // So variant 1 and variant 3 behave identically here.
                return AmsDialogs.q(this.dialogs);
        }
    }
}
