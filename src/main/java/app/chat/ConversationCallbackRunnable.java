/*
 * Packages one deferred static call as a Runnable. Each constructor records a fixed kind tag from
 * 0 to 20, together with a receiver and two arguments. run later switches on that tag, casts the
 * three stored objects back to the types that constructor took, and passes them to one static
 * method on the receiver's class. The runnable holds no other state and returns nothing, so its
 * only effect is the forwarded call, made on whatever thread runs it. Running one instance twice
 * repeats the same call with the same stored references.
 */
package app.chat;

import android.content.ContentValues;
import android.widget.ImageView;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.messaging_ui.ConversationActivity$1;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage$3;
import com.evdedex.infra.utils.SourceContent;
import com.evdedex.messaging.EvdeDexEventsProxy;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.background.FileSharingManager$1;
import com.evdedex.messaging.background.filesharing.BaseUploadTask;
import com.evdedex.messaging.commands.pusher.UnregisterPusherCommand;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsFiles;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.AmsUsers;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.network.socket.ExConversationChangeNotificationResponseHandler;
import com.evdedex.messaging.network.socket.ExConversationChangeNotificationResponseHandler$1;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.DefaultCallAdapterFactory$ExecutorCallbackCall$1;
import retrofit2.Response;

public final class ConversationCallbackRunnable implements Runnable {
    /**
     * The constructor overload chooses this tag, not the caller. run uses it to pick both the
     * target method and the casts, so each case must stay in step with the argument types its
     * constructor stores.
     */
    public final int kind;
    /**
     * Object whose class owns the static method for this kind; run passes it as that method's
     * first argument.
     */
    public final Object receiver;
    /**
     * First and second arguments for the forwarded call. They are typed as Object so that all
     * twenty-one shapes fit the same two fields; their real types are fixed by the constructor
     * that set kind.
     */
    public final Object first;
    public final Object second;

    /**
     * Each kind from 0 to 20 is bound to exactly one constructor. Overloads that share a receiver
     * type, such as kinds 2 and 3 or 12 and 14, are told apart only by the compile-time types of
     * their other arguments.
     */
    public ConversationCallbackRunnable(ConversationActivity$1 activityCallback, LPAuthenticationParams authenticationParams, ConversationViewParams viewParams) {
        this.kind = 0;
        this.receiver = activityCallback;
        this.first = authenticationParams;
        this.second = viewParams;
    }

    public ConversationCallbackRunnable(BaseEnterMessage$3 enterMessageCallback, SourceContent sourceContent, ImageView imageView) {
        this.kind = 1;
        this.receiver = enterMessageCallback;
        this.first = sourceContent;
        this.second = imageView;
    }

    /**
     * Kinds 2 and 3 share the events-proxy receiver and a message string. The middle argument's
     * type, LpError or TaskType, decides which kind is stored and so which static method runs.
     */
    public ConversationCallbackRunnable(EvdeDexEventsProxy eventsProxy, LpError lpError, String message) {
        this.kind = 2;
        this.receiver = eventsProxy;
        this.first = lpError;
        this.second = message;
    }

    public ConversationCallbackRunnable(EvdeDexEventsProxy eventsProxy, TaskType taskType, String message) {
        this.kind = 3;
        this.receiver = eventsProxy;
        this.first = taskType;
        this.second = message;
    }

    public ConversationCallbackRunnable(FileSharingManager$1 fileSharingCallback, String text, BaseUploadTask uploadTask) {
        this.kind = 4;
        this.receiver = fileSharingCallback;
        this.first = text;
        this.second = uploadTask;
    }

    public ConversationCallbackRunnable(UnregisterPusherCommand unregisterPusherCommand, String text, List list) {
        this.kind = 5;
        this.receiver = unregisterPusherCommand;
        this.first = text;
        this.second = list;
    }

    /**
     * Kinds 6, 7 and 8 all target AmsConversations, and run dispatches them to g, e and h
     * respectively with the argument pairs stored here.
     */
    public ConversationCallbackRunnable(AmsConversations amsConversations, String text, ConversationState conversationState) {
        this.kind = 6;
        this.receiver = amsConversations;
        this.first = text;
        this.second = conversationState;
    }

    public ConversationCallbackRunnable(AmsConversations amsConversations, Conversation conversation, ConversationData conversationData) {
        this.kind = 7;
        this.receiver = amsConversations;
        this.first = conversation;
        this.second = conversationData;
    }

    public ConversationCallbackRunnable(AmsConversations amsConversations, TTRType ttrType, Conversation conversation) {
        this.kind = 8;
        this.receiver = amsConversations;
        this.first = ttrType;
        this.second = conversation;
    }

    public ConversationCallbackRunnable(AmsDialogs amsDialogs, ContentValues contentValues, Dialog dialog) {
        this.kind = 9;
        this.receiver = amsDialogs;
        this.first = contentValues;
        this.second = dialog;
    }

    public ConversationCallbackRunnable(AmsDialogs amsDialogs, String text, DialogState dialogState) {
        this.kind = 10;
        this.receiver = amsDialogs;
        this.first = text;
        this.second = dialogState;
    }

    public ConversationCallbackRunnable(AmsFiles amsFiles, String text, Long value) {
        this.kind = 11;
        this.receiver = amsFiles;
        this.first = text;
        this.second = value;
    }

    /**
     * Kinds 12 and 14 both take an ArrayList first and differ only in the second argument: a
     * String for kind 12 and a MessageState for kind 14. Kind 13 takes a MessagesSortedBy instead,
     * and all three go to different static methods on AmsMessages.
     */
    public ConversationCallbackRunnable(AmsMessages amsMessages, ArrayList arrayList, String text) {
        this.kind = 12;
        this.receiver = amsMessages;
        this.first = arrayList;
        this.second = text;
    }

    public ConversationCallbackRunnable(AmsMessages amsMessages, AmsMessages.MessagesSortedBy messagesSortedBy, String text) {
        this.kind = 13;
        this.receiver = amsMessages;
        this.first = messagesSortedBy;
        this.second = text;
    }

    public ConversationCallbackRunnable(AmsMessages amsMessages, ArrayList arrayList, MessagingChatMessage.MessageState messageState) {
        this.kind = 14;
        this.receiver = amsMessages;
        this.first = arrayList;
        this.second = messageState;
    }

    public ConversationCallbackRunnable(AmsUsers amsUsers, String firstText, String secondText) {
        this.kind = 15;
        this.receiver = amsUsers;
        this.first = firstText;
        this.second = secondText;
    }

    public ConversationCallbackRunnable(ExConversationChangeNotificationResponseHandler responseHandler, ConversationData conversationData, Dialog dialog) {
        this.kind = 16;
        this.receiver = responseHandler;
        this.first = conversationData;
        this.second = dialog;
    }

    /**
     * Kinds 17 and 18 both carry a List as the second argument. They pair it with an ArrayList or
     * an Exception, which routes the call to b or a on the same receiver.
     */
    public ConversationCallbackRunnable(ExConversationChangeNotificationResponseHandler$1 responseCallback, ArrayList arrayList, List list) {
        this.kind = 17;
        this.receiver = responseCallback;
        this.first = arrayList;
        this.second = list;
    }

    public ConversationCallbackRunnable(ExConversationChangeNotificationResponseHandler$1 responseCallback, Exception exception, List list) {
        this.kind = 18;
        this.receiver = responseCallback;
        this.first = exception;
        this.second = list;
    }

    /**
     * Kinds 19 and 20 hold a Retrofit Callback with either a Throwable or a Response. This lets
     * either outcome of a call be handed to the executor-callback receiver as one Runnable.
     */
    public ConversationCallbackRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback, Callback callback, Throwable throwable) {
        this.kind = 19;
        this.receiver = executorCallback;
        this.first = callback;
        this.second = throwable;
    }

    public ConversationCallbackRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback, Callback callback, Response response) {
        this.kind = 20;
        this.receiver = executorCallback;
        this.first = callback;
        this.second = response;
    }

    @Override
    public final void run() {
        // Each case casts the stored Objects back to the parameter types of its constructor. Only
        // the constructors set these final fields, so the casts match by construction, and a null
        // argument passes through a cast unchanged.
        switch (this.kind) {
            case 0:
                // Each case returns right after its call, so one run never reaches a second case.
                ConversationActivity$1.a((ConversationActivity$1) this.receiver, (LPAuthenticationParams) this.first, (ConversationViewParams) this.second);
                return;
            case 1:
                BaseEnterMessage$3.d((BaseEnterMessage$3) this.receiver, (SourceContent) this.first, (ImageView) this.second);
                return;
            case 2:
                EvdeDexEventsProxy.e((EvdeDexEventsProxy) this.receiver, (LpError) this.first, (String) this.second);
                return;
            case 3:
                EvdeDexEventsProxy.k((EvdeDexEventsProxy) this.receiver, (TaskType) this.first, (String) this.second);
                return;
            case 4:
                FileSharingManager$1.a((FileSharingManager$1) this.receiver, (String) this.first, (BaseUploadTask) this.second);
                return;
            case 5:
                UnregisterPusherCommand.a((UnregisterPusherCommand) this.receiver, (String) this.first, (List) this.second);
                return;
            case 6:
                AmsConversations.g((AmsConversations) this.receiver, (String) this.first, (ConversationState) this.second);
                return;
            case 7:
                AmsConversations.e((AmsConversations) this.receiver, (Conversation) this.first, (ConversationData) this.second);
                return;
            case 8:
                AmsConversations.h((AmsConversations) this.receiver, (TTRType) this.first, (Conversation) this.second);
                return;
            case 9:
                AmsDialogs.c((AmsDialogs) this.receiver, (ContentValues) this.first, (Dialog) this.second);
                return;
            case 10:
                AmsDialogs.u((AmsDialogs) this.receiver, (String) this.first, (DialogState) this.second);
                return;
            case 11:
                AmsFiles.f((AmsFiles) this.receiver, (String) this.first, (Long) this.second);
                return;
            case 12:
                AmsMessages.H((AmsMessages) this.receiver, (ArrayList) this.first, (String) this.second);
                return;
            case 13:
                AmsMessages.t((AmsMessages) this.receiver, (AmsMessages.MessagesSortedBy) this.first, (String) this.second);
                return;
            case 14:
                AmsMessages.d((AmsMessages) this.receiver, (ArrayList) this.first, (MessagingChatMessage.MessageState) this.second);
                return;
            case 15:
                AmsUsers.e((AmsUsers) this.receiver, (String) this.first, (String) this.second);
                return;
            case 16:
                ExConversationChangeNotificationResponseHandler.a((ExConversationChangeNotificationResponseHandler) this.receiver, (ConversationData) this.first, (Dialog) this.second);
                return;
            case 17:
                ExConversationChangeNotificationResponseHandler$1.b((ExConversationChangeNotificationResponseHandler$1) this.receiver, (ArrayList) this.first, (List) this.second);
                return;
            case 18:
                ExConversationChangeNotificationResponseHandler$1.a((ExConversationChangeNotificationResponseHandler$1) this.receiver, (Exception) this.first, (List) this.second);
                return;
            case 19:
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.a((DefaultCallAdapterFactory$ExecutorCallbackCall$1) this.receiver, (Callback) this.first, (Throwable) this.second);
                return;
            // Through the constructors only kind 20 reaches this branch, so default stands for
            // that case. Its second argument is a Response rather than a Throwable, which is what
            // separates it from kind 19.
            default:
                DefaultCallAdapterFactory$ExecutorCallbackCall$1.b((DefaultCallAdapterFactory$ExecutorCallbackCall$1) this.receiver, (Callback) this.first, (Response) this.second);
                return;
        }
    }
}
