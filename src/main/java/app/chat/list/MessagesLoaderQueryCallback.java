/*
 * Receives the result of a database query and hands it, with the stored string, to one of two
 * loader methods. Variant 0 expects an ArrayList and calls a; any other variant expects a Dialog
 * and calls i.
 */
package app.chat.list;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListLoader;
import com.evdedex.messaging.model.Dialog;

import java.util.ArrayList;

public final class MessagesLoaderQueryCallback implements DataBaseCommand.QueryCallback {
    // Selects which loader callback runs.
    public final int variant;
    public final MessagesAsListLoader loader;
    public final String argument;

    public MessagesLoaderQueryCallback(MessagesAsListLoader messagesAsListLoader, String str, int i) {
        this.variant = i;
        this.loader = messagesAsListLoader;
        this.argument = str;
    }

    @Override
    public final void onResult(Object obj) {
        // If the result is not the type the variant expects, the cast throws ClassCastException; a
        // null result passes the cast unchanged.
        switch (this.variant) {
            case 0:
                MessagesAsListLoader.a(this.loader, this.argument, (ArrayList) obj);
                return;
            default:
                MessagesAsListLoader.i(this.loader, this.argument, (Dialog) obj);
                return;
        }
    }
}
