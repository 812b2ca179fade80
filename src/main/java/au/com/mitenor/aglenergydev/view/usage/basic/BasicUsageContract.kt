/*
 * Declares the two sides of the basic usage screen. View shows or hides loading, error,
 * current-period, past-period, meter-read, tooltip and service hub states and performs navigation.
 * Presenter is bound to a View through LifecyclePresenter. It takes user actions and refresh or
 * retry requests and answers by calling View methods.
 */
package au.com.mitenor.aglenergydev.view.usage.basic

import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object BasicUsageContract {
    interface View {
        fun showToolbarTitle(resourceType: String)
        fun showUsageLoading()
        fun showCurrentUsageLoading()
        fun hideCurrentUsageLoading()
        fun hideCurrentPeriod()
        fun hideRestrictedTooltip()
        fun hideServiceHub()
        fun hideServiceConnecting()
        fun hideServiceDisconnected()
        fun hideLoading()
        fun hideError()

        fun showServiceConnecting()
        fun showRestrictedTooltip(tooltip: Tooltip)
        fun showInfoTooltip(tooltip: Tooltip)
        fun displayServiceHub(serviceHub: ServiceHubResponse)
        fun showServiceHubHeader()
        /**
         * ssmr and currentUsageBreakdownUrl are nullable, so an implementation must handle a
         * current period with no meter-read entry details or no breakdown link.
         */
        fun showCurrentPeriod(
            currentPeriod: PeriodSummary.Basic,
            resourceType: ResourceType,
            ssmr: UsageSummary.Basic.EnterInfo?,
            currentUsageBreakdownUrl: String?
        )

        fun showSubmitMeterRead(ssmr: UsageSummary.Basic.EnterInfo)
        fun hideSubmitMeterRead()
        fun showPastPeriods(pastPeriods: List<PeriodSummary.BasicPast>, resourceType: ResourceType)
        fun hidePastPeriods()
        fun showFuelType(resource: String)

        fun navigateToTooltip(url: WebUrl)

        fun navigateToMessaging(entryPoint: String)

        fun navigateToMeterRead(url: WebUrl?, cide: String?)

        /**
         * The two overloads differ only by currentUsageUrl. pastPeriodIndex defaults to -1 when
         * the caller gives no past-period position, while BasicUsageAdapter supplies 1-based
         * positions.
         */
        fun navigateToUsageBreakdown(
            contract: EnergyContract,
            period: PeriodSummary,
            cide: String?,
            basicPastEndUsageQuantity: PeriodSummary.BasicUsageValue? = null,
            pastPeriodIndex: Int = -1
        )

        fun navigateToUsageBreakdown(
            contract: EnergyContract,
            period: PeriodSummary,
            cide: String?,
            basicPastEndUsageQuantity: PeriodSummary.BasicUsageValue? = null,
            pastPeriodIndex: Int = -1,
            currentUsageUrl: String?
        )

        fun showError(cause: Throwable)
        fun showRefreshError(cause: Throwable)
        fun showCurrentUsageError(cause: Throwable)
        fun hideCurrentUsageError()

        fun showServiceDisconnected(restrictedTooltip: Tooltip)
    }

    interface Presenter : LifecyclePresenter<View> {

        /**
         * These overrides only call super, so they add nothing beyond the LifecyclePresenter
         * defaults.
         */
        override fun onAttach(view: View) {
            super.onAttach(view)
        }

        override fun onDetach() {
            super.onDetach()
        }

        fun usageSummaryRefresh()

        fun onRetryUsage()

        /**
         * The defaults match those of View.navigateToUsageBreakdown, so a presenter can pass its
         * arguments through unchanged.
         */
        fun onUsageBreakdown(
            period: PeriodSummary,
            previousUsageValue: PeriodSummary.BasicUsageValue? = null,
            pastPeriodIndex: Int = -1,
            currentUsageBreakdownUrl: String?
        )

        fun onTooltipSelected(url: WebUrl)

        fun onMeterRead()

        fun onEnterMeterRead(url: WebUrl?, hasCurrentUsage: Boolean)

        fun onEnterMeterReadFromServiceHubSsmrOption(url: WebUrl?)

        fun onMessageUsSelected()
    }
}
