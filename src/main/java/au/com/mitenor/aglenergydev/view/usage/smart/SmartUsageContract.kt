/*
 * Defines the contract between the smart usage screen's presenter and its view. The view reports
 * user actions and retry requests to the Presenter. The Presenter answers by calling View methods
 * to render loading, the summary, per-period results, errors and service-hub states, or to
 * navigate elsewhere. Presenter also extends LifecyclePresenter typed to this View, so it is bound
 * to a View instance through that lifecycle interface.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem

object SmartUsageContract {
    /**
     * Presenter inputs are user events. Its retry and shown callbacks identify a period by a
     * single String, whereas the list callbacks below carry an id and a usage URL.
     */
    interface Presenter : LifecyclePresenter<View> {
        fun usageSummaryRefresh()
        fun onUsageDetailSelected(detail: SmartUsageItem.SmartUsageDetail)
        fun currentPeriodSelected(period: PeriodSummary.Smart)
        fun onMessageUsSelected()
        fun onTooltipSelected(url: WebUrl)
        fun onUsageDetailRetry(period: String)
        fun onUsageDetailShown(period: String)
        fun onRetry()
    }

    /**
     * View outputs are split into rendering calls (show or display) and screen changes
     * (navigateTo).
     */
    interface View {
        fun showLoading()
        fun showToolbarTitle(resourceType: String)
        fun showServiceHubHeader(propertyAddress: String)
        fun showUsageSummary(usageItems: UsageSummary.Smart)
        fun showPastUsageItem(period: String, periodSummary: PeriodSummary.Smart)
        fun showPastUsageItemError(id: String, cause: Throwable)
        /**
         * The current period has separate loading, shown and error methods for solar and non-solar
         * accounts, so the presenter must pick the matching trio.
         */
        fun showSolarCurrentPeriod(currentPeriod: PeriodSummary.Smart)
        fun usageCurrentPeriodSolarLoading()
        fun showSolarCurrentPeriodError(cause: Throwable)
        fun showNonSolarCurrentPeriod(currentPeriod: PeriodSummary.Smart)
        fun usageCurrentPeriodNonSolarLoading()
        fun showNonSolarCurrentPeriodError(cause: Throwable)
        fun showError(cause: Throwable)
        fun showServiceConnecting()
        fun displayDisconnectedService(restrictedTooltip: Tooltip)
        fun displayServiceHub(serviceHub: ServiceHubResponse)
        fun displayInfoTooltip(text: String, url: WebUrl?)
        fun navigateToLink(url: WebUrl)
        fun displayNewBillPeriod()
        fun navigateToMessaging(entryPoint: String)
        /**
         * Because fullBreakdownUrl defaults to null, callers may leave it out; cide is nullable
         * and is passed through unchanged.
         */
        fun navigateToBreakdown(
            identifier: Int,
            contract: EnergyContract,
            periodId: String,
            frequencyId: String,
            isCurrentPeriod: Boolean,
            cide: String?,
            fullBreakdownUrl: String? = null
        )
    }
}
