// Stand-in for the chat SDK's Messaging controller: only the members the bundled SDK files call.
// There is no chat server here: connecting only logs, and no dialog is ever open.
package com.evdedex.messaging;

import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.log.LPLog;
import com.evdedex.messaging.commands.tasks.MessagingEventSubscriptionManager;
import com.evdedex.messaging.controller.AccountsController;
import com.evdedex.messaging.controller.ConnectionsController;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.AmsUsers;

public class Messaging {

    private static final String TAG = "Messaging";

    public final AmsMessages amsMessages = new AmsMessages();
    public final AmsConversations amsConversations = new AmsConversations();
    public final AmsDialogs amsDialogs = new AmsDialogs();
    public final AmsUsers amsUsers = new AmsUsers();
    public final AccountsController mAccountsController = new AccountsController();
    public final ConnectionsController mConnectionController = new ConnectionsController();
    public final EvdeDexEventsProxy mEventsProxy = new EvdeDexEventsProxy();

    private final MessagingEventSubscriptionManager messagingEventSubscriptionManager = new MessagingEventSubscriptionManager();
    private ConversationViewParams conversationViewParams = new ConversationViewParams();

    public void connect(String brandId, LPAuthenticationParams authenticationParams,
                        ConversationViewParams conversationViewParams, boolean connectInBackground) {
        if (conversationViewParams != null) {
            this.conversationViewParams = conversationViewParams;
        }
        mAccountsController.getOrCreateAccount(brandId).setLPAuthenticationParams(authenticationParams);
        LPLog.w(TAG, "connect: no chat server to connect brand " + brandId + " to");
    }

    public ConversationViewParams getConversationViewParams() {
        return conversationViewParams;
    }

    public MessagingEventSubscriptionManager getMessagingEventSubscriptionManager() {
        return messagingEventSubscriptionManager;
    }

    public boolean isDialogClosed(String dialogId) {
        return amsDialogs.getActiveDialog() == null || !dialogId.equals(amsDialogs.getActiveDialog().getDialogId());
    }

    public boolean isEnableStructuredContent() {
        return false;
    }

    public void clearHistory(String targetId) {
        LPLog.d(TAG, "clearHistory: no stored messages to clear for " + targetId);
    }
}
