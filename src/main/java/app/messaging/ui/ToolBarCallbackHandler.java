/*
 * Serves a ConversationToolBar both as a local broadcast receiver and as a database query
 * callback, forwarding each event with the stored toolbar to a static ConversationToolBar method.
 */
package app.messaging.ui;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.messaging_ui.toolbar.ConversationToolBar;
import com.evdedex.messaging.model.MessagingUserProfile;

public final class ToolBarCallbackHandler implements LocalBroadcastReceiver.IOnReceive, DataBaseCommand.QueryCallback {

    public final ConversationToolBar toolBar;
    public final int kind;

    public ToolBarCallbackHandler(ConversationToolBar conversationToolBar, int i) {
        this.kind = i;
        this.toolBar = conversationToolBar;
    }

    @Override // com.evdedex.infra.LocalBroadcastReceiver.IOnReceive
    public void onBroadcastReceived(Context context, Intent intent) {
        // Only broadcasts use kind: 0 goes to e, and any other value goes to d.
        switch (this.kind) {
            case 0:
                ConversationToolBar.e(this.toolBar, context, intent);
                break;
            default:
                ConversationToolBar.d(this.toolBar, context, intent);
                break;
        }
    }

    @Override // com.evdedex.infra.database.DataBaseCommand.QueryCallback
    public void onResult(Object obj) {
        ConversationToolBar.f(this.toolBar, (MessagingUserProfile) obj);
    }
}
