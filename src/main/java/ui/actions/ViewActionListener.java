/*
 * One View click listener covering eleven click actions, across meter reads, account overview,
 * solar health, usage, plan views, the messaging list and structured-content visitors. Each
 * constructor stores three objects and fixes action to a value from 0 to 10. onClick casts the
 * objects back and calls the matching static handler with the clicked view appended as the last
 * argument. The fields are final, so a click sees exactly the values captured when the listener
 * was built. Constructors with the same shape are told apart only by parameter types, as with the
 * two MessagesAsListAdapter ones.
 */
package ui.actions;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import au.com.mitenor.aglenergydev.analytics.Analytics;
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview;
import au.com.mitenor.aglenergydev.data.overview.model.Overview;
import au.com.mitenor.aglenergydev.data.solarhealth.model.SolarHealthDetails;
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary;
import au.com.mitenor.aglenergydev.data.web.external.WebUrl;
import au.com.mitenor.aglenergydev.view.meterread.MeterReadResultController;
import au.com.mitenor.aglenergydev.view.overview.OverviewListAdapter;
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection;
import au.com.mitenor.aglenergydev.view.solarhealth.SolarHealthController;
import au.com.mitenor.aglenergydev.view.usage.BetaFeedbackView;
import au.com.mitenor.aglenergydev.view.usage.basic.BasicUsageController;
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanController;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessagesAsListAdapter;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentFileViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerFileViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.infra.model.Message;
import com.evdedex.lp_structured_content.data.model.elements.ActionableElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.ui.visitor.BaseViewBuilderVisitor;
import com.evdedex.lp_structured_content.ui.visitor.ViewBuilderVisitor;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.util.List;

public final class ViewActionListener implements View.OnClickListener {
    /**
     * Picks the onClick branch: 0 to 9 have explicit cases and 10 is handled by default.
     */
    public final int action;
    /**
     * Every handler receives controller first, the view field second and payload third. The view
     * field holds whatever object was captured, not an Android View, and controller is sometimes
     * an Analytics or a Context.
     */
    public final Object controller;
    public final Object payload;
    public final Object view;

    /**
     * Action 5: the string and the WebUrl go, with the clicked view, to
     * ViewPlanController.onWebUrlClicked.
     */
    public ViewActionListener(ViewPlanController viewPlanController, String text, WebUrl webUrl) {
        this.action = 5;
        this.controller = viewPlanController;
        this.view = text;
        this.payload = webUrl;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        Object payload = this.payload;
        Object controller = this.controller;
        // The field named view is copied to target because the onClick parameter, also named view,
        // hides it inside this method.
        Object target = this.view;
        switch (action) {
            case 0:
                // Here the Analytics object comes first and the MeterReadResultController second.
                MeterReadResultController.onPastReadsInfoClicked((Analytics) controller, (MeterReadResultController) target, (MeterReadOverview) payload, view);
                return;
            case 1:
                // The long nested contract types are cast into locals first so the handler call
                // stays readable.
                OverviewListAdapter.ElectricityProductViewHolder electricityProductViewHolder = (OverviewListAdapter.ElectricityProductViewHolder) controller;
                OverviewSection.EnergyProductSection energyProductSection = (OverviewSection.EnergyProductSection) target;
                Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract.SolarHealthInfo solarHealthInfo = (Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract.SolarHealthInfo) payload;
                OverviewListAdapter.ElectricityProductViewHolder.onSolarHealthInfoClicked(electricityProductViewHolder, energyProductSection, solarHealthInfo, view);
                return;
            case 2:
                SolarHealthController.onSolarCheckClicked((SolarHealthController) controller, (SolarHealthDetails.HealthStatus) target, (WebUrl) payload, view);
                return;
            case 3:
                // The Context is the first argument and the BetaFeedbackView the last, so the
                // feedback view travels as payload rather than as receiver.
                BetaFeedbackView.onSendFeedbackClick((Context) controller, (LinearLayout) target, (BetaFeedbackView) payload, view);
                return;
            case 4:
                BasicUsageController.onPeriodSummaryClicked((BasicUsageController) controller, (PeriodSummary.Basic) target, (String) payload, view);
                return;
            case 5:
                ViewPlanController.onWebUrlClicked((ViewPlanController) controller, (String) target, (WebUrl) payload, view);
                return;
            case 6:
                // Actions 6 and 7 both use a MessagesAsListAdapter and a chat message, and differ
                // only in holder type: the consumer file holder goes to b, the agent file holder
                // to g.
                MessagesAsListAdapter.b((MessagesAsListAdapter) controller, (AmsConsumerFileViewHolder) target, (MessagingChatMessage) payload, view);
                return;
            case 7:
                MessagesAsListAdapter.g((MessagesAsListAdapter) controller, (AmsAgentFileViewHolder) target, (MessagingChatMessage) payload, view);
                return;
            case 8:
                AmsConsumerViewHolder.a((AmsConsumerViewHolder) controller, (Message) target, (MessagingChatMessage.MessageType) payload, view);
                return;
            case 9:
                BaseViewBuilderVisitor.a((BaseViewBuilderVisitor) controller, (List) target, (ActionableElement) payload, view);
                return;
            // Action 10 lands here. Any value outside 0 to 9 would too, but the constructors only
            // ever set 0 through 10.
            default:
                ViewBuilderVisitor.b((ViewBuilderVisitor) controller, (List) target, (MapElement) payload, view);
                return;
        }
    }

    public ViewActionListener(Analytics analytics, MeterReadResultController meterReadResultController, MeterReadOverview meterReadOverview) {
        this.action = 0;
        this.controller = analytics;
        this.view = meterReadResultController;
        this.payload = meterReadOverview;
    }

    public ViewActionListener(OverviewListAdapter.ElectricityProductViewHolder electricityProductViewHolder, OverviewSection.EnergyProductSection energyProductSection, Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract.SolarHealthInfo solarHealthInfo) {
        this.action = 1;
        this.controller = electricityProductViewHolder;
        this.view = energyProductSection;
        this.payload = solarHealthInfo;
    }

    public ViewActionListener(SolarHealthController solarHealthController, SolarHealthDetails.HealthStatus healthStatus, WebUrl webUrl) {
        this.action = 2;
        this.controller = solarHealthController;
        this.view = healthStatus;
        this.payload = webUrl;
    }

    public ViewActionListener(Context context, LinearLayout linearLayout, BetaFeedbackView betaFeedbackView) {
        this.action = 3;
        this.controller = context;
        this.view = linearLayout;
        this.payload = betaFeedbackView;
    }

    public ViewActionListener(BasicUsageController basicUsageController, PeriodSummary.Basic basic, String text) {
        this.action = 4;
        this.controller = basicUsageController;
        this.view = basic;
        this.payload = text;
    }

    /**
     * Chosen by the AmsAgentFileViewHolder parameter type; the consumer-holder overload below sets
     * 6 instead.
     */
    public ViewActionListener(MessagesAsListAdapter messagesAsListAdapter, AmsAgentFileViewHolder amsAgentFileViewHolder, MessagingChatMessage messagingChatMessage) {
        this.action = 7;
        this.controller = messagesAsListAdapter;
        this.view = amsAgentFileViewHolder;
        this.payload = messagingChatMessage;
    }

    public ViewActionListener(MessagesAsListAdapter messagesAsListAdapter, AmsConsumerFileViewHolder amsConsumerFileViewHolder, MessagingChatMessage messagingChatMessage) {
        this.action = 6;
        this.controller = messagesAsListAdapter;
        this.view = amsConsumerFileViewHolder;
        this.payload = messagingChatMessage;
    }

    public ViewActionListener(AmsConsumerViewHolder amsConsumerViewHolder, Message message, MessagingChatMessage.MessageType messageType) {
        this.action = 8;
        this.controller = amsConsumerViewHolder;
        this.view = message;
        this.payload = messageType;
    }

    /**
     * Actions 9 and 10 both capture a List but differ in payload type. An ActionableElement goes
     * to BaseViewBuilderVisitor.a and a MapElement to ViewBuilderVisitor.b.
     */
    public ViewActionListener(BaseViewBuilderVisitor baseViewBuilderVisitor, List list, ActionableElement actionableElement) {
        this.action = 9;
        this.controller = baseViewBuilderVisitor;
        this.view = list;
        this.payload = actionableElement;
    }

    public ViewActionListener(ViewBuilderVisitor viewBuilderVisitor, List list, MapElement mapElement) {
        this.action = 10;
        this.controller = viewBuilderVisitor;
        this.view = list;
        this.payload = mapElement;
    }
}
