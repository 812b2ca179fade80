/*
 * Routes clicks for many unrelated screens through one View.OnClickListener type. Each constructor
 * overload records a fixed id plus two captured objects, instance and payload, and onClick()
 * switches on the id to call a static handler with both objects and the clicked view. Overloads
 * are told apart only by their parameter types, so the pair passed at the call site decides which
 * handler runs. Ids 0 to 27 are each set by exactly one constructor. No field changes after
 * construction, so a given listener calls the same handler with the same objects on every click.
 */
package app.ui.clicks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip;
import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo;
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub;
import au.com.mitenor.aglenergydev.data.solarhealth.model.SolarHealthDetails;
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary;
import au.com.mitenor.aglenergydev.data.web.external.WebUrl;
import au.com.mitenor.aglenergydev.view.overview.OverviewListAdapter;
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection;
import au.com.mitenor.aglenergydev.view.payment.PaymentDialog;
import au.com.mitenor.aglenergydev.view.payment.PaymentMethodsAdapter;
import au.com.mitenor.aglenergydev.view.paymentassistance.PaymentAssistanceAdapter;
import au.com.mitenor.aglenergydev.view.paymentassistance.PaymentAssistanceItem;
import au.com.mitenor.aglenergydev.view.sales.InAppSalesListAdapter;
import au.com.mitenor.aglenergydev.view.sales.InAppSalesOffersListAdapter;
import au.com.mitenor.aglenergydev.view.sales.model.InAppSalesSection;
import au.com.mitenor.aglenergydev.view.servicehub.telco.TelcoServiceHubController;
import au.com.mitenor.aglenergydev.view.solarhealth.SolarHealthController;
import au.com.mitenor.aglenergydev.view.usage.basic.BasicUsageController;
import au.com.mitenor.aglenergydev.view.usage.common.TooltipViewHolder;
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageController;
import au.com.mitenor.aglenergydev.view.usage.smart.SmartUsageDetailViewHolder;
import au.com.mitenor.aglenergydev.view.usage.smart.breakdown.UsageBreakdownAdapter;
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem;
import au.com.mitenor.aglenergydev.view.util.ToolbarExtensionsKt;
import au.com.mitenor.aglenergydev.view.util.ViewExtensionsKt;
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanTabAdapter;
import au.com.mitenor.aglenergydev.view.viewplan.model.ViewPlanSection;
import au.com.mitenor.aglenergydev.widgets.WidgetContractsListAdapter;
import au.com.mitenor.aglenergydev.widgets.model.ContractSection;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.google.android.material.snackbar.Snackbar;
import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentFormInvitationViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsCoBrowseViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerVoiceViewHolder;
import com.evdedex.messaging.model.CoBrowseMetadata;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ViewClickDispatcher implements View.OnClickListener {

    /**
     * The first captured object, passed as the handler's first argument. For ids 5 to 8 and 21 it
     * is a Function1 or Function2, for id 20 a Function0, for id 19 a Router, and for id 26 a
     * String.
     */
    public final Object instance;
    /**
     * The second captured object, passed as the handler's second argument. For id 23 it is a View
     * stored at construction and passed alongside the clicked view.
     */
    public final Object payload;

    // selects which handler onClick() calls, set by the constructor used
    public final int id;

    /**
     * Id 26 shares the CoBrowseMetadata payload type with id 25 but captures a String instead of
     * the view holder, and it calls a different static method.
     */
    public ViewClickDispatcher(String str, CoBrowseMetadata coBrowseMetadata) {
        id = 26;
        instance = str;
        payload = coBrowseMetadata;
    }

    /**
     * The argument types here and in every overload below must stay unique across constructors;
     * two overloads with the same pair would not compile, and a reordered pair would pick another
     * id.
     */
    public ViewClickDispatcher(OverviewListAdapter.MobileViewHolder mobileViewHolder, OverviewSection.TelcoSection.TelcoProductSection telcoProductSection) {
        id = 3;
        instance = mobileViewHolder;
        payload = telcoProductSection;
    }

    public ViewClickDispatcher(OverviewListAdapter.EnergyTooltipViewHolder energyTooltipViewHolder, OverviewSection.EnergyTooltip energyTooltip) {
        id = 2;
        instance = energyTooltipViewHolder;
        payload = energyTooltip;
    }

    /**
     * Captures the function together with the snackbar. Both are handed over unchanged on each
     * click, so the handler can use either one at tap time.
     */
    public ViewClickDispatcher(Function0 function0, Snackbar snackbar) {
        id = 20;
        instance = function0;
        payload = snackbar;
    }

    /**
     * Id 19 passes the captured router and controller to a toolbar extension handler; the clicked
     * view is the third argument, as in every case.
     */
    public ViewClickDispatcher(Router router, Controller controller) {
        id = 19;
        instance = router;
        payload = controller;
    }

    public ViewClickDispatcher(FeedbackFragment feedbackFragment, View view) {
        id = 23;
        instance = feedbackFragment;
        payload = view;
    }

    public ViewClickDispatcher(AmsCoBrowseViewHolder amsCoBrowseViewHolder, CoBrowseMetadata coBrowseMetadata) {
        id = 25;
        instance = amsCoBrowseViewHolder;
        payload = coBrowseMetadata;
    }

    public ViewClickDispatcher(AmsAgentFormInvitationViewHolder amsAgentFormInvitationViewHolder, String str) {
        id = 24;
        instance = amsAgentFormInvitationViewHolder;
        payload = str;
    }

    /**
     * The Function2 overloads (ids 6, 7, 8 and 21) differ only in the payload's declared type. For
     * example, passing a PaymentAssistanceItem.Link.Small selects id 8, while a
     * ViewPlanSection.WebLink selects id 21.
     */
    public ViewClickDispatcher(Function2 function2, ViewPlanSection.WebLink webLink) {
        id = 21;
        instance = function2;
        payload = webLink;
    }

    public ViewClickDispatcher(WidgetContractsListAdapter widgetContractsListAdapter, ContractSection.Contract contract) {
        id = 22;
        instance = widgetContractsListAdapter;
        payload = contract;
    }

    public ViewClickDispatcher(SmartUsageDetailViewHolder smartUsageDetailViewHolder, SmartUsageItem.SmartUsageDetail smartUsageDetail) {
        id = 17;
        instance = smartUsageDetailViewHolder;
        payload = smartUsageDetail;
    }

    public ViewClickDispatcher(SolarHealthController solarHealthController, SolarHealthDetails solarHealthDetails) {
        id = 12;
        instance = solarHealthController;
        payload = solarHealthDetails;
    }

    /**
     * Id 5 is the only overload taking a Function1; it dispatches through
     * PaymentMethodsAdapter.ViewHolder even though no view holder is captured.
     */
    public ViewClickDispatcher(Function1 function1, PaymentInfo.PaymentMethod paymentMethod) {
        id = 5;
        instance = function1;
        payload = paymentMethod;
    }

    public ViewClickDispatcher(SmartUsageController smartUsageController, WebUrl webUrl) {
        id = 16;
        instance = smartUsageController;
        payload = webUrl;
    }

    /**
     * Ids 13 and 14 share the BasicUsageController receiver. The payload type, Tooltip or
     * EnterInfo, is what selects between them.
     */
    public ViewClickDispatcher(BasicUsageController basicUsageController, Tooltip tooltip) {
        id = 13;
        instance = basicUsageController;
        payload = tooltip;
    }

    public ViewClickDispatcher(BasicUsageController basicUsageController, UsageSummary.Basic.EnterInfo enterInfo) {
        id = 14;
        instance = basicUsageController;
        payload = enterInfo;
    }

    /**
     * Ids 15 and 16 both carry a WebUrl payload and are separated only by the receiver type,
     * TooltipViewHolder or SmartUsageController.
     */
    public ViewClickDispatcher(TooltipViewHolder tooltipViewHolder, WebUrl webUrl) {
        id = 15;
        instance = tooltipViewHolder;
        payload = webUrl;
    }

    /**
     * The payload is the RecyclerView.ViewHolder captured when the listener was created, and it is
     * passed to the adapter's handler on each click.
     */
    public ViewClickDispatcher(UsageBreakdownAdapter usageBreakdownAdapter, RecyclerView.ViewHolder viewHolder) {
        id = 18;
        instance = usageBreakdownAdapter;
        payload = viewHolder;
    }

    /**
     * Ids 9 and 10 both carry an InAppSalesSection.Option and are separated by the adapter type:
     * this list adapter or the offers list adapter.
     */
    public ViewClickDispatcher(InAppSalesListAdapter inAppSalesListAdapter, InAppSalesSection.Option option) {
        id = 9;
        instance = inAppSalesListAdapter;
        payload = option;
    }

    public ViewClickDispatcher(TelcoServiceHubController telcoServiceHubController, TelcoServiceHub.NBN nbn) {
        id = 11;
        instance = telcoServiceHubController;
        payload = nbn;
    }

    /**
     * Ids 0 and 1 share the EnergyProductSection payload. The holder type, energy or electricity,
     * is what picks onProductClick over onBatteryClick.
     */
    public ViewClickDispatcher(OverviewListAdapter.EnergyProductViewHolder energyProductViewHolder, OverviewSection.EnergyProductSection energyProductSection) {
        id = 1;
        instance = energyProductViewHolder;
        payload = energyProductSection;
    }

    public ViewClickDispatcher(OverviewListAdapter.ElectricityProductViewHolder electricityProductViewHolder, OverviewSection.EnergyProductSection energyProductSection) {
        id = 0;
        instance = electricityProductViewHolder;
        payload = energyProductSection;
    }

    public ViewClickDispatcher(InAppSalesOffersListAdapter inAppSalesOffersListAdapter, InAppSalesSection.Option option) {
        id = 10;
        instance = inAppSalesOffersListAdapter;
        payload = option;
    }

    public ViewClickDispatcher(Function2 function2, PaymentAssistanceItem.Link.Basic basic) {
        id = 6;
        instance = function2;
        payload = basic;
    }

    public ViewClickDispatcher(Function2 function2, PaymentAssistanceItem.Link.Small small) {
        id = 8;
        instance = function2;
        payload = small;
    }

    public ViewClickDispatcher(Function2 function2, PaymentAssistanceItem.Link.WithStatus withStatus) {
        id = 7;
        instance = function2;
        payload = withStatus;
    }

    /**
     * Ids 4, 24 and 27 each carry a String payload and are distinguished only by the receiver
     * type.
     */
    public ViewClickDispatcher(PaymentDialog paymentDialog, String str) {
        id = 4;
        instance = paymentDialog;
        payload = str;
    }

    public ViewClickDispatcher(AmsConsumerVoiceViewHolder amsConsumerVoiceViewHolder, String str) {
        id = 27;
        instance = amsConsumerVoiceViewHolder;
        payload = str;
    }

    @Override
    public final void onClick(View view) {
        // id is final and each constructor pairs it with matching argument types, so every cast
        // below succeeds. A null argument also casts without error and reaches the handler as
        // null. Each case returns at once, so there is no fall-through.
        switch (id) {
            case 0:
                OverviewListAdapter.ElectricityProductViewHolder.onBatteryClick((OverviewListAdapter.ElectricityProductViewHolder) instance, (OverviewSection.EnergyProductSection) payload, view);
                return;
            case 1:
                OverviewListAdapter.EnergyProductViewHolder.onProductClick((OverviewListAdapter.EnergyProductViewHolder) instance, (OverviewSection.EnergyProductSection) payload, view);
                return;
            case 2:
                OverviewListAdapter.EnergyTooltipViewHolder.onTooltipClick((OverviewListAdapter.EnergyTooltipViewHolder) instance, (OverviewSection.EnergyTooltip) payload, view);
                return;
            case 3:
                OverviewListAdapter.MobileViewHolder.onMobileProductClick((OverviewListAdapter.MobileViewHolder) instance, (OverviewSection.TelcoSection.TelcoProductSection) payload, view);
                return;
            case 4:
                PaymentDialog.onCancelAmountClicked((PaymentDialog) instance, (String) payload, view);
                return;
            case 5:
                // The static handler receives the callback and the selected method rather than a
                // holder instance.
                PaymentMethodsAdapter.ViewHolder.dispatchSelection((Function1) instance, (PaymentInfo.PaymentMethod) payload, view);
                return;
            case 6:
                PaymentAssistanceAdapter.BasicLinkHolder.invokeLinkClick((Function2) instance, (PaymentAssistanceItem.Link.Basic) payload, view);
                return;
            case 7:
                PaymentAssistanceAdapter.LinkWithStatusHolder.invokeLinkClick((Function2) instance, (PaymentAssistanceItem.Link.WithStatus) payload, view);
                return;
            case 8:
                PaymentAssistanceAdapter.SmallLinkHolder.invokeLinkClick((Function2) instance, (PaymentAssistanceItem.Link.Small) payload, view);
                return;
            case 9:
                InAppSalesListAdapter.BannerViewHolder.onMoveInButtonClick((InAppSalesListAdapter) instance, (InAppSalesSection.Option) payload, view);
                return;
            case 10:
                InAppSalesOffersListAdapter.HorizontalSectionViewHolder.onOptionClick((InAppSalesOffersListAdapter) instance, (InAppSalesSection.Option) payload, view);
                return;
            case 11:
                TelcoServiceHubController.onNbnSpeedCheckClick((TelcoServiceHubController) instance, (TelcoServiceHub.NBN) payload, view);
                return;
            case 12:
                SolarHealthController.onLearnMoreClicked((SolarHealthController) instance, (SolarHealthDetails) payload, view);
                return;
            case 13:
                BasicUsageController.onTooltipClick((BasicUsageController) instance, (Tooltip) payload, view);
                return;
            case 14:
                BasicUsageController.onEnterInfoClick((BasicUsageController) instance, (UsageSummary.Basic.EnterInfo) payload, view);
                return;
            case 15:
                TooltipViewHolder.handleUrlClick((TooltipViewHolder) instance, (WebUrl) payload, view);
                return;
            case 16:
                SmartUsageController.onInfoTooltipClick((SmartUsageController) instance, (WebUrl) payload, view);
                return;
            case 17:
                SmartUsageDetailViewHolder.handleItemClick((SmartUsageDetailViewHolder) instance, (SmartUsageItem.SmartUsageDetail) payload, view);
                return;
            case 18:
                UsageBreakdownAdapter.onItemClick((UsageBreakdownAdapter) instance, (RecyclerView.ViewHolder) payload, view);
                return;
            case 19:
                // The captured router and controller are handed over together, so the handler can
                // act on the router for that specific controller.
                ToolbarExtensionsKt.onNavigationClick((Router) instance, (Controller) payload, view);
                return;
            case 20:
                ViewExtensionsKt.onSnackbarActionClick((Function0) instance, (Snackbar) payload, view);
                return;
            case 21:
                ViewPlanTabAdapter.ViewPlanSectionWebLinkHolder.onWebLinkClicked((Function2) instance, (ViewPlanSection.WebLink) payload, view);
                return;
            case 22:
                WidgetContractsListAdapter.ContractViewHolder.onTileClicked((WidgetContractsListAdapter) instance, (ContractSection.Contract) payload, view);
                return;
            case 23:
                FeedbackFragment.b((FeedbackFragment) instance, (View) payload, view);
                return;
            case 24:
                AmsAgentFormInvitationViewHolder.d((AmsAgentFormInvitationViewHolder) instance, (String) payload, view);
                return;
            case 25:
                AmsCoBrowseViewHolder.c((AmsCoBrowseViewHolder) instance, (CoBrowseMetadata) payload, view);
                return;
            case 26:
                // No view holder is involved here: the String captured as instance takes the first
                // argument position.
                AmsCoBrowseViewHolder.a((String) instance, (CoBrowseMetadata) payload, view);
                return;
            // Only id 27 reaches the default branch, since every other id the constructors set has
            // its own case.
            default:
                AmsConsumerVoiceViewHolder.f((AmsConsumerVoiceViewHolder) instance, (String) payload, view);
                return;
        }
    }
}
