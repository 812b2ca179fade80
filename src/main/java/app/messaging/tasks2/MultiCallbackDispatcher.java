/*
 * One adapter class that can act as a database query, a query callback, a local broadcast receiver
 * or a synchronizer callback, forwarding each call to a static method given the object it was
 * built with. The constructor argument fixes both the target and a variant from 0 to 7, and each
 * interface method casts the target to the type it expects. An instance must therefore only be
 * handed out through the interface that matches its constructor, since the wrong pairing throws
 * ClassCastException.
 */
package app.messaging.tasks2;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.utils.Synchronizer;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.ConversationUtils;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.DialogUtils;
import com.evdedex.messaging.model.SynchronizedAmsConnectionCallback;
import com.evdedex.messaging.model.SynchronizedAmsConnectionUpdateCallback;
import com.evdedex.messaging.model.SynchronizedAuthenticationCompletedCallback;
import com.evdedex.messaging.model.SynchronizedInternetConnectionCallback;
import com.evdedex.messaging.network.http.QueryMessagesINCACommand;

import java.util.ArrayList;

public final class MultiCallbackDispatcher implements DataBaseCommand.QueryCommand, DataBaseCommand.QueryCallback, LocalBroadcastReceiver.IOnReceive, Synchronizer.SynchronizerCallback {
    // identifies which of the constructors created this instance
    public final int variant;
    /**
     * Holds whichever object the constructor received, and its runtime type always corresponds to
     * the variant.
     */
    public final Object target;

    public MultiCallbackDispatcher(AmsConversations amsConversations) {
        this.variant = 0;
        this.target = amsConversations;
    }

    public MultiCallbackDispatcher(ConversationUtils conversationUtils) {
        this.variant = 1;
        this.target = conversationUtils;
    }

    public MultiCallbackDispatcher(DialogUtils dialogUtils) {
        this.variant = 2;
        this.target = dialogUtils;
    }

    public MultiCallbackDispatcher(SynchronizedAmsConnectionCallback synchronizedAmsConnectionCallback) {
        this.variant = 3;
        this.target = synchronizedAmsConnectionCallback;
    }

    public MultiCallbackDispatcher(SynchronizedAmsConnectionUpdateCallback synchronizedAmsConnectionUpdateCallback) {
        this.variant = 4;
        this.target = synchronizedAmsConnectionUpdateCallback;
    }

    public MultiCallbackDispatcher(SynchronizedAuthenticationCompletedCallback synchronizedAuthenticationCompletedCallback) {
        this.variant = 5;
        this.target = synchronizedAuthenticationCompletedCallback;
    }

    public MultiCallbackDispatcher(SynchronizedInternetConnectionCallback synchronizedInternetConnectionCallback) {
        this.variant = 6;
        this.target = synchronizedInternetConnectionCallback;
    }

    public MultiCallbackDispatcher(QueryMessagesINCACommand queryMessagesINCACommand) {
        this.variant = 7;
        this.target = queryMessagesINCACommand;
    }

    @Override
    public void done(ArrayList arrayList) {
        QueryMessagesINCACommand.a((QueryMessagesINCACommand) this.target, arrayList);
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        switch (this.variant) {
            case 3:
                SynchronizedAmsConnectionCallback.a((SynchronizedAmsConnectionCallback) this.target, context, intent);
                return;
            case 4:
                SynchronizedAmsConnectionUpdateCallback.a((SynchronizedAmsConnectionUpdateCallback) this.target, context, intent);
                return;
            case 5:
                SynchronizedAuthenticationCompletedCallback.a((SynchronizedAuthenticationCompletedCallback) this.target, context, intent);
                return;
            // Meant for variant 6, since variants 3 to 5 are caught above; any other variant
            // reaching here fails the cast.
            default:
                SynchronizedInternetConnectionCallback.a((SynchronizedInternetConnectionCallback) this.target, context, intent);
                return;
        }
    }

    @Override
    public void onResult(Object obj) {
        switch (this.variant) {
            case 1:
                ConversationUtils.d((ConversationUtils) this.target, (Conversation) obj);
                return;
            // Variant 2 lands here, while a variant 1 target goes to ConversationUtils above;
            // variants other than 1 and 2 fail the cast.
            default:
                DialogUtils.d((DialogUtils) this.target, (Dialog) obj);
                return;
        }
    }

    @Override
    public Object query() {
        return AmsConversations.c((AmsConversations) this.target);
    }
}
