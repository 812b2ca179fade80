/*
 * Database query command that runs one of two static AmsUsers queries on a string id: b for
 * variant 0 and f for anything else.
 */
package app.messaging.tasks2;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.messaging.model.AmsUsers;

public final class UsersQueryCommand implements DataBaseCommand.QueryCommand {
    // selects which query is run
    public final int variant;
    public final AmsUsers users;
    public final String id;

    public UsersQueryCommand(AmsUsers amsUsers, String str, int i) {
        this.variant = i;
        this.users = amsUsers;
        this.id = str;
    }

    @Override
    public final Object query() {
        switch (this.variant) {
            case 0:
                return AmsUsers.b(this.users, this.id);
            // So variants 1, 2 and -1 all run f.
            default:
                return AmsUsers.f(this.users, this.id);
        }
    }
}
