/*
 * Declares the view and presenter pair for the past-usage screen. The presenter takes user events
 * such as detail display, retries and breakdown taps, and drives the view through loading, error,
 * period-list and navigation calls. Smart periods are identified by a period string and a usage
 * URL. Basic periods are PeriodSummary.BasicPast objects.
 */
package au.com.mitenor.aglenergydev.view.usage

import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem

object PastUsageContract {
    interface View {
        fun showLoading()
        fun hideLoading()
        fun showError(cause: Throwable)
        fun hideError()

        fun navigateToSmartUsageBreakdown(
            identifier: Int,
            contract: EnergyContract,
            usageUrl: String,
            cide: String?,
            periodId: String
        )

        /**
         * When callers leave them out, basicPastEndUsageQuantity defaults to null and
         * pastPeriodIndex to -1. Unlike the smart path, usageUrl may be null here.
         */
        fun navigateToBasicUsageBreakdown(
            contract: EnergyContract,
            period: PeriodSummary.BasicPast,
            cide: String?,
            basicPastEndUsageQuantity: PeriodSummary.BasicUsageValue? = null,
            pastPeriodIndex: Int = -1,
            usageUrl: String?
        )

        fun showPastUsageItem(period: String, periodSummary: PeriodSummary.Smart)
        fun showPastUsageItemError(id: String, cause: Throwable)

        fun showSmartPastPeriods(values: List<String>)
        fun showBasicPastPeriods(pastPeriods: List<PeriodSummary.BasicPast>, resourceType: ResourceType)
    }

    interface Presenter : LifecyclePresenter<View> {
        fun onPastUsageForSmartDetailShown(period: String, usageUrl: String)
        fun onPastUsageForSmartDetailRetry(period: String, usageUrl: String)
        fun onPastUsageItemForSmartErrorShown()
        /**
         * These defaults match navigateToBasicUsageBreakdown's, so the presenter can pass its
         * arguments straight through to that method.
         */
        fun onBasicUsageBreakdown(
            period: PeriodSummary.BasicPast,
            previousUsageValue: PeriodSummary.BasicUsageValue? = null,
            pastPeriodIndex: Int = -1,
            usageUrl: String?
        )
        fun onSmartUsageBreakdown(detail: SmartUsageItem.SmartUsageDetail)

        fun onRetryUsage()
    }
}
