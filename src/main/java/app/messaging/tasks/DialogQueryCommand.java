/*
 * One object serves three database roles: query() loads through AmsMessages.q(), test() keeps
 * dialogs that are open or pending, and onResult() forwards a result chosen by kind. Only onResult
 * reads kind; query and test behave the same for every instance.
 */
package app.messaging.tasks;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.utils.CollectionsUtil;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.AmsUsers;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.MessagingUserProfile;

public final class DialogQueryCommand implements DataBaseCommand.QueryCommand, DataBaseCommand.QueryCallback, CollectionsUtil.Predicate {
    public final int kind;

    public DialogQueryCommand(final int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        // Kinds 0 and 1 expect an Integer; any other kind, including 3 and 4 of the shared
        // instances below, casts the result to a user profile.
        switch (kind) {
            case 0:
                Messaging.a((Integer) result);
                break;
            case 1:
                Messaging.e((Integer) result);
                break;
            default:
                AmsUsers.g((MessagingUserProfile) result);
                break;
        }
    }

    @Override
    public Object query() {
        return AmsMessages.q();
    }

    @Override
    public boolean test(Object obj) {
        return ((Dialog) obj).isOpenOrPending();
    }

    /**
     * Shared instances; kind is their only field and is final, so each can be reused across any
     * number of calls.
     */
    public static final DialogQueryCommand handleIntIdA = new DialogQueryCommand(0);
    public static final DialogQueryCommand handleIntIdB = new DialogQueryCommand(1);
    public static final DialogQueryCommand handleUserProfile = new DialogQueryCommand(2);
    public static final DialogQueryCommand handleIntIdC = new DialogQueryCommand(3);

    public static final DialogQueryCommand handleDialogQuery = new DialogQueryCommand(4);
}
