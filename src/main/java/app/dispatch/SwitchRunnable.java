/*
 * Packs one deferred call into a Runnable: each constructor records a target and a payload
 * together with a fixed branch number, and run() later switches on that number to call one static
 * method with the two values cast back to the constructor's types. Callers build an instance with
 * the overload for the call they want, then hand it to whatever executes Runnables; nothing runs
 * until run() is invoked. The three fields are final and set together, so an instance dispatches
 * to the same method with the same arguments each time run() is called.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;

import au.com.mitenor.aglenergydev.view.battery.widget.FiveMinuteGraph;
import au.com.mitenor.aglenergydev.view.splash.SplashController;
import au.com.mitenor.aglenergydev.view.splash.SplashController$authenticate$1$2;

import com.auth0.android.authentication.AuthenticationException;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.EventBus;
import com.google.firebase.components.LazySet;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListLoader$1;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsCoBrowseViewHolder;
import com.evdedex.infra.model.SocketConnectionParams;
import com.evdedex.infra.network.socket.SocketHandler;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage$3;
import com.evdedex.infra.utils.DispatchQueue;
import com.evdedex.infra.utils.HandleMessageCallback;
import com.evdedex.infra.utils.Synchronizer;
import com.evdedex.messaging.EvdeDexEventsProxy;
import com.evdedex.messaging.commands.ResolveConversationCommand;
import com.evdedex.messaging.commands.pusher.GetUnreadMessagesCountCommand;
import com.evdedex.messaging.commands.pusher.SendReadAcknowledgementCommand;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.AmsUsers;
import com.evdedex.messaging.model.CoBrowseMetadata;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.ConversationData;
import com.evdedex.messaging.model.MessagingUserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.rx2.SchedulerCoroutineDispatcher;

public final class SwitchRunnable implements Runnable {
    // Selects which deferred call run() performs; set by the chosen constructor.
    public final int branch;
    /**
     * First argument of the deferred call, stored as Object; run() casts it back to the type the
     * chosen constructor accepted, which only lines up because branch and target are assigned in
     * the same constructor.
     */
    public final Object target;
    /**
     * Second argument of the deferred call, kept by reference rather than copied, so a list or
     * array passed in is the one the call sees, including any changes made before run() executes;
     * null is stored and forwarded unchecked.
     */
    public final Object payload;

    /**
     * Overload resolution looks at both parameter types, so the several overloads that share
     * String as payload are still told apart by their target type.
     */
    public SwitchRunnable(TrustedWebActivityServiceConnectionPool target, Uri payload) { this.branch = 0; this.target = target; this.payload = payload; }
    public SwitchRunnable(ViewTransition target, View[] payload) { this.branch = 1; this.target = target; this.payload = payload; }
    public SwitchRunnable(FiveMinuteGraph target, List payload) { this.branch = 2; this.target = target; this.payload = payload; }
    public SwitchRunnable(AuthenticationException target, SplashController payload) { this.branch = 3; this.target = target; this.payload = payload; }
    public SwitchRunnable(JobInfoSchedulerService target, JobParameters payload) { this.branch = 4; this.target = target; this.payload = payload; }
    /**
     * Branch numbers do not follow constructor order: LazySet maps to 6 and the OptionalProvider
     * overload below to 5, so a new overload must take an unused number and add a matching case in
     * run().
     */
    public SwitchRunnable(LazySet target, Provider payload) { this.branch = 6; this.target = target; this.payload = payload; }
    public SwitchRunnable(OptionalProvider target, Provider payload) { this.branch = 5; this.target = target; this.payload = payload; }
    /**
     * Object payload makes this overload accept any value; run() forwards it without a cast, as it
     * also does for branch 15.
     */
    public SwitchRunnable(DataBaseCommand target, Object payload) { this.branch = 8; this.target = target; this.payload = payload; }
    public SwitchRunnable(ConversationFragment target, String payload) { this.branch = 9; this.target = target; this.payload = payload; }
    public SwitchRunnable(MessagesAsListLoader$1 target, ArrayList payload) { this.branch = 10; this.target = target; this.payload = payload; }
    public SwitchRunnable(AmsCoBrowseViewHolder target, CoBrowseMetadata payload) { this.branch = 11; this.target = target; this.payload = payload; }
    public SwitchRunnable(SocketHandler target, SocketConnectionParams payload) { this.branch = 12; this.target = target; this.payload = payload; }
    public SwitchRunnable(BaseEnterMessage$3 target, ImageView payload) { this.branch = 13; this.target = target; this.payload = payload; }
    public SwitchRunnable(DispatchQueue target, HandleMessageCallback payload) { this.branch = 14; this.target = target; this.payload = payload; }
    public SwitchRunnable(Synchronizer.Holder target, Object payload) { this.branch = 15; this.target = target; this.payload = payload; }
    public SwitchRunnable(EvdeDexEventsProxy target, PermissionType payload) { this.branch = 16; this.target = target; this.payload = payload; }
    /**
     * Both EvdeDexEventsProxy overloads share a target type; the payload type alone selects
     * branch 16 or 17, so passing a null literal needs a cast to pick one.
     */
    public SwitchRunnable(EvdeDexEventsProxy target, String payload) { this.branch = 17; this.target = target; this.payload = payload; }
    public SwitchRunnable(GetUnreadMessagesCountCommand target, Exception payload) { this.branch = 19; this.target = target; this.payload = payload; }
    public SwitchRunnable(SendReadAcknowledgementCommand target, String payload) { this.branch = 20; this.target = target; this.payload = payload; }
    public SwitchRunnable(FetchConversationManager target, String payload) { this.branch = 21; this.target = target; this.payload = payload; }
    public SwitchRunnable(AmsConversations target, Conversation payload) { this.branch = 22; this.target = target; this.payload = payload; }
    public SwitchRunnable(AmsMessages target, String payload) { this.branch = 23; this.target = target; this.payload = payload; }
    public SwitchRunnable(AmsUsers target, MessagingUserProfile payload) { this.branch = 24; this.target = target; this.payload = payload; }
    /**
     * Declared out of order: this overload sets 18, filling the gap between the EvdeDexEventsProxy
     * branch 17 and the GetUnreadMessagesCountCommand branch 19.
     */
    public SwitchRunnable(ConversationData target, ArrayList payload) { this.branch = 18; this.target = target; this.payload = payload; }
    public SwitchRunnable(Map.Entry target, Event payload) { this.branch = 7; this.target = target; this.payload = payload; }
    /**
     * Sets 25, the only branch with no case label; run() reaches its call through default.
     */
    public SwitchRunnable(CancellableContinuation target, SchedulerCoroutineDispatcher payload) { this.branch = 25; this.target = target; this.payload = payload; }

    @Override
    public final void run() {
        // Each case casts target and payload back and calls one static method with the target
        // first; for example an instance built from a JobInfoSchedulerService and JobParameters
        // has branch 4 and calls JobInfoSchedulerService.a with those two values.
        switch (branch) {
            case 0: TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) target, (Uri) payload); break;
            case 1: ViewTransition.a((ViewTransition) target, (View[]) payload); break;
            case 2: FiveMinuteGraph.updateEntries((FiveMinuteGraph) target, (List) payload); break;
            // The called method belongs to neither argument's type: both values go to
            // SplashController$authenticate$1$2.showAuthErrorDialog, exception first.
            case 3: SplashController$authenticate$1$2.showAuthErrorDialog((AuthenticationException) target, (SplashController) payload); break;
            case 4: JobInfoSchedulerService.a((JobInfoSchedulerService) target, (JobParameters) payload); break;
            // Cases 5 and 6 both route to ComponentRuntime, told apart only by which of its static
            // methods is called and whether the target is an OptionalProvider or a LazySet.
            case 5: ComponentRuntime.d((OptionalProvider) target, (Provider) payload); break;
            case 6: ComponentRuntime.c((LazySet) target, (Provider) payload); break;
            case 7: EventBus.a((Map.Entry) target, (Event) payload); break;
            case 8: DataBaseCommand.a((DataBaseCommand) target, payload); break;
            case 9: ConversationFragment.m((ConversationFragment) target, (String) payload); break;
            case 10: MessagesAsListLoader$1.d((MessagesAsListLoader$1) target, (ArrayList) payload); break;
            case 11: AmsCoBrowseViewHolder.b((AmsCoBrowseViewHolder) target, (CoBrowseMetadata) payload); break;
            case 12: SocketHandler.b((SocketHandler) target, (SocketConnectionParams) payload); break;
            case 13: BaseEnterMessage$3.b((BaseEnterMessage$3) target, (ImageView) payload); break;
            case 14: DispatchQueue.a((DispatchQueue) target, (HandleMessageCallback) payload); break;
            case 15: Synchronizer.Holder.a((Synchronizer.Holder) target, payload); break;
            case 16: EvdeDexEventsProxy.f((EvdeDexEventsProxy) target, (PermissionType) payload); break;
            case 17: EvdeDexEventsProxy.a((EvdeDexEventsProxy) target, (String) payload); break;
            // Here the target is the ConversationData and the method belongs to
            // ResolveConversationCommand, which is neither constructor parameter's type.
            case 18: ResolveConversationCommand.a((ConversationData) target, (ArrayList) payload); break;
            case 19: GetUnreadMessagesCountCommand.a((GetUnreadMessagesCountCommand) target, (Exception) payload); break;
            case 20: SendReadAcknowledgementCommand.a((SendReadAcknowledgementCommand) target, (String) payload); break;
            case 21: FetchConversationManager.a((FetchConversationManager) target, (String) payload); break;
            case 22: AmsConversations.b((AmsConversations) target, (Conversation) payload); break;
            case 23: AmsMessages.f((AmsMessages) target, (String) payload); break;
            case 24: AmsUsers.a((AmsUsers) target, (MessagingUserProfile) payload); break;
            // Every constructor assigns a value from 0 to 25 and cases 0 to 24 are all listed, so
            // default runs only for branch 25, built from a CancellableContinuation and a
            // SchedulerCoroutineDispatcher.
            default: SchedulerCoroutineDispatcher.a((CancellableContinuation) target, (SchedulerCoroutineDispatcher) payload); break;
        }
    }
}
