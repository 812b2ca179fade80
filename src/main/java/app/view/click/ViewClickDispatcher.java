/*
 * Routes View clicks to static handlers in several screens, choosing the handler by an int fixed
 * at construction. Each of the nine shared instances carries one kind from 0 to 8, so callers can
 * reuse them as listeners instead of creating new ones. No instance holds any state besides its
 * kind. onClick forwards only the clicked view and returns.
 */
package app.view.click;

import android.view.View;

import au.com.mitenor.aglenergydev.view.billing.billinglist.BillListController;
import au.com.mitenor.aglenergydev.view.overview.OverviewListAdapter;
import au.com.mitenor.aglenergydev.view.paymentassistance.PaymentAssistanceController;
import au.com.mitenor.aglenergydev.view.usage.PastUsageController;
import au.com.mitenor.aglenergydev.view.usage.basic.breakdown.BasicUsageBreakdownController;
import au.com.mitenor.aglenergydev.view.viewplan.ViewPlanController;
import au.com.mitenor.aglenergydev.view.widget.AglCurrencyText;

import com.evdedex.infra.messaging_ui.fragment.CobrowseFragment;
import com.evdedex.infra.messaging_ui.fragment.SecuredFormFragment;

public final class ViewClickDispatcher implements View.OnClickListener {
    public static final ViewClickDispatcher basicUsageBreakdownClick = new ViewClickDispatcher(4);
    public static final ViewClickDispatcher billListClick = new ViewClickDispatcher(0);
    public static final ViewClickDispatcher cobrowseClick = new ViewClickDispatcher(7);
    public static final ViewClickDispatcher currencyTextClick = new ViewClickDispatcher(6);
    public static final ViewClickDispatcher overviewProductClick = new ViewClickDispatcher(1);
    public static final ViewClickDispatcher paymentAssistanceClick = new ViewClickDispatcher(2);
    public static final ViewClickDispatcher pastUsageClick = new ViewClickDispatcher(3);
    public static final ViewClickDispatcher securedFormClick = new ViewClickDispatcher(8);
    public static final ViewClickDispatcher viewPlanClick = new ViewClickDispatcher(5);
    /**
     * Picks the branch in onClick. The constants cover 0 to 8, and a new instance with any other
     * value falls to the default branch.
     */
    public final int kind;

    public ViewClickDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // For example, currencyTextClick has kind 6, so a click runs the currency text widget's
        // moveCursorToEnd with the clicked view.
        switch (this.kind) {
            case 0:
                BillListController.onToolbarNavigationClick(view);
                return;
            case 1:
                OverviewListAdapter.ElectricityProductViewHolder.onBatteryContentClick(view);
                return;
            case 2:
                PaymentAssistanceController.onViewClick(view);
                return;
            case 3:
                PastUsageController.noOpClick(view);
                return;
            case 4:
                BasicUsageBreakdownController.ignoreNavigationClick(view);
                return;
            case 5:
                ViewPlanController.onViewClick(view);
                return;
            case 6:
                AglCurrencyText.moveCursorToEnd(view);
                return;
            case 7:
                CobrowseFragment.a(view);
                return;
            // Kind 8 (securedFormClick) lands here, as does any value outside 0 to 7.
            default:
                SecuredFormFragment.c(view);
                return;
        }
    }
}
