/*
 * Adapts a local broadcast callback to one of two static controller methods. The variant fixed at
 * construction picks the method, and the stored controller goes along with the received context
 * and intent.
 */
package app.chat.broadcast;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.messaging_ui.uicomponents.inlinemessages.InlineMessagesController;

public final class InlineMessagesBroadcastReceiver implements LocalBroadcastReceiver.IOnReceive {
    // Selects which controller callback runs.
    public final int variant;
    public final InlineMessagesController controller;

    public InlineMessagesBroadcastReceiver(InlineMessagesController inlineMessagesController, int i) {
        this.variant = i;
        this.controller = inlineMessagesController;
    }

    @Override
    public final void onBroadcastReceived(Context context, Intent intent) {
        // Only variant 0 runs a; every other value, negative ones included, runs b.
        switch (this.variant) {
            case 0:
                InlineMessagesController.a(this.controller, context, intent);
                return;
            default:
                InlineMessagesController.b(this.controller, context, intent);
                return;
        }
    }
}
