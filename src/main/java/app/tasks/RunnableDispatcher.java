/*
 * Lets many unrelated objects be scheduled through the single Runnable interface. Each constructor
 * keeps its argument as target and fixes a kind code for that argument's type. run switches on the
 * code, casts target back and passes it to one static method with no other arguments. Both fields
 * are final, so an instance makes the same call each time it runs. A new target type needs a
 * constructor with an unused code plus a matching case.
 */
package app.tasks;

import androidx.constraintlayout.helper.widget.Carousel;

import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;
import au.com.mitenor.aglenergydev.view.splash.SplashController;
import au.com.mitenor.aglenergydev.view.splash.SplashController$authenticate$1$2;
import au.com.mitenor.aglenergydev.view.tabs.TabsController;
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageConsumptionProgressBarView;
import au.com.mitenor.aglenergydev.view.util.ViewExtensionsKt;

import com.airbnb.lottie.LottieTask;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.installations.FirebaseInstallations;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.messaging_ui.ConversationActivity;
import com.evdedex.infra.messaging_ui.fragment.SecuredFormFragment;
import com.evdedex.infra.messaging_ui.uicomponents.inlinemessages.OffHours;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListAdapter;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.messaging.commands.InitAmsSessionCommand;
import com.evdedex.messaging.commands.SendSetUserProfileCommand;
import com.evdedex.messaging.commands.pusher.GetUnreadMessagesCountCommand;
import com.evdedex.messaging.commands.tasks.CollectSDKConfigurationDataTask;
import com.evdedex.messaging.commands.tasks.DataBaseTask;
import com.evdedex.messaging.commands.tasks.HandlePendingMessagesTask;
import com.evdedex.messaging.commands.tasks.LptagTask$1;
import com.evdedex.messaging.commands.tasks.RefreshNotUpdatedConversationsTask;
import com.evdedex.messaging.model.AmsMessages;

// Shared Runnable; kind selects which target's method run forwards to.
public final class RunnableDispatcher implements Runnable {
	/**
	 * Set by the constructor to a value from 0 to 24. It alone picks the cast and the method
	 * called in run.
	 */
	public final int kind;
	/**
	 * Holds the constructor argument as Object. Its runtime type is the one paired with kind, so
	 * the cast in run matches for any instance built through these constructors.
	 */
	public final Object target;

	public RunnableDispatcher(final Carousel t) { this.kind = 0; this.target = t; }
	public RunnableDispatcher(final PaymentDialog t) { this.kind = 1; this.target = t; }
	public RunnableDispatcher(final SplashController t) { this.kind = 2; this.target = t; }
	public RunnableDispatcher(final TabsController t) { this.kind = 3; this.target = t; }
	public RunnableDispatcher(final UsageConsumptionProgressBarView t) { this.kind = 4; this.target = t; }
	/**
	 * LottieTask and WorkInitializer take codes 6 and 7, while Snackbar below takes 5, so
	 * declaration order does not follow the codes. Only the code matters in run.
	 */
	public RunnableDispatcher(final LottieTask t)  { this.kind = 6; this.target = t; }
	public RunnableDispatcher(final WorkInitializer t)  { this.kind = 7; this.target = t; }
	public RunnableDispatcher(final Snackbar t) { this.kind = 5; this.target = t; }
	public RunnableDispatcher(final FirebaseInstallations t) { this.kind = 8; this.target = t; }
	public RunnableDispatcher(final DataBaseCommand t) { this.kind = 9; this.target = t; }
	public RunnableDispatcher(final ConversationActivity t) { this.kind = 10; this.target = t; }
	public RunnableDispatcher(final SecuredFormFragment t) { this.kind = 11; this.target = t; }
	public RunnableDispatcher(final OffHours t) { this.kind = 12; this.target = t; }
	public RunnableDispatcher(final MessagesAsListAdapter t) { this.kind = 13; this.target = t; }
	public RunnableDispatcher(final AmsConsumerViewHolder t) { this.kind = 14; this.target = t; }
	public RunnableDispatcher(final HttpRequest t) { this.kind = 15; this.target = t; }
	public RunnableDispatcher(final InitAmsSessionCommand t) { this.kind = 16; this.target = t; }
	public RunnableDispatcher(final SendSetUserProfileCommand t) { this.kind = 17; this.target = t; }
	public RunnableDispatcher(final GetUnreadMessagesCountCommand t) { this.kind = 18; this.target = t; }
	public RunnableDispatcher(final CollectSDKConfigurationDataTask t) { this.kind = 19; this.target = t; }
	public RunnableDispatcher(final DataBaseTask t) { this.kind = 20; this.target = t; }
	public RunnableDispatcher(final HandlePendingMessagesTask t) { this.kind = 21; this.target = t; }
	public RunnableDispatcher(final LptagTask$1 t) { this.kind = 22; this.target = t; }
	public RunnableDispatcher(final RefreshNotUpdatedConversationsTask t) { this.kind = 23; this.target = t; }
	public RunnableDispatcher(final AmsMessages t) { this.kind = 24; this.target = t; }

	@Override
	public final void run() {
		// Each case returns after its call, so one run invokes exactly one method. For example,
		// new RunnableDispatcher(tabsController) sets kind 3, and run calls
		// TabsController.showSelectedPage with that controller.
		switch (this.kind) {
			case 0: Carousel.a((Carousel) this.target); return;
			case 1: PaymentDialog.announceHeaderForAccessibility((PaymentDialog) this.target); return;
			// The SplashController target is handed to a method on
			// SplashController$authenticate$1$2, not on SplashController itself.
			case 2: SplashController$authenticate$1$2.reportAuthFailureWithoutError((SplashController) this.target); return;
			case 3: TabsController.showSelectedPage((TabsController) this.target); return;
			case 4: UsageConsumptionProgressBarView.requestLayoutAfterUpdate((UsageConsumptionProgressBarView) this.target); return;
			// A Snackbar target goes to ViewExtensionsKt.onSnackbarShown, a method on a different
			// class from the target's type.
			case 5: ViewExtensionsKt.onSnackbarShown((Snackbar) this.target); return;
			case 6: LottieTask.a((LottieTask) this.target); return;
			case 7: WorkInitializer.b((WorkInitializer) this.target); return;
			case 8: FirebaseInstallations.b((FirebaseInstallations) this.target); return;
			case 9: DataBaseCommand.b((DataBaseCommand) this.target); return;
			case 10: ConversationActivity.d((ConversationActivity) this.target); return;
			case 11: SecuredFormFragment.d((SecuredFormFragment) this.target); return;
			case 12: OffHours.a((OffHours) this.target); return;
			case 13: MessagesAsListAdapter.d((MessagesAsListAdapter) this.target); return;
			case 14: AmsConsumerViewHolder.e((AmsConsumerViewHolder) this.target); return;
			// An HttpRequest target is passed to HttpHandler.a. Among cases 9 to 23, this is the
			// only one where the called class differs from the target's type.
			case 15: HttpHandler.a((HttpRequest) this.target); return;
			case 16: InitAmsSessionCommand.a((InitAmsSessionCommand) this.target); return;
			case 17: SendSetUserProfileCommand.a((SendSetUserProfileCommand) this.target); return;
			case 18: GetUnreadMessagesCountCommand.b((GetUnreadMessagesCountCommand) this.target); return;
			case 19: CollectSDKConfigurationDataTask.a((CollectSDKConfigurationDataTask) this.target); return;
			case 20: DataBaseTask.a((DataBaseTask) this.target); return;
			case 21: HandlePendingMessagesTask.a((HandlePendingMessagesTask) this.target); return;
			case 22: LptagTask$1.a((LptagTask$1) this.target); return;
			case 23: RefreshNotUpdatedConversationsTask.b((RefreshNotUpdatedConversationsTask) this.target); return;
			// Only code 24, from the AmsMessages constructor, reaches this default. A new code
			// added without its own case would also land here and fail the cast to AmsMessages.
			default: AmsMessages.g((AmsMessages) this.target); return;
		}
	}
}
