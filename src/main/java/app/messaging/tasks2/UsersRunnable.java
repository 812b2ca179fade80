/*
 * Runnable that passes its AmsUsers and string id to d when the variant is 0 and to c otherwise.
 */
package app.messaging.tasks2;

import com.evdedex.messaging.model.AmsUsers;

public final class UsersRunnable implements Runnable {
    // selects which action is run
    public final int variant;
    public final AmsUsers users;
    public final String id;

    public UsersRunnable(AmsUsers amsUsers, String str, int i) {
        this.variant = i;
        this.users = amsUsers;
        this.id = str;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                AmsUsers.d(this.users, this.id);
                return;
            // Any non-zero value, not only 1, selects c.
            default:
                AmsUsers.c(this.users, this.id);
                return;
        }
    }
}
