/*
 * Database query command that runs one of five static AmsDialogs lookups on a string id, chosen by
 * the variant, and returns its result.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsDialogs;

public final class DialogLookupCommand implements DataBaseCommand.QueryCommand {
    // selects which query is run
    public final int variant;
    public final AmsDialogs dialogs;
    public final String id;

    public DialogLookupCommand(AmsDialogs amsDialogs, String str, int i) {
        this.variant = i;
        this.dialogs = amsDialogs;
        this.id = str;
    }

    @Override
    public final Object query() {
        switch (this.variant) {
            case 0:
                return AmsDialogs.w(this.dialogs, this.id);
            case 1:
                return AmsDialogs.r(this.dialogs, this.id);
            case 2:
                return AmsDialogs.h(this.dialogs, this.id);
            case 3:
                return AmsDialogs.f(this.dialogs, this.id);
            default:
                // Variant 4 and every value outside 0 to 3 reach s, so a mistyped variant silently
                // queries s.
                return AmsDialogs.s(this.dialogs, this.id);
        }
    }
}
