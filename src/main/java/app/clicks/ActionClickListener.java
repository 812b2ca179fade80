/*
 * Routes a view click to one of thirty static handlers spread over account, battery, bill, help
 * centre, messaging, meter read, message dialog and overview screens. Each constructor pairs the
 * handler's owner (a controller, view holder, dialog or Kotlin function) with the item it acts on,
 * and fixes an action code. onClick switches on that code, casts target and payload back to the
 * types that constructor took, and passes them on with the clicked view. A new case therefore
 * needs a constructor that stores exactly the types its cast expects, or the cast throws
 * ClassCastException.
 */
package app.clicks;

import android.view.View;
import android.widget.Button;

import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan;
import au.com.mitenor.aglenergydev.data.common.Link;
import au.com.mitenor.aglenergydev.data.entity.components.item.ActionButton;
import au.com.mitenor.aglenergydev.data.helpcentre.model.CategoryType;
import au.com.mitenor.aglenergydev.data.helpcentre.model.FaqLinkType;
import au.com.mitenor.aglenergydev.data.helpcentre.model.MessagingLinkType;
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType;
import au.com.mitenor.aglenergydev.data.web.external.WebUrl;
import au.com.mitenor.aglenergydev.domain.billing.model.Bill;
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty;
import au.com.mitenor.aglenergydev.view.account.AccountListAdapter;
import au.com.mitenor.aglenergydev.view.account.model.AccountSection;
import au.com.mitenor.aglenergydev.view.battery.BatteryReadingsController;
import au.com.mitenor.aglenergydev.view.battery.VirtualPowerPlantListAdapter;
import au.com.mitenor.aglenergydev.view.battery.model.VirtualPowerPlantSection;
import au.com.mitenor.aglenergydev.view.billing.billingdetails.EnergyBillDetailsController;
import au.com.mitenor.aglenergydev.view.billing.billingdetails.TelcoBillDetailsController;
import au.com.mitenor.aglenergydev.view.billing.billinglist.BillListAdapter;
import au.com.mitenor.aglenergydev.view.billing.model.BillSection;
import au.com.mitenor.aglenergydev.view.common.messagedialog.MessageDialogView;
import au.com.mitenor.aglenergydev.view.helpcentre.HelpCentreListAdapter;
import au.com.mitenor.aglenergydev.view.helpcentre.helpfulresources.HelpfulResourceAdapter;
import au.com.mitenor.aglenergydev.view.messaging.MessagingUnauthorizedDialog;
import au.com.mitenor.aglenergydev.view.meterread.MultiMeterMultiRegisterReadController;
import au.com.mitenor.aglenergydev.view.meterread.MultiMeterMultiRegisterReadListAdapter;
import au.com.mitenor.aglenergydev.view.meterread.SubmittableSingleRegisterReadController;
import au.com.mitenor.aglenergydev.view.meterread.model.MeterSection;
import au.com.mitenor.aglenergydev.view.overview.OverviewListAdapter;
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * All three fields are final and set once in a constructor, so one listener can stay attached to a
 * view and handle every click on it.
 */
public final class ActionClickListener implements View.OnClickListener {
    // Selects which handler runs on click; each constructor fixes its own value.
    public final int action;
    /**
     * Receiver of the click: a controller, view holder, dialog or Kotlin Function1, Function2 or
     * Function3 callback, cast back in onClick according to action.
     */
    public final Object target;
    /**
     * Item the handler acts on; its runtime type is whatever the constructor that set action
     * accepted.
     */
    public final Object payload;

    /**
     * Each constructor hard-codes its own action. The codes run from 0 to 29 with no gaps but are
     * declared out of order, so look up a case by its number; this one is 4 and maps to case 4.
     */
    public ActionClickListener(BatteryReadingsController batteryReadingsController, Link link) {
        this.action = 4;
        this.target = batteryReadingsController;
        this.payload = link;
    }

    public ActionClickListener(VirtualPowerPlantListAdapter.ByobEventViewHolder byobEventViewHolder, VirtualPowerPlantSection.Event.Byob byob) {
        this.action = 5;
        this.target = byobEventViewHolder;
        this.payload = byob;
    }

    /**
     * The three EnergyBillDetailsController overloads differ only in the payload's static type: an
     * InstalmentPlan.Detailed gives 8, a Contract gives 7 and an Energy gives 6, and each reaches
     * a different controller handler.
     */
    public ActionClickListener(EnergyBillDetailsController energyBillDetailsController, InstalmentPlan.Detailed detailed) {
        this.action = 8;
        this.target = energyBillDetailsController;
        this.payload = detailed;
    }

    public ActionClickListener(EnergyBillDetailsController energyBillDetailsController, BillDetailsProperty.Energy.Contract contract) {
        this.action = 7;
        this.target = energyBillDetailsController;
        this.payload = contract;
    }

    public ActionClickListener(EnergyBillDetailsController energyBillDetailsController, BillDetailsProperty.Energy energy) {
        this.action = 6;
        this.target = energyBillDetailsController;
        this.payload = energy;
    }

    /**
     * Telco bill details also overload on payload type: a WebUrl gives 9 and a Bill gives 10.
     */
    public ActionClickListener(TelcoBillDetailsController telcoBillDetailsController, WebUrl webUrl) {
        this.action = 9;
        this.target = telcoBillDetailsController;
        this.payload = webUrl;
    }

    public ActionClickListener(TelcoBillDetailsController telcoBillDetailsController, Bill bill) {
        this.action = 10;
        this.target = telcoBillDetailsController;
        this.payload = bill;
    }

    /**
     * Here the view holder itself is the target. The other bill list codes, 11, 12, 14, 15 and 16,
     * use a Kotlin callback as the target.
     */
    public ActionClickListener(BillListAdapter.ErrorViewHolderRefactored errorViewHolderRefactored, BillSection.BillErrorRefactored billErrorRefactored) {
        this.action = 13;
        this.target = errorViewHolderRefactored;
        this.payload = billErrorRefactored;
    }

    /**
     * Codes 18 to 21 keep the help centre view holder as target and its category or link type as
     * payload.
     */
    public ActionClickListener(HelpCentreListAdapter.CategoryViewHolder categoryViewHolder, CategoryType categoryType) {
        this.action = 18;
        this.target = categoryViewHolder;
        this.payload = categoryType;
    }

    public ActionClickListener(HelpCentreListAdapter.FaqViewHolder faqViewHolder, FaqLinkType faqLinkType) {
        this.action = 19;
        this.target = faqViewHolder;
        this.payload = faqLinkType;
    }

    public ActionClickListener(HelpCentreListAdapter.MessagingLinkViewHolder messagingLinkViewHolder, MessagingLinkType messagingLinkType) {
        this.action = 20;
        this.target = messagingLinkViewHolder;
        this.payload = messagingLinkType;
    }

    public ActionClickListener(HelpCentreListAdapter.QuickLinkViewHolder quickLinkViewHolder, QuickLinkType quickLinkType) {
        this.action = 21;
        this.target = quickLinkViewHolder;
        this.payload = quickLinkType;
    }

    /**
     * Target and payload are the view holder and then its adapter, in the same order as the
     * arguments of HelpfulResourceAdapter.onResourceClick.
     */
    public ActionClickListener(HelpfulResourceAdapter.HelpfulResourceViewHolder helpfulResourceViewHolder, HelpfulResourceAdapter helpfulResourceAdapter) {
        this.action = 22;
        this.target = helpfulResourceViewHolder;
        this.payload = helpfulResourceAdapter;
    }

    /**
     * The Button is stored as payload, so the dialog handler receives both the button captured
     * here and the view that onClick is given.
     */
    public ActionClickListener(MessagingUnauthorizedDialog messagingUnauthorizedDialog, Button button) {
        this.action = 23;
        this.target = messagingUnauthorizedDialog;
        this.payload = button;
    }

    /**
     * Codes 24 and 28 store a Throwable, which onClick hands to the controller's onErrorClick
     * together with the clicked view.
     */
    public ActionClickListener(MultiMeterMultiRegisterReadController multiMeterMultiRegisterReadController, Throwable th) {
        this.action = 24;
        this.target = multiMeterMultiRegisterReadController;
        this.payload = th;
    }

    public ActionClickListener(MultiMeterMultiRegisterReadListAdapter.MeterHelpViewHolder meterHelpViewHolder, MeterSection.Help help) {
        this.action = 25;
        this.target = meterHelpViewHolder;
        this.payload = help;
    }

    public ActionClickListener(MultiMeterMultiRegisterReadListAdapter.MeterRegisterViewHolder meterRegisterViewHolder, MeterSection.Register register) {
        this.action = 26;
        this.target = meterRegisterViewHolder;
        this.payload = register;
    }

    /**
     * For this controller a WebUrl gives 27 and a Throwable gives 28.
     */
    public ActionClickListener(SubmittableSingleRegisterReadController submittableSingleRegisterReadController, WebUrl webUrl) {
        this.action = 27;
        this.target = submittableSingleRegisterReadController;
        this.payload = webUrl;
    }

    public ActionClickListener(SubmittableSingleRegisterReadController submittableSingleRegisterReadController, Throwable th) {
        this.action = 28;
        this.target = submittableSingleRegisterReadController;
        this.payload = th;
    }

    /**
     * Code 29 has no case of its own; onClick reaches its handler through the default branch.
     */
    public ActionClickListener(OverviewListAdapter.BroadbandViewHolder broadbandViewHolder, OverviewSection.TelcoSection.TelcoProductSection telcoProductSection) {
        this.action = 29;
        this.target = broadbandViewHolder;
        this.payload = telcoProductSection;
    }

    /**
     * Codes 0 to 3 store a Kotlin Function1 as target. The account list view holders' static
     * methods receive that function along with the section and the view.
     */
    public ActionClickListener(Function1 function1, AccountSection.Account.AccountMessagingInfo accountMessagingInfo) {
        this.action = 0;
        this.target = function1;
        this.payload = accountMessagingInfo;
    }

    public ActionClickListener(Function1 function1, AccountSection.Account.AccountWebLink accountWebLink) {
        this.action = 1;
        this.target = function1;
        this.payload = accountWebLink;
    }

    public ActionClickListener(Function1 function1, AccountSection.FailedTelcoAccount failedTelcoAccount) {
        this.action = 2;
        this.target = function1;
        this.payload = failedTelcoAccount;
    }

    public ActionClickListener(Function1 function1, AccountSection.Property property) {
        this.action = 3;
        this.target = function1;
        this.payload = property;
    }

    public ActionClickListener(Function1 function1, BillSection.PastBill pastBill) {
        this.action = 14;
        this.target = function1;
        this.payload = pastBill;
    }

    /**
     * BillSection.Property and AccountSection.Property are different types, so this overload
     * yields 15 while the account overload yields 3.
     */
    public ActionClickListener(Function1 function1, BillSection.Property property) {
        this.action = 15;
        this.target = function1;
        this.payload = property;
    }

    /**
     * Bill list callbacks differ in arity. The energy account bill uses a Function2 with code 11,
     * while energy and telecommunications bills use Function3 with codes 12 and 16.
     */
    public ActionClickListener(Function2 function2, BillSection.EnergyAccountBill energyAccountBill) {
        this.action = 11;
        this.target = function2;
        this.payload = energyAccountBill;
    }

    public ActionClickListener(Function3 function3, BillSection.EnergyBill energyBill) {
        this.action = 12;
        this.target = function3;
        this.payload = energyBill;
    }

    public ActionClickListener(Function3 function3, BillSection.TelecommunicationsBill telecommunicationsBill) {
        this.action = 16;
        this.target = function3;
        this.payload = telecommunicationsBill;
    }

    /**
     * Code 17 serves a message dialog action button rather than a list item; the Function1 and the
     * button are passed on to MessageDialogView.
     */
    public ActionClickListener(Function1 function1, ActionButton actionButton) {
        this.action = 17;
        this.target = function1;
        this.payload = actionButton;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its single handler call, so exactly one handler runs per
        // click and no case falls through.
        switch (this.action) {
            // Codes 0 to 3 are account list items, routed through their view holders' static click
            // methods.
            case 0:
                AccountListAdapter.AccountMessagingViewHolder.onMessagingInfoClick((Function1) this.target, (AccountSection.Account.AccountMessagingInfo) this.payload, view);
                return;
            case 1:
                AccountListAdapter.AccountWebLinkViewHolder.onWebLinkClick((Function1) this.target, (AccountSection.Account.AccountWebLink) this.payload, view);
                return;
            case 2:
                AccountListAdapter.FailedTelcoAccountViewHolder.onFailedAccountClick((Function1) this.target, (AccountSection.FailedTelcoAccount) this.payload, view);
                return;
            case 3:
                AccountListAdapter.PropertyViewHolder.onPropertyClick((Function1) this.target, (AccountSection.Property) this.payload, view);
                return;
            // Codes 4 and 5 belong to battery screens: a link in battery readings and a Byob event
            // row.
            case 4:
                BatteryReadingsController.onLinkClick((BatteryReadingsController) this.target, (Link) this.payload, view);
                return;
            case 5:
                VirtualPowerPlantListAdapter.ByobEventViewHolder.onByobEventClick((VirtualPowerPlantListAdapter.ByobEventViewHolder) this.target, (VirtualPowerPlantSection.Event.Byob) this.payload, view);
                return;
            // Codes 6 to 8 all target EnergyBillDetailsController and differ only in payload and
            // handler.
            case 6:
                EnergyBillDetailsController.onPaymentAssistanceClicked((EnergyBillDetailsController) this.target, (BillDetailsProperty.Energy) this.payload, view);
                return;
            case 7:
                EnergyBillDetailsController.onPdfDownloadClicked((EnergyBillDetailsController) this.target, (BillDetailsProperty.Energy.Contract) this.payload, view);
                return;
            case 8:
                EnergyBillDetailsController.onInstalmentPlanClicked((EnergyBillDetailsController) this.target, (InstalmentPlan.Detailed) this.payload, view);
                return;
            // Codes 9 and 10 both target TelcoBillDetailsController.
            case 9:
                TelcoBillDetailsController.onWebUrlClick((TelcoBillDetailsController) this.target, (WebUrl) this.payload, view);
                return;
            case 10:
                TelcoBillDetailsController.onBillClick((TelcoBillDetailsController) this.target, (Bill) this.payload, view);
                return;
            // Codes 11 to 16 cover the bill list; code 13 is the only one whose target is a view
            // holder instead of a callback.
            case 11:
                BillListAdapter.EnergyAccountBillViewHolder.onEnergyAccountBillClick((Function2) this.target, (BillSection.EnergyAccountBill) this.payload, view);
                return;
            case 12:
                BillListAdapter.EnergyBillViewHolder.onEnergyBillClick((Function3) this.target, (BillSection.EnergyBill) this.payload, view);
                return;
            case 13:
                BillListAdapter.ErrorViewHolderRefactored.onBillErrorClick((BillListAdapter.ErrorViewHolderRefactored) this.target, (BillSection.BillErrorRefactored) this.payload, view);
                return;
            case 14:
                BillListAdapter.PastBillViewHolder.onPastBillClick((Function1) this.target, (BillSection.PastBill) this.payload, view);
                return;
            case 15:
                BillListAdapter.PropertyViewHolder.onPropertyClick((Function1) this.target, (BillSection.Property) this.payload, view);
                return;
            case 16:
                BillListAdapter.TelecommunicationsBillViewHolder.onTelecommunicationsBillClick((Function3) this.target, (BillSection.TelecommunicationsBill) this.payload, view);
                return;
            case 17:
                MessageDialogView.onActionButtonClick((Function1) this.target, (ActionButton) this.payload, view);
                return;
            // Codes 18 to 21 are help centre list rows.
            case 18:
                HelpCentreListAdapter.CategoryViewHolder.onCategoryClick((HelpCentreListAdapter.CategoryViewHolder) this.target, (CategoryType) this.payload, view);
                return;
            case 19:
                HelpCentreListAdapter.FaqViewHolder.onFaqLinkClick((HelpCentreListAdapter.FaqViewHolder) this.target, (FaqLinkType) this.payload, view);
                return;
            case 20:
                HelpCentreListAdapter.MessagingLinkViewHolder.onMessagingLinkClick((HelpCentreListAdapter.MessagingLinkViewHolder) this.target, (MessagingLinkType) this.payload, view);
                return;
            case 21:
                HelpCentreListAdapter.QuickLinkViewHolder.onQuickLinkClick((HelpCentreListAdapter.QuickLinkViewHolder) this.target, (QuickLinkType) this.payload, view);
                return;
            case 22:
                HelpfulResourceAdapter.onResourceClick((HelpfulResourceAdapter.HelpfulResourceViewHolder) this.target, (HelpfulResourceAdapter) this.payload, view);
                return;
            case 23:
                MessagingUnauthorizedDialog.onButtonClick((MessagingUnauthorizedDialog) this.target, (Button) this.payload, view);
                return;
            // Codes 24 to 26 belong to the multi-meter read screen: an error, a help row and a
            // register row.
            case 24:
                MultiMeterMultiRegisterReadController.onErrorClick((MultiMeterMultiRegisterReadController) this.target, (Throwable) this.payload, view);
                return;
            case 25:
                MultiMeterMultiRegisterReadListAdapter.MeterHelpViewHolder.onHelpClick((MultiMeterMultiRegisterReadListAdapter.MeterHelpViewHolder) this.target, (MeterSection.Help) this.payload, view);
                return;
            case 26:
                MultiMeterMultiRegisterReadListAdapter.MeterRegisterViewHolder.onRegisterClick((MultiMeterMultiRegisterReadListAdapter.MeterRegisterViewHolder) this.target, (MeterSection.Register) this.payload, view);
                return;
            // Codes 27 and 28 both target SubmittableSingleRegisterReadController.
            case 27:
                SubmittableSingleRegisterReadController.onWebUrlClick((SubmittableSingleRegisterReadController) this.target, (WebUrl) this.payload, view);
                return;
            case 28:
                SubmittableSingleRegisterReadController.onErrorClick((SubmittableSingleRegisterReadController) this.target, (Throwable) this.payload, view);
                return;
            // Reached by code 29, the only constructor value without a case, for example a
            // BroadbandViewHolder listener built with a TelcoProductSection.
            default:
                OverviewListAdapter.BroadbandViewHolder.onTelcoProductClick((OverviewListAdapter.BroadbandViewHolder) this.target, (OverviewSection.TelcoSection.TelcoProductSection) this.payload, view);
                return;
        }
    }
}
