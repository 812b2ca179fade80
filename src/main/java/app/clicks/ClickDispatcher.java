/*
 * Adapts many unrelated screens, list rows and messaging components to the single
 * View.OnClickListener interface. Each constructor stores its argument as target and fixes a kind
 * code tied to that argument's type. onClick switches on that code, casts target back to the
 * matching type and passes it, with the clicked view, to one static handler. Both fields are
 * final, so an instance always forwards to the same handler. A new target type needs both a
 * constructor with an unused code and a matching case.
 */
package app.clicks;

import android.view.View;

import au.com.mitenor.aglenergydev.view.account.AccountListAdapter;
import au.com.mitenor.aglenergydev.view.battery.BatteryReadingsController;
import au.com.mitenor.aglenergydev.view.battery.SocVppController;
import au.com.mitenor.aglenergydev.view.billing.billingdetails.TelcoBillDetailsController;
import au.com.mitenor.aglenergydev.view.billing.billinglist.BillActionAdapter;
import au.com.mitenor.aglenergydev.view.billing.billinglist.BillListAdapter;
import au.com.mitenor.aglenergydev.view.ephemeral.EphemeralChildController;
import au.com.mitenor.aglenergydev.view.helpcentre.HelpCentreController;
import au.com.mitenor.aglenergydev.view.helpcentre.HelpCentreListAdapter;
import au.com.mitenor.aglenergydev.view.helpcentre.categorydetail.CategoryDetailController;
import au.com.mitenor.aglenergydev.view.helpcentre.helpfulresources.AccessibilityServicesController;
import au.com.mitenor.aglenergydev.view.meterread.MeterReadResultController;
import au.com.mitenor.aglenergydev.view.meterread.SingleRegisterFromCollectionReadController;
import au.com.mitenor.aglenergydev.view.meterread.SubmittableSingleRegisterReadController;
import au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferenceController;
import au.com.mitenor.aglenergydev.view.notificationpreference.PreferenceToggle;
import au.com.mitenor.aglenergydev.view.overview.OverviewListAdapter;
import au.com.mitenor.aglenergydev.view.quicktour.QuickTourItem;
import au.com.mitenor.aglenergydev.view.quicktour.QuickTourPagerAdapter;
import au.com.mitenor.aglenergydev.view.servicehub.ServiceHubListAdapter;
import au.com.mitenor.aglenergydev.view.servicehub.ServiceHubViewItem;
import au.com.mitenor.aglenergydev.view.usage.PastUsageController;
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanActionMenu;
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanController;

import com.evdedex.infra.messaging_ui.fragment.ConnectionStatusController;
import com.evdedex.infra.messaging_ui.toolbar.ConversationToolBar;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListAdapter;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage$3;

// Shared click listener; kind selects which target's handler onClick forwards to.
public final class ClickDispatcher implements View.OnClickListener {
	/**
	 * Set by the constructor to a value from 0 to 29. It is the only thing onClick inspects, and
	 * it decides both the cast applied to target and the handler that is called.
	 */
	public final int kind;
	/**
	 * Holds the constructor argument as Object so that one field can serve every type. Its runtime
	 * type is the one paired with kind, which is what lets the casts in onClick succeed. A null
	 * argument is stored as is and passed on unchanged.
	 */
	public final Object target;

	/**
	 * Every constructor pairs one parameter type with one fixed code. Because they are overloads,
	 * the argument's static type picks the constructor, so a bare null literal would not compile
	 * without a cast naming the type.
	 */
	public ClickDispatcher(final AccountListAdapter.BroadbandViewHolder t) { this.kind = 0; this.target = t; }
	public ClickDispatcher(final BatteryReadingsController t) { this.kind = 1; this.target = t; }
	public ClickDispatcher(final SocVppController t) { this.kind = 2; this.target = t; }
	public ClickDispatcher(final TelcoBillDetailsController t) { this.kind = 3; this.target = t; }
	public ClickDispatcher(final BillActionAdapter.ActionViewHolder t) { this.kind = 4; this.target = t; }
	public ClickDispatcher(final BillListAdapter.TelcoErrorViewHolder t) { this.kind = 5; this.target = t; }
	public ClickDispatcher(final EphemeralChildController t) { this.kind = 6; this.target = t; }
	public ClickDispatcher(final HelpCentreController t) { this.kind = 7; this.target = t; }
	public ClickDispatcher(final HelpCentreListAdapter.CategoryHeaderViewHolder t) { this.kind = 8; this.target = t; }
	public ClickDispatcher(final HelpCentreListAdapter.FooterViewHolder t) { this.kind = 9; this.target = t; }
	public ClickDispatcher(final CategoryDetailController t) { this.kind = 10; this.target = t; }
	public ClickDispatcher(final AccessibilityServicesController t) { this.kind = 11; this.target = t; }
	public ClickDispatcher(final MeterReadResultController t) { this.kind = 12; this.target = t; }
	public ClickDispatcher(final SingleRegisterFromCollectionReadController t) { this.kind = 13; this.target = t; }
	public ClickDispatcher(final SubmittableSingleRegisterReadController t) { this.kind = 14; this.target = t; }
	public ClickDispatcher(final NotificationPreferenceController t) { this.kind = 15; this.target = t; }
	public ClickDispatcher(final PreferenceToggle t) { this.kind = 16; this.target = t; }
	public ClickDispatcher(final OverviewListAdapter.MobileViewHolder t) { this.kind = 17; this.target = t; }
	public ClickDispatcher(final QuickTourItem t) { this.kind = 18; this.target = t; }
	/**
	 * The two service hub option types take codes 20 and 19 and are declared here in reverse
	 * order. The code, not the position of the constructor, decides which case runs in onClick.
	 */
	public ClickDispatcher(final ServiceHubViewItem.ServiceHubLinkOption t) { this.kind = 20; this.target = t; }
	public ClickDispatcher(final ServiceHubViewItem.ServiceHubOption t) { this.kind = 19; this.target = t; }
	public ClickDispatcher(final PastUsageController t) { this.kind = 21; this.target = t; }
	public ClickDispatcher(final ViewPlanActionMenu t) { this.kind = 22; this.target = t; }
	public ClickDispatcher(final ViewPlanController t) { this.kind = 23; this.target = t; }
	public ClickDispatcher(final ConnectionStatusController t) { this.kind = 24; this.target = t; }
	public ClickDispatcher(final MessagesAsListAdapter t) { this.kind = 26; this.target = t; }
	public ClickDispatcher(final AmsAgentViewHolder t) { this.kind = 27; this.target = t; }
	public ClickDispatcher(final AmsConsumerViewHolder t) { this.kind = 28; this.target = t; }
	public ClickDispatcher(final BaseEnterMessage$3 t) { this.kind = 29; this.target = t; }
	/**
	 * A String target takes code 25, which sits between the messaging constructors' codes 24 and
	 * 26. In onClick it is handed to ConversationToolBar.a along with the view.
	 */
	public ClickDispatcher(final String t) { this.kind = 25; this.target = t; }

	@Override
	public final void onClick(final View view) {
		// Each case returns right after its handler, so exactly one handler runs per click. For
		// example, new ClickDispatcher(viewPlanController) sets kind 23, so a click reaches case
		// 23 and calls ViewPlanController.onViewPlanClicked with that controller and the clicked
		// view.
		switch (this.kind) {
			case 0: AccountListAdapter.BroadbandViewHolder.invokeBroadbandClick((AccountListAdapter.BroadbandViewHolder) this.target, view); return;
			case 1: BatteryReadingsController.onBackButtonClick((BatteryReadingsController) this.target, view); return;
			case 2: SocVppController.onCloseClicked((SocVppController) this.target, view); return;
			case 3: TelcoBillDetailsController.onFinancialSupportClicked((TelcoBillDetailsController) this.target, view); return;
			case 4: BillActionAdapter.ActionViewHolder.onItemClicked((BillActionAdapter.ActionViewHolder) this.target, view); return;
			case 5: BillListAdapter.TelcoErrorViewHolder.onTelcoMessageLinkClick((BillListAdapter.TelcoErrorViewHolder) this.target, view); return;
			case 6: EphemeralChildController.onToolbarNavigate((EphemeralChildController) this.target, view); return;
			case 7: HelpCentreController.onMessagingButtonClicked((HelpCentreController) this.target, view); return;
			case 8: HelpCentreListAdapter.CategoryHeaderViewHolder.onExpandClick((HelpCentreListAdapter.CategoryHeaderViewHolder) this.target, view); return;
			case 9: HelpCentreListAdapter.FooterViewHolder.onFooterClick((HelpCentreListAdapter.FooterViewHolder) this.target, view); return;
			case 10: CategoryDetailController.onNavigationClicked((CategoryDetailController) this.target, view); return;
			case 11: AccessibilityServicesController.onBackClicked((AccessibilityServicesController) this.target, view); return;
			case 12: MeterReadResultController.onCloseClicked((MeterReadResultController) this.target, view); return;
			case 13: SingleRegisterFromCollectionReadController.onSubmitClicked((SingleRegisterFromCollectionReadController) this.target, view); return;
			case 14: SubmittableSingleRegisterReadController.onCancelClick((SubmittableSingleRegisterReadController) this.target, view); return;
			case 15: NotificationPreferenceController.onOpenSettingsClicked((NotificationPreferenceController) this.target, view); return;
			case 16: PreferenceToggle.clickSwitch((PreferenceToggle) this.target, view); return;
			case 17: OverviewListAdapter.MobileViewHolder.onSimActivateClick((OverviewListAdapter.MobileViewHolder) this.target, view); return;
			// The handler for a QuickTourItem target is a static method on
			// QuickTourPagerAdapter.ViewHolder, not on the item's own type. It receives the item
			// and the view as arguments.
			case 18: QuickTourPagerAdapter.ViewHolder.onActionClick((QuickTourItem) this.target, view); return;
			// Service hub targets likewise go to handlers on the ServiceHubListAdapter view holder
			// classes. Code 19 is the plain option and code 20 is the link option.
			case 19: ServiceHubListAdapter.ItemViewHolder.onOptionClick((ServiceHubViewItem.ServiceHubOption) this.target, view); return;
			case 20: ServiceHubListAdapter.LinkItemViewHolder.onLinkOptionClick((ServiceHubViewItem.ServiceHubLinkOption) this.target, view); return;
			case 21: PastUsageController.popOnNavigationClick((PastUsageController) this.target, view); return;
			case 22: ViewPlanActionMenu.onChangePlanClicked((ViewPlanActionMenu) this.target, view); return;
			case 23: ViewPlanController.onViewPlanClicked((ViewPlanController) this.target, view); return;
			// Cases 24 to 28 hand the target and view to static methods on the messaging classes.
			// Code 25 is the String target, cast back from Object.
			case 24: ConnectionStatusController.b((ConnectionStatusController) this.target, view); return;
			case 25: ConversationToolBar.a((String) this.target, view); return;
			case 26: MessagesAsListAdapter.e((MessagesAsListAdapter) this.target, view); return;
			case 27: AmsAgentViewHolder.c((AmsAgentViewHolder) this.target, view); return;
			case 28: AmsConsumerViewHolder.c((AmsConsumerViewHolder) this.target, view); return;
			// Only code 29, set by the BaseEnterMessage$3 constructor, reaches this default,
			// because every other code the constructors set has its own case above. A new code
			// added without a case would land here and fail the cast.
			default: BaseEnterMessage$3.a((BaseEnterMessage$3) this.target, view); return;
		}
	}
}
