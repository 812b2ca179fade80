/*
 * Shows one contract's past energy usage and reports matching analytics events. onAttach and
 * onRetryUsage build a new usage flow whose onStart publishes Loading, then start two jobs: one
 * turns facade results into Success or Error states on a shared state flow, and the other renders
 * those states on the view. Smart per-period details are fetched on demand, shared, and cached by
 * contract id plus period. A failed period is removed from the cache so that a retry fetches it
 * again. Every job goes into one container, which is cleared on retry and on detach.
 */
package au.com.mitenor.aglenergydev.view.usage

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.usage.common.UsageItemState
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn

class PastUsagePresenter(private val contract: EnergyContract,
                         private val analytics: Analytics,
                         private val errorLogger: ErrorLogger,
                         private val usageFacade: UsageContract.Facade,
                         private val cide: String?,
                         private val url: String?) : PastUsageContract.Presenter {

    private var analyticsUsageSuccessTracked = false
    private var analyticsUsageErrorTracked = false

    private var view: PastUsageContract.View? = null
    private var pastUsageFlow: Flow<Either<UsageSummary>>? = null

    /**
     * Collectors launch on the main dispatcher, so every view call runs there, while each facade
     * flow is moved to the io dispatcher with flowOn.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(DispatcherProvider.main)
    private val jobsContainer = JobsContainer()

    /**
     * This is the only link between the job that fetches and the job that renders, because states
     * reach the view only through it.
     */
    private val state = PublishFlow<PastUsageState>()
    /**
     * The key is contract.id and the period joined with no separator. Only a failed fetch removes
     * an entry, so successful entries outlive detach and retry.
     */
    private val cachedUsage: MutableMap<String, Flow<Either<PeriodSummary.Smart>>> =
            ConcurrentHashMap()

    override fun onAttach(view: PastUsageContract.View) {
        this.view = view

        // The flow is cold, so nothing is requested until collectAll starts the job that collects
        // it.
        pastUsageFlow = getPastUsageFlow()

        collectAll()
    }

    override fun onRetryUsage() {
        // Cancelling first keeps the old jobs from rendering next to the new ones. It also cancels
        // any per-period collections still running.
        jobsContainer.clean()

        pastUsageFlow = getPastUsageFlow()
        collectAll()

        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NAME_PAST_USAGE_ERROR_RETRY, cide?.let { mapOf(CIDE_KEY to it) }))
    }

    private fun collectAll() {
        getPastUsageCollection().addTo(jobsContainer)
        getPastUsageStateCollection().addTo(jobsContainer)
    }

    /**
     * This job only renders. Success and error analytics go through flags so that each event is
     * sent at most once per presenter, even across retries.
     */
    private fun getPastUsageCollection() = coroutineScope.launchMonitored {
        state.collect { state ->
            when (state) {
                is PastUsageState.Loading -> {
                    view?.showLoading()
                }

                is PastUsageState.Success -> {
                    view?.hideError()
                    view?.hideLoading()

                    // Any summary type other than Basic or Smart shows an
                    // UnsupportedOperationException and sends no analytics.
                    when (val usageSummary = state.value) {
                        is UsageSummary.Basic -> {
                            view?.showBasicPastPeriods(usageSummary.pastPeriods, contract.resourceType)

                            // Basic and Smart share one flag, so only the first successful summary
                            // is tracked, whichever kind it is.
                            if (!analyticsUsageSuccessTracked) {
                                // The event name uses the resource type lowercased with
                                // Locale.ENGLISH, so a type that prints as GAS gives
                                // app:servicehub:pastusage:gas:basic in any device locale.
                                analytics.track(
                                    AnalyticsData(
                                        AnalyticsKind.STATE,
                                        "app:servicehub:pastusage:${contract.resourceType.toString().lowercase(Locale.ENGLISH)}:basic",
                                        cide?.let { mapOf(CIDE_KEY to it) }
                                    )
                                )
                                analyticsUsageSuccessTracked = true
                            }
                        }

                        is UsageSummary.Smart -> {
                            view?.showSmartPastPeriods(usageSummary.pastPeriods)

                            if (!analyticsUsageSuccessTracked) {
                                analytics.track(
                                    AnalyticsData(
                                        AnalyticsKind.STATE,
                                        "app:servicehub:pastusage:${contract.resourceType.toString().lowercase(Locale.ENGLISH)}:smart",
                                        cide?.let { mapOf(CIDE_KEY to it) }
                                    )
                                )
                                analyticsUsageSuccessTracked = true
                            }
                        }

                        else -> view?.showError(UnsupportedOperationException())
                    }
                }

                is PastUsageState.Error -> {
                    // The error logger and analytics see only the first failure, but the view
                    // shows every error.
                    if (!analyticsUsageErrorTracked) {
                        errorLogger.track(state.cause)
                        analyticsUsageErrorTracked = true

                        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_NAME_PAST_USAGE_ERROR, cide?.let { mapOf(CIDE_KEY to it) }))
                    }

                    view?.showError(state.cause)
                    view?.hideLoading()
                }
            }
        }
    }

    /**
     * onStart runs each time the flow is collected, so Loading is published on attach and again on
     * each retry. The result of tryEmit is ignored.
     */
    private fun getPastUsageFlow() = usageFacade.getUsage(url, contract).flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(PastUsageState.Loading)
            }

    private fun getPastUsagePeriodCollection(period: String, usageUrl: String) = coroutineScope.launchMonitored {
        val cacheKey = contract.id + period

        // shareIn with SharingStarted.Lazily starts the request at the first collector and replays
        // every value to later collectors. Showing the same period again therefore renders from
        // the cache with no new request. Sharing uses coroutineScope rather than the job, so
        // clearing jobsContainer does not stop the shared upstream.
        val flow = cachedUsage.getOrPut(cacheKey) {
            // Get the usage for a certain period and share it with next collectors
            usageFacade.getPeriodUrlPassed(usageUrl, contract).flowOn(DispatcherProvider.io).shareIn(coroutineScope,
                    SharingStarted.Lazily,
                    Int.MAX_VALUE)
        }

        // On failure the cache entry is dropped before the view is told, so a retry that follows
        // creates a fresh fetch.
        flow.collectEither(
            { usageItem -> view?.showPastUsageItem(period, usageItem) },
            { cause ->

                // Remove from cached only when it fails since we have to retry
                // otherwise we keep it in the cache.
                cachedUsage.remove(cacheKey)

                errorLogger.track(cause)
                view?.showPastUsageItemError(period, cause)
            })
    }

    private fun getPastUsageStateCollection() = coroutineScope.launchMonitored {
        // If pastUsageFlow was never set, this job finishes without emitting anything.
        pastUsageFlow?.collectEither(
            { usageSummary -> state.tryEmit(PastUsageState.Success(usageSummary)) },
            { cause -> state.tryEmit(PastUsageState.Error(cause)) })
    }

    override fun onSmartUsageBreakdown(detail: SmartUsageItem.SmartUsageDetail) {

        // For example, resource type GAS with isCurrent false gives
        // cta.usage_smart-gas-previous-breakdown. Unlike the other events, this one has no cide
        // attribute.
        analytics.track(
            AnalyticsData(AnalyticsKind.ACTION,
                "cta.usage_smart-${contract.resourceType.toString().lowercase(Locale.ENGLISH)}-${if(detail.isCurrent) "current" else "previous"}-breakdown")
        )

        // Only a Success item state carries a period, so loading or failed items produce null
        // here.
        val periodSummary = (detail.usageItemState as? UsageItemState.Success<*>)?.period
        val breakdown = (periodSummary as PeriodSummary.Smart?)?.breakdown

        // Navigation happens only when a breakdown exists. Otherwise the tap is tracked but does
        // nothing.
        breakdown?.let {
            view?.navigateToSmartUsageBreakdown(detail.identifier, contract, breakdown, cide, detail.periodId)
        }
    }

    override fun onBasicUsageBreakdown(period: PeriodSummary.BasicPast,
                                       previousUsageValue: PeriodSummary.BasicUsageValue?,
                                       pastPeriodIndex: Int,
                                       usageUrl: String?) {
        view?.navigateToBasicUsageBreakdown(contract, period, cide, previousUsageValue, pastPeriodIndex, usageUrl)
    }

    override fun onDetach() {
        // Clearing the view first turns any callback still in flight into a no-op before the jobs
        // are cancelled.
        view = null
        jobsContainer.clean()
    }

    override fun onPastUsageForSmartDetailShown(period: String, usageUrl: String) {
        // Each call launches a new collection. A successful earlier fetch for the same key is
        // replayed from the cache instead of being requested again.
        getPastUsagePeriodCollection(period, usageUrl).addTo(jobsContainer)
    }

    override fun onPastUsageForSmartDetailRetry(period: String, usageUrl: String) {
        // The retry fetches again only because the failure handler removed the cache entry. A
        // cached success would just be replayed.
        onPastUsageForSmartDetailShown(period, usageUrl)

        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NAME_PAST_USAGE_ITEM_ERROR_RETRY, cide?.let { mapOf(CIDE_KEY to it) }))
    }

    override fun onPastUsageItemForSmartErrorShown() {
        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_NAME_PAST_USAGE_ITEM_ERROR, cide?.let { mapOf(CIDE_KEY to it) }))
    }

    /**
     * Loading carries no data, Success carries the whole summary, and Error carries the cause that
     * the view and the error logger receive.
     */
    sealed class PastUsageState {
        object Loading : PastUsageState()

        data class Success(val value: UsageSummary) : PastUsageState()

        data class Error(val cause: Throwable) : PastUsageState()
    }

    companion object {
        /**
         * The cide attribute map is added to events only when the constructor's cide is not null.
         */
        private const val CIDE_KEY = "cide"

        private const val ANALYTICS_NAME_PAST_USAGE_ERROR =
            "app:servicehub:pastusage_error"
        private const val ANALYTICS_NAME_PAST_USAGE_ERROR_RETRY =
            "cta.servicehub:pastusage_error-retry"
        private const val ANALYTICS_NAME_PAST_USAGE_ITEM_ERROR =
            "app:servicehub:pastusage:billing-period_error"
        private const val ANALYTICS_NAME_PAST_USAGE_ITEM_ERROR_RETRY =
            "cta.servicehub:pastusage:billing-period_error-retry"
    }
}
