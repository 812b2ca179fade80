/*
 * Drives the smart-meter usage screen by turning data loads into calls on an attachable view. On
 * attach, one collector on a shared state flow maps each State to view calls. When the service hub
 * feature is on, the service hub response is fetched first, and its usage URL feeds a second usage
 * summary fetch. When it is off, the usage summary is fetched directly. Past period items load on
 * demand through shared flows cached per contract and period. Boolean flags keep several analytics
 * and error-log events to one per presenter instance. Jobs are collected in a jobs container that
 * detach and retry clean.
 */
package au.com.mitenor.aglenergydev.view.usage.smart

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.entity.data.isServiceHubEnabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.servicehub.ServiceHubContract
import au.com.mitenor.aglenergydev.data.servicehub.model.respose.ServiceHubResponse
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.util.rightMap
import au.com.mitenor.aglenergydev.view.usage.CurrentUsageErrorException
import au.com.mitenor.aglenergydev.view.usage.common.UsageItemState
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn

/**
 * A null cide leaves the context map out of each analytics event that would otherwise carry it
 * under CIDE_KEY.
 */
class SmartUsagePresenter(
    internal val contract: EnergyContract,
    private val usageFacade: UsageContract.Facade,
    internal val analytics: Analytics,
    internal val errorLogger: ErrorLogger,
    internal val featureRepository: FeatureRepository,
    private val serviceHubRepository: ServiceHubContract.Repository,
    internal val cide: String?
) : SmartUsageContract.Presenter {

    companion object {
        private const val SERVICE_HUB_ENTRY_POINT = "serviceHub"
        private const val CIDE_KEY = "cide"
        private const val ANALYTICS_ACTION_TOOLTIP = "cta.usage_smart-current-gst"
        private const val ANALYTICS_ACTION_SERVICE_HUB_ON_MESSAGE_SELECTED = "cta.usage_smart-current-gst"
        /**
         * Tracked from onRetry on the service hub path, while the current-usage retry event below
         * is tracked from usageSummaryRefresh.
         */
        private const val ANALYTICS_SERVICE_HUB_ERROR_RETRY = "cta:servicehub_error-retry"
        private const val ANALYTICS_SERVICE_HUB_CURRENT_USAGE_ERROR_RETRY = "cta.servicehub:billing-period_error-retry"
        private const val ANALYTICS_SERVICE_HUB_ACTION_TOOLTIP = "cta.servicehub_smart-current-gst"
        private const val ANALYTICS_SERVICE_HUB_ERROR = "app:servicehub_error"
        private const val ANALYTICS_SERVICE_HUB_CURRENT_USAGE_ERROR = "app:servicehub:usage-billing-period_error"
    }

    /**
     * Set by onAttach and cleared by onDetach; every call outside onAttach goes through a safe
     * call, so states that arrive after detach reach no view.
     */
    internal var view: SmartUsageContract.View? = null
    /**
     * Compared by equality against Electricity(true), so any other resource type, including other
     * electricity values, counts as non-solar and gets the non-solar view methods.
     */
    internal val isSolar = (contract.resourceType == ResourceType.Electricity(true))
    private val coroutineScope: CoroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * All loads report through this flow with tryEmit; only the collector started by
     * getStateCollection turns the states into view calls.
     */
    internal val state: MutableSharedFlow<State> = PublishFlow()

    /**
     * Both flows are built before their collection is launched; a collection started while its
     * flow is still null does nothing because of the safe call.
     */
    private var serviceHubFlow: Flow<Either<ServiceHubResponse>>? = null
    internal var usageSummaryFlow: Flow<Either<UsageSummary.Smart>>? = null

    internal val jobsContainer = JobsContainer()
    /**
     * Keys are the contract id joined directly to the period string, so id "A1" and period "P3"
     * give key "A1P3".
     */
    internal val cachedUsage: MutableMap<String, Flow<Either<PeriodSummary.Smart>>> = ConcurrentHashMap()

    /**
     * Assigned only when a ServiceHubSuccess state is handled; usageSummaryRefresh reads it, so
     * calling it before that throws for an uninitialised lateinit.
     */
    internal lateinit var usageSummaryUrlFromServiceHub: String

    /**
     * These flags are set once and never reset, so retries and refreshes do not repeat the
     * matching analytics event.
     */
    private var serviceHubCurrentUsageErrorOccurred = false
    private var analyticsServiceHubCurrentUsageSuccessTracked = false
    internal var analyticsServiceHubUsageSuccessTracked = false
    internal var analyticsServiceHubUsageErrorTracked = false

    /**
     * Shared by SmartUsageError and ServiceHubError, so only the first error of either kind is
     * sent to the error logger.
     */
    internal var errorScreenTracked = false

    sealed class State {
        object Loading : State()
        object LoadingFromServiceHubUsage : State()
        data class SmartUsageSuccess(val value: UsageSummary.Smart) : State()
        data class SmartUsageError(val cause: Throwable) : State()
        data class ServiceHubSuccess(val value: ServiceHubResponse) : State()
        data class ServiceHubError(val cause: Throwable) : State()
    }

    /**
     * Used only on the service hub path. A restricted tooltip wins and shows the disconnected
     * service. Otherwise, a current period with a read available shows the info tooltip, an
     * optional new-bill banner and the period. Any other summary is treated as a current-usage
     * error.
     */
    internal fun evaluateCurrentSmartUsagePeriod(usageSummary: UsageSummary.Smart) {
        if (usageSummary.tooltips.restrictedTooltip == null && usageSummary.currentPeriod != null && !usageSummary.noReadAvailable)
            view?.displayInfoTooltip(
                usageSummary.tooltips.infoTooltip.combinedText,
                usageSummary.tooltips.infoTooltip.url
            )

        // Unlike the other state events, this restricted event has no once-only flag, so it is
        // tracked on every summary that carries a restricted tooltip.
        if (usageSummary.tooltips.restrictedTooltip != null) {
            view?.displayDisconnectedService(usageSummary.tooltips.restrictedTooltip)
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    "app:servicehub:${contract.resourceType.toString().lowercase(Locale.ENGLISH)}:smart:restricted",
                    cide?.let { mapOf(CIDE_KEY to it) }
                )
            )
        } else if (usageSummary.currentPeriod != null && !usageSummary.noReadAvailable) {
            if (usageSummary.inNewBillPeriod) {
                view?.displayNewBillPeriod()
            }
            evaluateCurrentUsagePeriod(usageSummary.currentPeriod, isSolar)
        } else {
            evaluateCurrentUsageError(isSolar, CurrentUsageErrorException())
        }
    }

    /**
     * Called both with a real load failure and with a CurrentUsageErrorException built locally
     * when the summary has no usable current period.
     */
    internal fun evaluateCurrentUsageError(isSolar: Boolean, cause: Throwable) {
        if (isSolar) {
            view?.showSolarCurrentPeriodError(cause)
        } else {
            view?.showNonSolarCurrentPeriodError(cause)
        }

        if (!serviceHubCurrentUsageErrorOccurred) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    ANALYTICS_SERVICE_HUB_CURRENT_USAGE_ERROR,
                    cide?.let { mapOf(CIDE_KEY to it) }
                )
            )
            serviceHubCurrentUsageErrorOccurred = true
        }
    }

    /**
     * Shows the period on the solar or non-solar view and tracks the billing-period event the
     * first time only.
     */
    private fun evaluateCurrentUsagePeriod(currentPeriod: PeriodSummary.Smart, isSolar: Boolean) {
        if (isSolar) {
            view?.showSolarCurrentPeriod(currentPeriod)
        } else {
            view?.showNonSolarCurrentPeriod(currentPeriod)
        }

        if (!analyticsServiceHubCurrentUsageSuccessTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    "app:servicehub:${contract.resourceType.toString().lowercase(Locale.ENGLISH)}:smart:usage-billing-period",
                    cide?.let { mapOf(CIDE_KEY to it) }
                )
            )
            analyticsServiceHubCurrentUsageSuccessTracked = true
        }
    }

    /**
     * Maps the service hub result onto ServiceHubSuccess or ServiceHubError instead of touching
     * the view directly, so all view updates stay in the state collector.
     */
    private fun getServiceHubCollection() = coroutineScope.launchMonitored {
        serviceHubFlow?.collectEither(
            {
                state.tryEmit(State.ServiceHubSuccess(it))
            },
            {
                state.tryEmit(State.ServiceHubError(it))
            }
        )
    }

    /**
     * Because onStart sits after flowOn, the Loading emission runs in the collector's
     * main-dispatcher context before the repository work starts on the io dispatcher.
     */
    private fun getServiceHubFlow() =
        serviceHubRepository
            .getServiceHub(contract.id)
            .rightMap { it }
            .flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(State.Loading)
            }

    /**
     * Each call launches another collector on the same state flow; onRetry cleans the jobs
     * container before launching a new one.
     */
    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect {
            when (it) {
                is State.Loading ->
                    view?.showLoading()
                is State.LoadingFromServiceHubUsage ->
                    if (isSolar) {
                        view?.usageCurrentPeriodSolarLoading()
                    } else {
                        view?.usageCurrentPeriodNonSolarLoading()
                    }
                is State.SmartUsageSuccess -> {
                    // The feature flag is read again for each emitted state, not fixed at attach
                    // time.
                    if (featureRepository.enabled.isServiceHubEnabled()) {
                        evaluateCurrentSmartUsagePeriod(it.value)
                    } else {
                        view?.showUsageSummary(it.value)
                    }
                }
                is State.SmartUsageError -> {
                    if (!errorScreenTracked) {
                        errorLogger.track(it.cause)
                        errorScreenTracked = true
                    }
                    if (featureRepository.enabled.isServiceHubEnabled()) {
                        evaluateCurrentUsageError(isSolar, it.cause)
                    } else {
                        view?.showError(it.cause)
                    }
                }
                is State.ServiceHubSuccess -> {
                    view?.displayServiceHub(it.value)
                    view?.showServiceHubHeader(contract.address)
                    // Service hub success chains into the second load: the usage URL is stored for
                    // later refreshes, and a usage summary collection is launched against it.
                    usageSummaryUrlFromServiceHub = it.value.usage
                    usageSummaryFlow = getUsageSummaryFromServiceHubFlow(usageSummaryUrlFromServiceHub)
                    getUsageSummaryCollection().addTo(jobsContainer)

                    if (!analyticsServiceHubUsageSuccessTracked) {
                        analytics.track(
                            AnalyticsData(
                                AnalyticsKind.STATE,
                                "app:servicehub:${contract.resourceType.toString().lowercase(Locale.ENGLISH)}:smart",
                                cide?.let { mapOf(CIDE_KEY to it) }
                            )
                        )
                        analyticsServiceHubUsageSuccessTracked = true
                    }
                }
                is State.ServiceHubError -> {
                    if (!errorScreenTracked) {
                        errorLogger.track(it.cause)
                        errorScreenTracked = true
                    }
                    view?.showError(it.cause)

                    if (!analyticsServiceHubUsageErrorTracked) {
                        analytics.track(
                            AnalyticsData(
                                AnalyticsKind.STATE,
                                ANALYTICS_SERVICE_HUB_ERROR,
                                cide?.let { mapOf(CIDE_KEY to it) }
                            )
                        )
                        analyticsServiceHubUsageErrorTracked = true
                    }
                }
            }
        }
    }

    /**
     * The shared flow replays every value it has emitted (replay Int.MAX_VALUE) and starts lazily
     * on its first collector. Showing the same period again therefore replays the cached result
     * without a new request. It is shared in coroutineScope, so it outlives the collecting job.
     */
    private fun getUsagePeriodCollection(period: String) = coroutineScope.launchMonitored {
        // Period flows are shared and cached per contract and period; a failed one is dropped from the cache
        cachedUsage
            .getOrPut(contract.id + period) {
                usageFacade
                    .getPeriod(contract, period)
                    .flowOn(DispatcherProvider.io)
                    .shareIn(coroutineScope, SharingStarted.Lazily, Int.MAX_VALUE)
            }
            .collectEither(
                {
                    view?.showPastUsageItem(period, it)
                },
                {
                    // The entry is removed before the view is told, so a retry started from the
                    // error item builds a fresh request instead of replaying the failure.
                    cachedUsage.remove(contract.id + period)
                    errorLogger.track(it)
                    view?.showPastUsageItemError(period, it)
                }
            )
    }

    /**
     * Maps the summary result onto SmartUsageSuccess or SmartUsageError; which summary source it
     * collects depends on whichever flow was last stored in usageSummaryFlow.
     */
    internal fun getUsageSummaryCollection() = coroutineScope.launchMonitored {
        usageSummaryFlow?.collectEither(
            {
                state.tryEmit(State.SmartUsageSuccess(it))
            },
            {
                state.tryEmit(State.SmartUsageError(it))
            }
        )
    }

    /**
     * The cast assumes the facade returns the smart variant for this contract; any other summary
     * type fails the cast inside rightMap.
     */
    private fun getUsageSummaryFlow() =
        usageFacade
            .getUsage(contract)
            .rightMap { it as UsageSummary.Smart }
            .flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(State.Loading)
            }

    /**
     * Emits LoadingFromServiceHubUsage instead of Loading, so only the current-period area shows a
     * loading view while the service hub content stays on screen.
     */
    internal fun getUsageSummaryFromServiceHubFlow(url: String) =
        usageFacade
            .getUsage(url, contract)
            .rightMap { it as UsageSummary.Smart }
            .flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(State.LoadingFromServiceHubUsage)
            }

    override fun currentPeriodSelected(period: PeriodSummary.Smart) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                "cta.usage_smart-${contract.resourceType.toString().lowercase(Locale.ENGLISH)}-current-breakdown"
            )
        )
        // A period without a breakdown tracks the action but does not navigate.
        period.breakdown?.let { detail ->
            view?.navigateToBreakdown(0, contract, "current", "Daily", true, cide, detail)
        }
    }

    /**
     * The view is cleared as well as the jobs, so anything still emitting after detach has no view
     * to update.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onMessageUsSelected() {
        view?.navigateToMessaging(SERVICE_HUB_ENTRY_POINT)
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_ACTION_SERVICE_HUB_ON_MESSAGE_SELECTED
            )
        )
    }

    /**
     * Both collections are launched, and only one flow is rebuilt here. The other keeps its
     * earlier value: a null flow ends at once, and a flow stored earlier is collected again. A new
     * state collector is started because the container was cleaned first.
     */
    override fun onRetry() {
        jobsContainer.clean()
        getStateCollection().addTo(jobsContainer)
        if (featureRepository.enabled.isServiceHubEnabled()) {
            serviceHubFlow = getServiceHubFlow()
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_SERVICE_HUB_ERROR_RETRY,
                    cide?.let { mapOf(CIDE_KEY to it) }
                )
            )
        } else {
            usageSummaryFlow = getUsageSummaryFlow()
        }
        getUsageSummaryCollection().addTo(jobsContainer)
        getServiceHubCollection().addTo(jobsContainer)
    }

    override fun onTooltipSelected(url: WebUrl) {
        // The tooltip action event name depends on the feature flag; navigation happens in both
        // cases.
        if (featureRepository.enabled.isServiceHubEnabled()) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_SERVICE_HUB_ACTION_TOOLTIP
                )
            )
        } else {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_ACTION_TOOLTIP
                )
            )
        }
        view?.navigateToLink(url)
    }

    /**
     * Retrying reuses the normal show path; the failed cache entry was already removed, so a new
     * request is made.
     */
    override fun onUsageDetailRetry(period: String) {
        onUsageDetailShown(period)
    }

    override fun onUsageDetailSelected(detail: SmartUsageItem.SmartUsageDetail) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                "cta.usage_smart-${contract.resourceType.toString().lowercase(Locale.ENGLISH)}-${if (detail.isCurrent) {
                    "current"
                } else {
                    "previous"
                }}-breakdown"
            )
        )

        ((detail.usageItemState as? UsageItemState.Success<*>)?.period as PeriodSummary.Smart?)?.breakdown?.let { breakdown ->
            view?.navigateToBreakdown(
                detail.identifier,
                contract,
                detail.periodId,
                breakdown,
                detail.isCurrent,
                cide
            )
        }
    }

    /**
     * Each call adds a new collection job, but calls for the same period share one cached upstream
     * flow.
     */
    override fun onUsageDetailShown(period: String) {
        getUsagePeriodCollection(period).addTo(jobsContainer)
    }

    /**
     * Reuses the URL stored from the last service hub success, so it must only be called after
     * that state has been handled.
     */
    override fun usageSummaryRefresh() {
        usageSummaryFlow = getUsageSummaryFromServiceHubFlow(usageSummaryUrlFromServiceHub)
        getUsageSummaryCollection().addTo(jobsContainer)
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_SERVICE_HUB_CURRENT_USAGE_ERROR_RETRY
            )
        )
    }

    /**
     * Tracks the screen view and sets the title first. A contract still PROCESSING only shows the
     * connecting state and starts no collector or load. Otherwise the state collector starts
     * before either fetch, so the first Loading emission already has a collector.
     */
    override fun onAttach(view: SmartUsageContract.View) {
        this.view = view
        analytics.track(
            AnalyticsData(
                AnalyticsKind.STATE,
                "app:usage:${contract.resourceType.toString().lowercase(Locale.ENGLISH)}:smart:billing-period",
                cide?.let { mapOf(CIDE_KEY to it) }
            )
        )
        view.showToolbarTitle(
            when (val resourceType = contract.resourceType) {
                // The solar electricity type is titled "Electricity"; every other type uses its
                // toString text.
                ResourceType.Electricity(true) -> "Electricity"
                else -> resourceType.toString()
            }
        )

        if (contract.status == EnergyContract.Status.PROCESSING) {
            view.showServiceConnecting()
        } else {
            getStateCollection().addTo(jobsContainer)

            if (featureRepository.enabled.isServiceHubEnabled()) {
                serviceHubFlow = getServiceHubFlow()
                getServiceHubCollection().addTo(jobsContainer)
            } else {
                usageSummaryFlow = getUsageSummaryFlow()
                getUsageSummaryCollection().addTo(jobsContainer)
            }
        }
    }
}
