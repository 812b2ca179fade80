/*
 * Drives the basic usage screen for one energy contract. A feature flag chooses between a direct
 * usage fetch and a ServiceHub fetch. Each fetch result becomes a UsageState, and the attached
 * view renders those states while analytics events are sent. The flow builders emit a loading
 * state on start and their results into the shared usageState stream. One collector, launched by
 * getUsageStateCollection, maps every state to view calls. In ServiceHub mode the fetch is
 * chained: a ServiceHub success supplies the URL that the usage summary is then fetched from. All
 * jobs live in jobsContainer, which onDetach, onRetryUsage and onMeterRead clean before new work
 * starts, and Boolean flags limit most state events and the error log to one per presenter
 * instance.
 */
package au.com.mitenor.aglenergydev.view.usage.basic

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
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * cide is optional. When it is non-null it is attached to analytics events under CIDE_KEY, and it
 * is passed as given to the breakdown and meter-read navigation calls.
 */
class BasicUsagePresenter(
    private val contract: EnergyContract,
    private val featureRepository: FeatureRepository,
    private val usageFacade: UsageContract.Facade,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
    private val serviceHubRepository: ServiceHubContract.Repository,
    private val cide: String?
) : BasicUsageContract.Presenter {
    /**
     * Fixed analytics names and keys. Event names that contain the resource type are built inline
     * in the methods below.
     */
    companion object {
        private const val ANALYTICS_ACTION_SERVICE_HUB_ON_MESSAGE_SELECTED =
            "cta.servicehub_restricted-message-us"
        private const val ANALYTICS_NAME_TOOLTIP = "cta.usage_basic-current-gst"
        private const val ANALYTICS_SERVICE_HUB_ACTION_TOOLTIP =
            "cta.servicehub_smart-current-gst"
        private const val ANALYTICS_SERVICE_HUB_ERROR_RETRY = "cta:servicehub_error-retry"
        private const val ANALYTICS_SERVICE_HUB_CURRENT_USAGE_ERROR_RETRY =
            "cta.servicehub:billing-period_error-retry"
        private const val ANALYTICS_SERVICE_HUB_CURRENT_USAGE_ERROR =
            "app:servicehub:usage-billing-period_error"
        private const val ANALYTICS_SERVICE_HUB_ERROR = "app:servicehub_error"
        private const val SERVICE_HUB_ENTRY_POINT = "serviceHub"
        private const val CIDE_KEY = "cide"
    }

    /**
     * Null between onDetach and the next onAttach. Every view call uses a safe call, so states
     * handled while detached change nothing on screen.
     */
    private var view: BasicUsageContract.View? = null

    /**
     * Holds whichever usage source is active: the direct fetch, or the fetch from the
     * ServiceHub-supplied URL once a ServiceHub response is handled. While it is null, collecting
     * it does nothing.
     */
    private var usageFlow: Flow<Either<UsageSummary.Basic>>? = null
    private var serviceHubFlow: Flow<Either<ServiceHubResponse>>? = null
    /**
     * Runs on DispatcherProvider.main, so state handling and view calls happen there. The flow
     * builders move the fetching itself to DispatcherProvider.io with flowOn.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * Single stream shared by every producer and read by the one collector from
     * getUsageStateCollection.
     */
    private val usageState = PublishFlow<UsageState>()

    /**
     * Each flag below lets its analytics event or error log fire at most once per presenter
     * instance, and no code resets them.
     */
    private var analyticsServiceHubUsageSuccessTracked: Boolean = false
    private var analyticsServiceHubCurrentUsageSuccessTracked: Boolean = false
    private var analyticsServiceHubCurrentUsageErrorTracked: Boolean = false
    private var analyticsServiceHubUsageErrorTracked: Boolean = false
    private var analyticsServiceHubSSMR: Boolean = false
    private var analyticsServiceHubRestricted: Boolean = false
    private var errorScreenTracked: Boolean = false
    /**
     * Set only when a ServiceHubSuccess is handled. usageSummaryRefresh reads it, so calling that
     * before any ServiceHub response has been handled throws UninitializedPropertyAccessException.
     */
    private lateinit var usageSummaryUrlFromServiceHub: String

    /**
     * Every value that can pass through usageState. The ServiceHub variants and
     * LoadingFromServiceHubUsage come only from the ServiceHub fetches.
     */
    sealed class UsageState {
        data class UsageSuccess(val value: UsageSummary.Basic) : UsageState()
        data class Error(val cause: Throwable) : UsageState()
        object Loading : UsageState()
        data class ServiceHubSuccess(val value: ServiceHubResponse) : UsageState()
        data class ServiceHubError(val cause: Throwable) : UsageState()
        object LoadingFromServiceHubUsage : UsageState()
    }

    /**
     * Holds every launched job so that one clean() call covers them all. This includes jobs
     * started from inside the state collector.
     */
    private val jobsContainer = JobsContainer()

    /**
     * If serviceHub is enabled, the usage summary is fetched from the URL given by the ServiceHub response.
     * - See: getUsageStateCollection() for more information.
     */
    override fun onAttach(view: BasicUsageContract.View) {
        this.view = view

        // On a later attach after a successful direct-mode load, the billing-period state is
        // tracked again at once, because the collector's own one-time guard has already fired.
        if (successfullyLoadedScreen) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    "app:usage:${
                        contract.resourceType.toString().lowercase(Locale.ENGLISH)
                    }:basic:billing-period",
                    if(cide != null) mapOf(CIDE_KEY to cide) else null
                )
            )
        }

        // While the contract is still processing, no fetch starts at all; only the connecting
        // indicator is shown.
        if (contract.status == EnergyContract.Status.PROCESSING) {
            view.showServiceConnecting()
        } else {
            view.hideServiceConnecting()

            // The flag picks one source: ServiceHub mode sets serviceHubFlow and direct mode sets
            // usageFlow. collectAll still launches every collector, and a collector whose flow is
            // null finishes at once.
            if (featureRepository.enabled.isServiceHubEnabled()) {
                serviceHubFlow = getServiceHubUsageFlow()
                view.showServiceHubHeader()
                view.showToolbarTitle(evaluateResourceTypeTitle(contract.resourceType))
            } else {
                usageFlow = getUsageFlow()
                view.showFuelType(evaluateResourceTypeTitle(contract.resourceType))
            }
            collectAll()
        }
    }

    /*
    Solar electricity is titled plainly as Electricity.
     */
    private fun evaluateResourceTypeTitle(resourceType: ResourceType): String {
        return if (resourceType == ResourceType.Electricity(isSolar = true)) {
            return "Electricity"
        } else {
            return contract.resourceType.toString()
        }
    }

    /**
     * Drops the view and cleans all jobs. The stored flows, the ServiceHub URL and the tracking
     * flags are kept for the next attach.
     */
    override fun onDetach() {
        this.view = null
        jobsContainer.clean()
    }

    /**
     * Restarts from scratch: the state collector is relaunched first, then the top-level fetch for
     * the active mode. In ServiceHub mode the usage summary fetch is not started here; it follows
     * from the next ServiceHubSuccess.
     */
    override fun onRetryUsage() {
        jobsContainer.clean()
        getUsageStateCollection().addTo(jobsContainer)

        if (featureRepository.enabled.isServiceHubEnabled()) {
            serviceHubFlow = getServiceHubUsageFlow()
            getServiceHubCollection().addTo(jobsContainer)
        } else {
            usageFlow = getUsageFlow()
            getUsageCollection().addTo(jobsContainer)
        }
        // The same retry action event is sent in both modes.
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_SERVICE_HUB_ERROR_RETRY,
                cide?.let {
                    mapOf(
                        CIDE_KEY to it
                    )
                }
            )
        )
    }

    /**
     * ServiceHub mode relaunches every collector on the flows already stored, without rebuilding
     * them. Direct mode builds a fresh usage fetch after relaunching the state collector.
     */
    override fun onMeterRead() {
        jobsContainer.clean()
        if (featureRepository.enabled.isServiceHubEnabled()) {
            collectAll()
        } else {
            getUsageStateCollection().addTo(jobsContainer)
            usageFlow = getUsageFlow()
            getUsageCollection().addTo(jobsContainer)
        }
    }

    /**
     * Only the analytics event name depends on the mode; navigation is the same in both.
     */
    override fun onTooltipSelected(url: WebUrl) {
        if (featureRepository.enabled.isServiceHubEnabled()) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_SERVICE_HUB_ACTION_TOOLTIP
                )
            )
        } else {
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NAME_TOOLTIP))
        }
        view?.navigateToTooltip(url)
    }

    override fun onMessageUsSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ACTION_SERVICE_HUB_ON_MESSAGE_SELECTED))
        view?.navigateToMessaging(SERVICE_HUB_ENTRY_POINT)
    }

    /**
     * A null or empty breakdown URL selects the view overload without a URL, so the view never
     * receives an empty URL string.
     */
    override fun onUsageBreakdown(
        period: PeriodSummary,
        previousUsageValue: PeriodSummary.BasicUsageValue?,
        pastPeriodIndex: Int,
        currentUsageBreakdownUrl: String?
    ) {
        if (currentUsageBreakdownUrl.isNullOrEmpty())
            view?.navigateToUsageBreakdown(
                contract,
                period,
                cide,
                previousUsageValue,
                pastPeriodIndex
            )
        else
            view?.navigateToUsageBreakdown(
                contract,
                period,
                cide,
                previousUsageValue,
                pastPeriodIndex,
                currentUsageBreakdownUrl
            )
    }

    /**
     * In direct mode && binds tighter than ||, so the first branch covers gas, or electricity that
     * is solar, and names the event by hasCurrentUsage; every other type is always smart-basic.
     * For example, if the type's string form is Gas, false gives cta.usage_basic-gas-ssmr and true
     * gives cta.usage_smart-basic-gas-ssmr.
     */
    override fun onEnterMeterRead(url: WebUrl?, hasCurrentUsage: Boolean) {
        if (!featureRepository.enabled.isServiceHubEnabled()) {
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, when {
                contract.resourceType is ResourceType.Gas || contract.resourceType is ResourceType.Electricity && contract.resourceType.isSolar -> {
                    val usageState = if (hasCurrentUsage) "smart-basic" else "basic"
                    "cta.usage_$usageState-${contract.resourceType.toString().lowercase(Locale.ENGLISH)}-ssmr"
                }
                else -> "cta.usage_smart-basic-${contract.resourceType.toString().lowercase(Locale.ENGLISH)}-ssmr"
            }))
        } else {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    "cta.servicehub_basic-${contract.resourceType.toString().lowercase(Locale.ENGLISH)}-ssmr"
                )
            )
        }
        view?.navigateToMeterRead(url, cide)
    }

    /**
     * Tracks its own sendmeterread event whatever the feature flag says, then navigates exactly as
     * onEnterMeterRead does.
     */
    override fun onEnterMeterReadFromServiceHubSsmrOption(url: WebUrl?) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                "cta.servicehub_basic-${contract.resourceType.toString().lowercase(Locale.ENGLISH)}-sendmeterread"
            )
        )

        view?.navigateToMeterRead(url, cide)
    }

    /**
     * The state collector is launched before the producers that emit into usageState. onRetryUsage
     * and onMeterRead keep the same order.
     */
    private fun collectAll() {
        getUsageStateCollection().addTo(jobsContainer)
        getServiceHubCollection().addTo(jobsContainer)
        getUsageCollection().addTo(jobsContainer)
    }

    /**
     * When serviceHubFlow is null the safe call skips collection and the job ends at once.
     * Otherwise each outcome is wrapped as ServiceHubSuccess or ServiceHubError and pushed into
     * usageState.
     */
    private fun getServiceHubCollection(): Job {
        return coroutineScope.launchMonitored {
            serviceHubFlow?.collectEither(
                { usageState.tryEmit(UsageState.ServiceHubSuccess(it)) },
                { usageState.tryEmit(UsageState.ServiceHubError(it)) }
            )
        }
    }

    /**
     * Reads usageFlow when the coroutine runs, so a later reassignment does not redirect a job
     * that is already collecting.
     */
    private fun getUsageCollection(): Job {
        return coroutineScope.launchMonitored {
            usageFlow?.collectEither(
                { usageState.tryEmit(UsageState.UsageSuccess(it)) },
                { usageState.tryEmit(UsageState.Error(it)) }
            )
        }
    }

    /**
     * Becomes true after the first direct-mode success. From then on errors use showRefreshError
     * instead of showError, and onAttach re-tracks the billing-period state.
     */
    private var successfullyLoadedScreen = false
    /*
    Collects every usage state and updates the view and analytics for each one.
     */
    private fun getUsageStateCollection(): Job {
        return coroutineScope.launchMonitored {
            usageState.collect {
                when (it) {
                    is UsageState.ServiceHubSuccess -> {
                        view?.showServiceHubHeader()
                        view?.hideLoading()
                        view?.hideError()
                        view?.displayServiceHub(it.value)
                        /*
                        The usage summary is fetched from the URL given by the ServiceHub response.
                         */
                        usageSummaryUrlFromServiceHub = it.value.usage
                        // Each ServiceHub success replaces usageFlow and starts a new summary
                        // collection. The job is added to jobsContainer, so the next clean stops
                        // it along with the others.
                        usageFlow = getUsageSummaryFromServiceHubFlow(usageSummaryUrlFromServiceHub)
                        getUsageCollection().addTo(jobsContainer)
                        // The ServiceHub state event is sent only for the first success.
                        if (!analyticsServiceHubUsageSuccessTracked) {
                            analytics.track(
                                AnalyticsData(
                                    AnalyticsKind.STATE,
                                    "app:servicehub:${
                                        contract.resourceType.toString().lowercase(Locale.ENGLISH)
                                    }:basic",
                                    cide?.let { mapOf(CIDE_KEY to it) }
                                )
                            )
                            analyticsServiceHubUsageSuccessTracked = true
                        }
                    }
                    is UsageState.LoadingFromServiceHubUsage -> {
                        view?.showCurrentUsageLoading()
                    }
                    is UsageState.UsageSuccess -> {
                        // These steps run in both modes. The restricted tooltip is always hidden
                        // here and shown again further down only in direct mode, when one is
                        // present.
                        view?.hideLoading()
                        view?.hideError()

                        // The info tooltip appears only when there is no restricted tooltip and a
                        // current period exists.
                        if (it.value.tooltips.restrictedTooltip == null && it.value.currentPeriod != null) {
                            view?.showInfoTooltip(it.value.tooltips.infoTooltip)
                        }

                        view?.hideRestrictedTooltip()

                        if (featureRepository.enabled.isServiceHubEnabled()) {
                            view?.hideCurrentUsageLoading()
                            view?.hideCurrentUsageError()
                            // Branch order sets priority. A restricted tooltip wins over
                            // everything; next comes a meter-read prompt when there is no current
                            // period; next an inline error for a missing period; only otherwise is
                            // the period shown with its historical reads. For example, ssmr
                            // present and currentPeriod null shows the meter-read prompt, not the
                            // error.
                            when {
                                it.value.tooltips.restrictedTooltip != null -> {
                                    view?.hideCurrentPeriod()
                                    view?.showServiceDisconnected(it.value.tooltips.restrictedTooltip)
                                    if (!analyticsServiceHubRestricted) {
                                        analytics.track(
                                            AnalyticsData(
                                                AnalyticsKind.STATE,
                                                "app:servicehub:${
                                                    contract.resourceType.toString().lowercase(Locale.ENGLISH)
                                                }:basic:restricted",
                                                cide?.let {
                                                    mapOf(
                                                        CIDE_KEY to it
                                                    )
                                                }
                                            )
                                        )
                                    }
                                    // The flag is set on every pass through this branch, while the
                                    // event above still fires only on the first pass.
                                    analyticsServiceHubRestricted = true
                                }
                                it.value.ssmr != null && it.value.currentPeriod == null -> {
                                    view?.showSubmitMeterRead(it.value.ssmr)
                                    view?.hideCurrentPeriod()
                                    if (!analyticsServiceHubSSMR) {
                                        analytics.track(
                                            AnalyticsData(
                                                AnalyticsKind.STATE,
                                                "app:servicehub:${
                                                    contract.resourceType.toString().lowercase(Locale.ENGLISH)
                                                }:basic:ssmr",
                                                cide?.let {
                                                    mapOf(
                                                        CIDE_KEY to it
                                                    )
                                                }
                                            )
                                        )
                                        analyticsServiceHubSSMR = true
                                    }
                                }
                                // Reached with no restricted tooltip, no ssmr and no current
                                // period. The missing period is reported through the inline
                                // current-usage error.
                                it.value.currentPeriod == null -> {
                                    view?.showCurrentUsageError(CurrentUsageErrorException())
                                }
                                else -> {
                                    view?.hideSubmitMeterRead()
                                    view?.hideServiceDisconnected()
                                    view?.showCurrentPeriod(
                                        it.value.currentPeriod,
                                        contract.resourceType,
                                        it.value.ssmr,
                                        it.value.currentPeriod.historicalReads
                                    )
                                    if (!analyticsServiceHubCurrentUsageSuccessTracked) {
                                        analytics.track(
                                            AnalyticsData(
                                                AnalyticsKind.STATE,
                                                "app:servicehub:${
                                                    contract.resourceType.toString().lowercase(Locale.ENGLISH)
                                                }:basic:usage-billing-period",
                                                cide?.let {
                                                    mapOf(
                                                        CIDE_KEY to it
                                                    )
                                                }
                                            )
                                        )
                                        analyticsServiceHubCurrentUsageSuccessTracked = true
                                    }
                                }
                            }
                        } else {
                            // Direct mode hides the ServiceHub section and passes null historical
                            // reads to showCurrentPeriod.
                            view?.hideServiceHub()
                            it.value.tooltips.restrictedTooltip?.let { restrictedTooltip ->
                                view?.showRestrictedTooltip(
                                    restrictedTooltip
                                )
                            }
                            when {
                                // A current period takes precedence over the meter-read prompt;
                                // with neither, both sections are hidden.
                                it.value.currentPeriod != null -> {
                                    view?.showCurrentPeriod(
                                        it.value.currentPeriod,
                                        contract.resourceType,
                                        it.value.ssmr,
                                        null
                                    )
                                    view?.hideSubmitMeterRead()
                                }
                                it.value.ssmr != null -> {
                                    view?.showSubmitMeterRead(it.value.ssmr)
                                    view?.hideCurrentPeriod()
                                }
                                else -> {
                                    view?.hideCurrentPeriod()
                                    view?.hideSubmitMeterRead()
                                }
                            }

                            // An empty past-period list hides that section instead of rendering an
                            // empty one.
                            if (it.value.pastPeriods.isNotEmpty()) {
                                view?.showPastPeriods(
                                    it.value.pastPeriods,
                                    contract.resourceType
                                )
                            } else {
                                view?.hidePastPeriods()
                            }
                            // The billing-period state is tracked once here; onAttach repeats it
                            // on later attaches.
                            if (!successfullyLoadedScreen) {
                                analytics.track(
                                    AnalyticsData(
                                        AnalyticsKind.STATE,
                                        "app:usage:${
                                            contract.resourceType.toString().lowercase(Locale.ENGLISH)
                                        }:basic:billing-period",
                                        cide?.let {
                                            mapOf(
                                                CIDE_KEY to it
                                            )
                                        }
                                    )
                                )
                                successfullyLoadedScreen = true
                            }
                        }
                    }
                    is UsageState.Error -> {
                        // errorScreenTracked is shared with ServiceHubError, so only the first
                        // error of either kind reaches the error logger.
                        if(!errorScreenTracked){
                            errorLogger.track(it.cause)
                            errorScreenTracked = true
                        }

                        // In ServiceHub mode a usage failure is shown inline in the current-usage
                        // area. Direct mode uses showError until the first success and
                        // showRefreshError after it.
                        if (featureRepository.enabled.isServiceHubEnabled()) {
                            view?.showCurrentUsageError(it.cause)
                            view?.hideRestrictedTooltip()
                            if (!analyticsServiceHubCurrentUsageErrorTracked) {
                                analytics.track(
                                    AnalyticsData(
                                        AnalyticsKind.STATE,
                                        ANALYTICS_SERVICE_HUB_CURRENT_USAGE_ERROR,
                                        cide?.let {
                                            mapOf(
                                                CIDE_KEY to it
                                            )
                                        }
                                    )
                                )
                                analyticsServiceHubCurrentUsageErrorTracked = true
                            }
                        } else {
                            if (successfullyLoadedScreen) {
                                view?.showRefreshError(it.cause)
                            } else {
                                view?.showError(it.cause)
                            }
                        }
                    }
                    is UsageState.ServiceHubError -> {
                        if (!errorScreenTracked) {
                            errorLogger.track(it.cause)
                            errorScreenTracked = true
                        }
                        // successfullyLoadedScreen is set only by the direct-mode success path. In
                        // ServiceHub mode this therefore calls showError unless a direct-mode load
                        // succeeded earlier on this instance.
                        if (successfullyLoadedScreen) {
                            view?.showRefreshError(it.cause)
                        } else {
                            view?.showError(it.cause)
                        }
                        if (!analyticsServiceHubUsageErrorTracked) {
                            analytics.track(
                                AnalyticsData(
                                    AnalyticsKind.STATE,
                                    ANALYTICS_SERVICE_HUB_ERROR,
                                    this@BasicUsagePresenter.cide?.let {
                                        mapOf(
                                            CIDE_KEY to it
                                        )
                                    }
                                )
                            )
                            analyticsServiceHubUsageErrorTracked = true
                        }
                    }
                    UsageState.Loading -> view?.showUsageLoading()
                }
            }
        }
    }

    /**
     * The facade result is cast to the basic summary, so any other UsageSummary subtype fails with
     * ClassCastException. onStart comes after flowOn, so the Loading emission runs in the
     * collector's context while the fetch runs on DispatcherProvider.io.
     */
    private fun getUsageFlow(): Flow<Either<UsageSummary.Basic>> {
        return usageFacade.getUsage(contract)
            .rightMap<UsageSummary, UsageSummary.Basic> { it as UsageSummary.Basic }
            .flowOn(DispatcherProvider.io)
            .onStart { usageState.tryEmit(UsageState.Loading) }
    }

    /**
     * Same shape as getUsageFlow, but it fetches from the ServiceHub-supplied URL. It emits
     * LoadingFromServiceHubUsage, which triggers only the current-usage loader, not
     * showUsageLoading.
     */
    private fun getUsageSummaryFromServiceHubFlow(urlFromServiceHub: String): Flow<Either<UsageSummary.Basic>> {
        return usageFacade.getUsage(urlFromServiceHub, contract)
            .rightMap<UsageSummary, UsageSummary.Basic> { it as UsageSummary.Basic }
            .flowOn(DispatcherProvider.io)
            .onStart { usageState.tryEmit(UsageState.LoadingFromServiceHubUsage) }
    }

    /**
     * rightMap with the identity leaves values unchanged. The Loading emitted on start drives
     * showUsageLoading in the collector.
     */
    private fun getServiceHubUsageFlow(): Flow<Either<ServiceHubResponse>> {
        return serviceHubRepository.getServiceHub(contract.id).rightMap { it }
            .flowOn(DispatcherProvider.io)
            .onStart { usageState.tryEmit(UsageState.Loading) }
    }

    /**
     * Retry for the inline current-usage error. It refetches only the summary from the last stored
     * ServiceHub URL, without cleaning jobs or refetching ServiceHub, and it needs a
     * ServiceHubSuccess to have been handled first.
     */
    override fun usageSummaryRefresh() {
        usageFlow = getUsageSummaryFromServiceHubFlow(usageSummaryUrlFromServiceHub)
        getUsageCollection().addTo(jobsContainer)
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_SERVICE_HUB_CURRENT_USAGE_ERROR_RETRY, cide?.let { mapOf(CIDE_KEY to it) }))
    }

}
