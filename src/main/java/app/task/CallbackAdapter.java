/*
 * Packs a target object and one argument into a single object that can serve as any of six
 * callback interfaces: a synchronization critical section, a deferred-provider handler, a database
 * query callback, a database query command, a local broadcast receiver, and an RxJava
 * ObservableOnSubscribe. Each constructor fixes an integer kind from its parameter types. Each
 * callback method then switches on that kind, casts the stored pair back, and forwards it,
 * together with any value the caller supplies, to a static method of the target's class. Only the
 * callback method that matches the constructor used works with non-null values; any other casts to
 * the wrong type and throws ClassCastException.
 */
package app.task;

import android.content.Context;
import android.content.Intent;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.LocalBroadcastReceiver;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListLoader;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.background.DownloadFileTask$3;
import com.evdedex.messaging.background.FileSharingManager;
import com.evdedex.messaging.commands.SendMessageCommand;
import com.evdedex.messaging.commands.SendMessageWithURLCommand;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.commands.tasks.FetchConversationManager$1;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsDialogs;
import com.evdedex.messaging.model.AmsFiles;
import com.evdedex.messaging.model.AmsMessages$1;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.ConversationUtils;
import com.evdedex.messaging.model.Dialog;
import com.evdedex.messaging.model.FullMessageRow;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.MessagingUserProfile;
import com.evdedex.messaging.network.http.AgentProfileRequest$1;
import com.evdedex.messaging.network.socket.ExConversationChangeNotificationResponseHandler;
import com.evdedex.messaging.network.socket.requests.GetUserProfileRequest$1;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.rx2.RxConvertKt;

public final class CallbackAdapter implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler,
    DataBaseCommand.QueryCallback, LocalBroadcastReceiver.IOnReceive, DataBaseCommand.QueryCommand,
    ObservableOnSubscribe {
  /**
   * Set only by the constructors, with values 0 to 21. The numbers do not follow declaration
   * order: the String/ICallback constructor uses 4, and the three fetch-manager constructors use
   * 12, 11 and 10.
   */
  public final int kind;

  /**
   * The first value passed to the forwarded static call. For kind 4 it is a plain String, and for
   * kind 21 it is a CoroutineContext rather than an object with behaviour of its own.
   */
  public final Object target;

  /**
   * The second value captured at construction, passed unchanged as the second parameter of the
   * forwarded call.
   */
  public final Object argument;

  /**
   * Kind 0 is served only by execute.
   */
  public CallbackAdapter(Uploader target, TransportContext argument) {
    this.kind = 0;
    this.target = target;
    this.argument = argument;
  }

  /**
   * Kind 1 is served only by handle, which adds the Provider it receives as a third parameter.
   */
  public CallbackAdapter(Deferred.DeferredHandler target, Deferred.DeferredHandler argument) {
    this.kind = 1;
    this.target = target;
    this.argument = argument;
  }

  /**
   * Kind 2 is served by onResult, which expects a MessagingUserProfile result.
   */
  public CallbackAdapter(ConversationFragment target, String argument) {
    this.kind = 2;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(MessagesAsListLoader target, FullMessageRow argument) {
    this.kind = 3;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(Messaging target, ICallback argument) {
    this.kind = 5;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(DownloadFileTask$3 target, String argument) {
    this.kind = 6;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(FileSharingManager target, String argument) {
    this.kind = 7;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(SendMessageCommand target, MessagingChatMessage argument) {
    this.kind = 8;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(SendMessageWithURLCommand target, MessagingChatMessage argument) {
    this.kind = 9;
    this.target = target;
    this.argument = argument;
  }

  /**
   * The two FetchConversationManager$1 constructors differ only in argument type. Overload
   * resolution therefore gives kind 12 for a String and kind 11 for a BlockingQueue, and
   * onBroadcastReceived serves both.
   */
  public CallbackAdapter(FetchConversationManager$1 target, String argument) {
    this.kind = 12;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(FetchConversationManager$1 target, BlockingQueue argument) {
    this.kind = 11;
    this.target = target;
    this.argument = argument;
  }

  /**
   * Kind 10 is served by onResult, which expects an ArrayList result.
   */
  public CallbackAdapter(FetchConversationManager target, Conversation argument) {
    this.kind = 10;
    this.target = target;
    this.argument = argument;
  }

  /**
   * Kinds 13, 14 and 15 are served by query, which returns the forwarded call's value.
   */
  public CallbackAdapter(AmsConversations target, Conversation argument) {
    this.kind = 13;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(AmsDialogs target, Dialog argument) {
    this.kind = 14;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(AmsFiles target, String argument) {
    this.kind = 15;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(AmsMessages$1 target, String argument) {
    this.kind = 16;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(ConversationUtils target, MessagingChatMessage argument) {
    this.kind = 17;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(AgentProfileRequest$1 target, MessagingUserProfile argument) {
    this.kind = 18;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(ExConversationChangeNotificationResponseHandler target,
      ConversationData argument) {
    this.kind = 19;
    this.target = target;
    this.argument = argument;
  }

  public CallbackAdapter(GetUserProfileRequest$1 target, MessagingUserProfile argument) {
    this.kind = 20;
    this.target = target;
    this.argument = argument;
  }

  /**
   * For kind 4 the target is a String, and onResult passes it as the first parameter of
   * Messaging.i, with no Messaging instance involved.
   */
  public CallbackAdapter(String target, ICallback argument) {
    this.kind = 4;
    this.target = target;
    this.argument = argument;
  }

  /**
   * Kind 21 is served only by subscribe.
   */
  public CallbackAdapter(CoroutineContext target, Flow argument) {
    this.kind = 21;
    this.target = target;
    this.argument = argument;
  }

  /**
   * Ignores kind and always casts the pair to Uploader and TransportContext, so it is meaningful
   * only for kind 0. It returns whatever Uploader.c returns.
   */
  @Override
  public Object execute() {
    Uploader target = (Uploader) this.target;
    TransportContext argument = (TransportContext) this.argument;
    return Uploader.c(target, argument);
  }

  /**
   * Like execute, this ignores kind and is meaningful only for kind 1.
   */
  @Override
  public void handle(Provider provider) {
    Deferred.DeferredHandler target = (Deferred.DeferredHandler) this.target;
    Deferred.DeferredHandler argument = (Deferred.DeferredHandler) this.argument;
    OptionalProvider.c(target, argument, provider);
  }

  @Override
  public void onBroadcastReceived(Context context, Intent intent) {
    // Kinds 7 and 11 have explicit cases. The default branch covers kind 12, the other constructor
    // that stores a FetchConversationManager$1 with a String argument.
    switch (kind) {
      case 7:
        FileSharingManager.d((FileSharingManager) target, 
                (String) argument, context, intent);
        break;
      case 11:
        FetchConversationManager$1.b((FetchConversationManager$1) target, 
                (BlockingQueue) argument, context, intent);
        break;
      default:
        FetchConversationManager$1.a((FetchConversationManager$1) target, 
                (String) argument, context, intent);
        break;
    }
  }

  @Override
  public void onResult(Object result) {
    // The expected result type depends on kind: kinds 8 and 9 expect a Long, kind 10 an ArrayList,
    // and kinds 3, 5, 18 and 20 a Dialog. A result of another type throws ClassCastException at
    // the cast.
    switch (kind) {
      case 2:
        ConversationFragment.i((ConversationFragment) target, 
                (String) argument, (MessagingUserProfile) result);
        break;
      case 3:
        MessagesAsListLoader.d((MessagesAsListLoader) target, 
                (FullMessageRow) argument, (Dialog) result);
        break;
      case 4:
        Messaging.i((String) target, 
                (ICallback) argument, (MessagingUserProfile) result);
        break;
      case 5:
        Messaging.g((Messaging) target, 
                (ICallback) argument, (Dialog) result);
        break;
      // The cast to Void succeeds only for null, because Void has no instances, so kind 6 expects
      // a null result.
      case 6:
        DownloadFileTask$3.a((DownloadFileTask$3) target, 
                (String) argument, (Void) result);
        break;
      case 8:
        SendMessageCommand.a((SendMessageCommand) target, 
                (MessagingChatMessage) argument, (Long) result);
        break;
      case 9:
        SendMessageWithURLCommand.b((SendMessageWithURLCommand) target, 
                (MessagingChatMessage) argument, (Long) result);
        break;
      case 10:
        FetchConversationManager.b((FetchConversationManager) target, 
                (Conversation) argument, (ArrayList) result);
        break;
      case 16:
        AmsMessages$1.a((AmsMessages$1) target, 
                (String) argument, (MessagingChatMessage) result);
        break;
      case 17:
        ConversationUtils.a((ConversationUtils) target, 
                (MessagingChatMessage) argument, (String) result);
        break;
      case 18:
        AgentProfileRequest$1.a((AgentProfileRequest$1) target, 
                (MessagingUserProfile) argument, (Dialog) result);
        break;
      case 19:
        ExConversationChangeNotificationResponseHandler.e((ExConversationChangeNotificationResponseHandler) target, 
                (ConversationData) argument, (Conversation) result);
        break;
      // Covers kind 20, the one onResult kind without an explicit case.
      default:
        GetUserProfileRequest$1.a((GetUserProfileRequest$1) target, 
                (MessagingUserProfile) argument, (Dialog) result);
        break;
    }
  }

  @Override
  public Object query() {
    // Kinds 13 and 14 have explicit cases, and the default branch covers kind 15, the
    // AmsFiles/String constructor.
    switch (kind) {
      case 13:
        return AmsConversations.l((AmsConversations) target, (Conversation) argument);
      case 14:
        return AmsDialogs.g((AmsDialogs) target, (Dialog) argument);
      default:
        return AmsFiles.d((AmsFiles) target, (String) argument);
    }
  }

  /**
   * Ignores kind and is meaningful only for kind 21. RxJava supplies the emitter when an
   * Observable built from this source is subscribed, and the stored context and Flow are passed on
   * with it.
   */
  @Override
  public void subscribe(ObservableEmitter emitter) {
    CoroutineContext target = (CoroutineContext) this.target;
    Flow argument = (Flow) this.argument;
    RxConvertKt.a(target, argument, emitter);
  }
}
