/*
 * Loads and presents a telco service hub screen for a broadband or mobile service, and records
 * analytics for screen states and user actions. The hub is fetched from serviceHubUrl on the IO
 * dispatcher, and each result is turned into a ServiceHubState that is pushed through
 * serviceHubState. A collector on the main dispatcher reads those states and drives the view. For
 * an active mobile hub, usage is fetched the same way and relayed through mobileUsageState to a
 * second collector that fills in the usage widgets. Every job goes into jobsContainer, which is
 * cleaned on detach and on both retry paths. The once-only analytics flags outlive attach and
 * detach.
 */
package au.com.mitenor.aglenergydev.view.servicehub.telco

import androidx.annotation.VisibleForTesting

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.entity.data.isUsageTelcoAdditionalDataAlertEnabled
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.productholdings.model.TelcoServiceStatus
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.servicehub.ServiceHubContract
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage.DataBoostImpediment
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.util.toOrdinal
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsage
import au.com.mitenor.aglenergydev.view.usage.mobile.model.MobileUsageMapper
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * A single instance serves one fixed serviceType for its whole life. The VOIP branches of the
 * analytics helpers and of onRetry throw NotImplementedError, so only BROADBAND and MOBILE
 * presenters can run those paths. The view is nullable, and every view call is made through a safe
 * call, so work that finishes after onDetach updates state without touching a view.
 */
class TelcoServiceHubPresenter(
    private val usageFacade: UsageContract.Facade,
    private val featureRepository: FeatureRepository,
    private val serviceHubRepository: ServiceHubContract.Repository,
    private val serviceHubUrl: String,
    serviceType: ServiceType,
    private val analytics: Analytics
) : TelcoServiceHubContract.Presenter {

    companion object {
        /**
         * Passed to navigateToPhone by every call-us action, and shown as the contact number in
         * each data-boost disclaimer.
         */
        private const val MOBILE_SUPPORT_PHONE_NUMBER = "1300 000 000"
        /**
         * The entry point passed to navigateToMessaging by every message-us action, whichever
         * screen triggered it.
         */
        private const val TELCO_USAGE_ENTRY_POINT = "usageTelco"

        /**
         * Tags starting with app: are tracked as AnalyticsKind.STATE, and tags starting with cta.
         * are tracked as ACTION. The things-to-know dialog tag starts with app. and is also sent
         * as ACTION.
         */
        private const val ANALYTICS_SCREEN_APPEARED_MOBILE = "app:servicehub:mobile"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED_MOBILE = "app:servicehub:mobile:error"
        private const val ANALYTICS_SCREEN_APPEARED_NBN = "app:servicehub:nbn"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED_NBN = "app:servicehub:nbn:error"

        private const val ANALYTICS_NBN_SERVICE_HUB_CHECK_SPEED = "cta.servicehub:nbn:speed-test"
        private const val ANALYTICS_NBN_SERVICE_HUB_ERROR_RETRY = "cta.servicehub:nbn:error-retry"
        private const val ANALYTICS_NBN_SERVICE_HUB_VIEW_PLAN = "cta.servicehub:nbn:viewplan"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_ERROR_RETRY =
            "cta.servicehub:mobile:error-retry"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_FIND_OUT_MORE =
            "cta.servicehub:mobile:things-to-know"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_INACTIVE = "app:servicehub:mobile:inactive"
        private const val ANALYTICS_MOBILE_INACTIVE_MESSAGE_US =
            "cta.servicehub:mobile:usage:inactive-message-us"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_IN_FLIGHT = "app:servicehub:mobile:inflight"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_VIEW_PLAN = "cta.servicehub:mobile:viewplan"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_MANAGE_MOBILE =
            "cta.servicehub:mobile:manage-mobile"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_PHONE_NUMBER =
            "cta.servicehub:mobile:phone-number"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_MESSAGE_US =
            "cta.servicehub:mobile:message-us"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_ORDER_REPLACEMENT =
            "cta.servicehub:mobile:order-replacement"

        private const val ANALYTICS_MOBILE_SERVICE_HUB_USAGE_ERROR =
            "app:servicehub:mobile:usage:error"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_USAGE_ERROR_RETRY =
            "cta.servicehub:mobile:usage:error-retry"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_USAGE_WITHIN_ALLOWANCE =
            "app:servicehub:mobile:usage:within-allowance"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_USAGE_DATA_BOOST =
            "app:servicehub:mobile:usage:data-boost"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_USAGE_FINAL_DATA_BOOST =
            "app:servicehub:mobile:usage:final-data-boost"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_USAGE_EXCEEDED =
            "app:servicehub:mobile:usage:exceeds-max-allowance"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_THINGS_TO_KNOW =
            "app.servicehub:mobile:things-to-know"
        private const val ANALYTICS_MOBILE_USAGE_THINGS_TO_KNOW_PHONE_NUMBER =
            "cta.servicehub:mobile:things-to-know:phone-number"
        private const val ANALYTICS_MOBILE_USAGE_THINGS_TO_KNOW_MESSAGE_US =
            "cta.servicehub:mobile:things-to-know:message-us"
        private const val ANALYTICS_MOBILE_SERVICE_HUB_EXCESS_CHARGES =
            "cta.servicehub:mobile:excess-charges"
        private const val ANALYTICS_MOBILE_USAGE_THINGS_TO_KNOW_EXCESS_CHARGES =
            "cta.servicehub:mobile:things-to-know:excess-charges"
        private const val ANALYTICS_MOBILE_USAGE_THINGS_TO_KNOW_CRITICAL_INFORMATION =
            "cta.servicehub:mobile:things-to-know:critical-information-document"
    }

    /**
     * Decides the toolbar title, which screen-appeared and error tags are sent, and which retry
     * tag onRetry records.
     */
    private val serviceType: ServiceType = serviceType

    private var view: TelcoServiceHubContract.View? = null
    /**
     * Stays false until the first Success state. After that, onAttach tracks the screen-appeared
     * event itself on every later attach, because the Success branch only tracks it while this
     * flag is false.
     */
    private var successfullyLoadedTelcoServiceHubScreen = false

    /**
     * The last hub delivered by a Success state. It is cleared by onDetach and onRetry, so
     * view-plan and critical-information taps do nothing until the next Success.
     * onMobileUsageRetry requires it to hold a Mobile hub.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var telcoServiceHub: TelcoServiceHub? = null

    /**
     * Sends the error-screen STATE tag that matches the service type. It is called only from the
     * Error branch, and only once per presenter because of errorScreenEventTracked.
     */
    private fun trackErrorScreenAppearedAnalytic(serviceType: ServiceType) {
        when (serviceType) {
            ServiceType.BROADBAND -> analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    ANALYTICS_ERROR_SCREEN_APPEARED_NBN
                )
            )
            ServiceType.MOBILE -> analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    ANALYTICS_ERROR_SCREEN_APPEARED_MOBILE
                )
            )
            ServiceType.VOIP -> throw NotImplementedError()
        }
    }

    /**
     * Called either from the first Success state or from onAttach once a load has succeeded
     * before, so each attach after the first successful load reports the screen once.
     */
    private fun trackScreenAppearedAnalytic(serviceType: ServiceType) {
        when (serviceType) {
            ServiceType.BROADBAND -> analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    ANALYTICS_SCREEN_APPEARED_NBN
                )
            )
            ServiceType.MOBILE -> analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    ANALYTICS_SCREEN_APPEARED_MOBILE
                )
            )
            ServiceType.VOIP -> throw NotImplementedError()
        }
    }

    /**
     * A shared path for call-us taps: it records the caller's own ACTION tag, then opens the
     * dialer with the support number.
     */
    private fun onCallUsSelected(analyticTag: String) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticTag))
        view?.navigateToPhone(MOBILE_SUPPORT_PHONE_NUMBER)
    }

    /**
     * A shared path for message-us taps from the inactive banner, the usage card and the
     * things-to-know dialog. Each caller supplies its own tag.
     */
    private fun onMessageUsSelected(analyticTag: String) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticTag))
        view?.navigateToMessaging(TELCO_USAGE_ENTRY_POINT)
    }

    /**
     * The analytic is always sent, but navigation only happens when the facade has an
     * excess-charges link. A null link makes the tap record the event and do nothing else.
     */
    private fun onExcessChargesSelected(analyticTag: String) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticTag))
        usageFacade.mobileExcessChargesLink?.let { view?.navigateToLink(it) }
    }

    /**
     * Collectors launched here run on the main dispatcher, so view calls happen there. Network
     * work is moved to IO by the flowOn calls in the flow builders.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * Holds every job launched by this presenter: hub state, hub fetch, usage state and usage
     * fetch. clean() drops them all at once, whichever screen section started them.
     */
    private val jobsContainer = JobsContainer()

    /**
     * Connects the hub fetch to the hub collector. The fetch side only calls tryEmit, and only
     * getTelcoServiceHubStateCollection reacts to the states.
     */
    private val serviceHubState = PublishFlow<ServiceHubState>()
    /**
     * The pending hub request. It is set to null as soon as a result is consumed, so onAttach
     * builds a new request whenever the last one finished. A request cut short by onDetach keeps
     * this non-null, and the same flow is collected again on the next attach.
     */
    private var telcoServiceHubFlow: Flow<Either<TelcoServiceHub>>? = null
    /**
     * Carries usage states from getMobileUsageCollection to getMobileUsageStateCollection, the
     * same way serviceHubState does for the hub.
     */
    private val mobileUsageState = PublishFlow<MobileUsageState>()

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var mobileUsage: MobileUsage? = null
    /**
     * Becomes true after the first usage Success and is never reset. Later errors are then shown
     * as refresh errors, and the usage-state analytic is never sent again.
     */
    private var successfullyLoadedMobileUsage = false
    /**
     * Makes sure the usage error STATE tag is sent at most once for the presenter's lifetime,
     * however many retries fail.
     */
    private var errorMobileUsageTracked = false
    /**
     * Makes sure the hub error-screen tag is sent at most once for the presenter's lifetime.
     * Retries and re-attaches that fail again send nothing.
     */
    private var errorScreenEventTracked = false

    /**
     * Picks the mobile section to show from the service status. IN_FLIGHT and INACTIVE show a
     * banner and send a STATE tag on every Success, with no once-only guard. ACTIVE starts the
     * usage pipeline. Any other status throws UnsupportedOperationException from inside the hub
     * state collector.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun loadMobileUsage(mobileServiceHub: TelcoServiceHub.Mobile, status: TelcoServiceStatus) {
        when (status) {
            TelcoServiceStatus.IN_FLIGHT -> {
                view?.showInFlightMobileConnection()
                analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_MOBILE_SERVICE_HUB_IN_FLIGHT))
            }
            TelcoServiceStatus.INACTIVE -> {
                view?.showInactiveMobileConnection()
                analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_MOBILE_SERVICE_HUB_INACTIVE))
            }
            TelcoServiceStatus.ACTIVE -> {
                // The state collector is launched before the fetch job, so its coroutine starts
                // ahead of the job whose onStart emits Loading and whose result emits Success or
                // Error.
                getMobileUsageStateCollection(mobileServiceHub).addTo(jobsContainer)
                getMobileUsageCollection(mobileServiceHub.usageUrl).addTo(jobsContainer)
            }
            else -> throw UnsupportedOperationException("Unexpected service status")
        }
    }

    /**
     * Maps the service type to a string resource for the toolbar. VOIP yields -1, which is passed
     * to showToolbarTitle unchanged.
     */
    private fun evaluateServiceTypeTitle(serviceType: ServiceType) = when (serviceType) {
        ServiceType.BROADBAND -> R.string.service_hub_nbn_tm
        ServiceType.MOBILE -> R.string.service_hub_mobile
        // No title resource for VOIP
        ServiceType.VOIP -> -1
    }

    /**
     * Each attach stores the view, sets the title and relaunches both hub jobs. If a load has
     * already succeeded, the screen-appeared event is tracked right here. For example, on the
     * first attach the flag is false and tracking waits for Success. After a detach and re-attach
     * the flag is true and the event is sent immediately.
     */
    override fun onAttach(view: TelcoServiceHubContract.View) {
        super.onAttach(view)

        this.view = view
        /**
         * For first time attach, [trackScreenAppearedAnalytic]
         * would be handled by [successfullyLoadedTelcoServiceHubScreen]
         * state accordingly.
         */
        if (successfullyLoadedTelcoServiceHubScreen) trackScreenAppearedAnalytic(serviceType)

        view.showToolbarTitle(evaluateServiceTypeTitle(serviceType))

        // The state collector is launched first, then the request is rebuilt only if none is
        // pending, then the request is collected. Because a finished request leaves the flow null,
        // each re-attach after a completed load fetches the hub again.
        getTelcoServiceHubStateCollection().addTo(jobsContainer)
        if (telcoServiceHubFlow == null) telcoServiceHubFlow = getServiceHubFlow()
        getTelcoServiceHubCollection().addTo(jobsContainer)
    }

    /**
     * Drops the view and the current hub, then clears all jobs. The once-only flags and any
     * unfinished telcoServiceHubFlow are kept, so the next onAttach reuses that flow.
     */
    override fun onDetach() {
        view = null

        // reset the variable
        telcoServiceHub = null

        // Clean RACE conditions related to Service / UI(View) Scopes / Lifecycle.
        jobsContainer.clean()
    }

    override fun onNBNSpeedCheckSelected(speedCheckUrl: WebUrl) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NBN_SERVICE_HUB_CHECK_SPEED))
        view?.navigateToLink(speedCheckUrl)
    }

    /**
     * Does nothing while no hub is loaded. Otherwise it takes the first TelcoViewPlan in the hub's
     * settings, and first() throws NoSuchElementException if there is none. It then sends the
     * mobile or NBN view-plan tag according to the plan's subtype before navigating.
     */
    override fun onViewPlanSelected(serviceNumber: String) {
        telcoServiceHub?.let { telcoServiceHub ->
            telcoServiceHub.settings.filterIsInstance<TelcoServiceHub.Setting.TelcoViewPlan>().first()
                .also { telcoViewPlan ->
                    when (telcoViewPlan) {
                        is TelcoServiceHub.Setting.TelcoViewPlan.MobileViewPlan -> {
                            analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MOBILE_SERVICE_HUB_VIEW_PLAN))
                            view?.navigateToViewPlan(telcoViewPlan)
                        }
                        is TelcoServiceHub.Setting.TelcoViewPlan.NBNViewPlan -> {
                            analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NBN_SERVICE_HUB_VIEW_PLAN))
                            view?.navigateToViewPlan(telcoViewPlan)
                        }
                    }
                }
        }
    }

    override fun onManageMobileSelected(url: WebUrl) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MOBILE_SERVICE_HUB_MANAGE_MOBILE))
        view?.navigateToLink(url)
    }

    override fun onOrderReplacementSelected(url: WebUrl) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MOBILE_SERVICE_HUB_ORDER_REPLACEMENT))
        view?.navigateToLink(url)
    }

    override fun onInActiveMobileConnectionMessageUsSelected() {
        onMessageUsSelected(ANALYTICS_MOBILE_INACTIVE_MESSAGE_US)
    }

    /**
     * The retry tag is recorded before anything is cleaned, so on VOIP the NotImplementedError
     * leaves the running jobs untouched.
     */
    override fun onRetry() {
        when (serviceType) {
            ServiceType.BROADBAND -> {
                analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NBN_SERVICE_HUB_ERROR_RETRY))
            }
            ServiceType.MOBILE -> {
                analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MOBILE_SERVICE_HUB_ERROR_RETRY))
            }
            ServiceType.VOIP -> throw NotImplementedError()
        }

        // Clean RACE conditions related to Service / UI(View) Scopes / Lifecycle.
        jobsContainer.clean()

        // reset the variable
        telcoServiceHub = null

        getTelcoServiceHubStateCollection().addTo(jobsContainer)
        // Unlike onAttach, a new request is always built here, replacing any pending flow so that
        // a stale request is never reused.
        telcoServiceHubFlow = getServiceHubFlow()
        getTelcoServiceHubCollection().addTo(jobsContainer)
    }

    override fun onMobileUsageCallUsSelected() {
        onCallUsSelected(ANALYTICS_MOBILE_SERVICE_HUB_PHONE_NUMBER)
    }

    override fun onMobileUsageMessageUsSelected() {
        onMessageUsSelected(ANALYTICS_MOBILE_SERVICE_HUB_MESSAGE_US)
    }

    override fun onMobileUsageExcessChargesSelected() {
        onExcessChargesSelected(ANALYTICS_MOBILE_SERVICE_HUB_EXCESS_CHARGES)
    }

    /**
     * Re-fetches usage only. Because clean() also removes the hub state and hub fetch jobs, hub
     * states are not collected again until the next onAttach or onRetry.
     */
    override fun onMobileUsageRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MOBILE_SERVICE_HUB_USAGE_ERROR_RETRY))
        view?.showMobileUsageRetryInProgress()

        // Clean RACE conditions related to Service / UI(View) Scopes / Lifecycle.
        // This also has to clean 'MobileServiceHub' network flow / job!
        jobsContainer.clean()

        // The unchecked casts require that a Mobile hub was loaded and not cleared by onDetach or
        // onRetry. With a null or NBN hub, the call throws before any usage job starts.
        getMobileUsageStateCollection(telcoServiceHub as TelcoServiceHub.Mobile).addTo(jobsContainer)
        getMobileUsageCollection((telcoServiceHub as TelcoServiceHub.Mobile).usageUrl).addTo(jobsContainer)
    }

    override fun onMobileUsageTermsConditionsDialogAppeared() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MOBILE_SERVICE_HUB_THINGS_TO_KNOW))
    }

    override fun onMobileUsageTermsConditionMessageUsSelected() {
        onMessageUsSelected(ANALYTICS_MOBILE_USAGE_THINGS_TO_KNOW_MESSAGE_US)
    }

    override fun onMobileUsageTermsConditionCallUsSelected() {
        onCallUsSelected(ANALYTICS_MOBILE_USAGE_THINGS_TO_KNOW_PHONE_NUMBER)
    }

    override fun onMobileUsageTermsConditionExcessChargesSelected() {
        onExcessChargesSelected(ANALYTICS_MOBILE_USAGE_THINGS_TO_KNOW_EXCESS_CHARGES)
    }

    /**
     * Sends one analytic and opens one link for each MobileViewPlan in the settings. For example,
     * two mobile plans open two critical-information links, while an NBN hub falls back to an
     * empty list and does nothing.
     */
    override fun onMobileUsageTermsConditionCriticalInformationSelected() {
        telcoServiceHub?.let {
            ((it as? TelcoServiceHub.Mobile)?.settings
                ?: emptyList<TelcoServiceHub.Setting>()).filterIsInstance<TelcoServiceHub.Setting.TelcoViewPlan.MobileViewPlan>()
                .forEach { plan ->
                    analytics.track(
                        AnalyticsData(
                            AnalyticsKind.ACTION,
                            ANALYTICS_MOBILE_USAGE_THINGS_TO_KNOW_CRITICAL_INFORMATION
                        )
                    )
                    view?.navigateToLink(plan.criticalInformationSummary)
                }
        }
    }

    override fun captureMobileUsageFindOutMoreAnalytics() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MOBILE_SERVICE_HUB_FIND_OUT_MORE))
    }

    /**
     * flowOn moves only the repository work to IO. onStart runs in the collecting coroutine on
     * main and emits Loading before the upstream request starts, so the view shows loading on
     * every collection.
     */
    private fun getServiceHubFlow() =
        serviceHubRepository.getTelcoServiceHub(serviceHubUrl)
            .flowOn(DispatcherProvider.io)
            // Emit -> Operation Initiation
            .onStart { serviceHubState.tryEmit(ServiceHubState.Loading) }

    private fun getTelcoServiceHubCollection() =
        coroutineScope.launchMonitored {
            // A null flow means nothing is collected, so the job ends at once. Both outcomes
            // republish the result as a state and clear the flow, which makes the next onAttach
            // build a fresh request.
            telcoServiceHubFlow?.collectEither(
                onError = { error ->
                    serviceHubState.tryEmit(ServiceHubState.Error(error))
                    // Clear the instance in order to de-reference at the earliest, once consumed.
                    telcoServiceHubFlow = null
                },
                onSuccess = { nbnServiceHub ->
                    serviceHubState.tryEmit(ServiceHubState.Success(nbnServiceHub))
                    // Clear the instance in order to de-reference at the earliest, once consumed.
                    telcoServiceHubFlow = null
                }
            )
        }

    /**
     * The only place hub states reach the view. Loading shows a spinner, Success records the hub
     * and renders it, and Error shows the throwable. The order of analytics and flag writes
     * decides which screen-appeared and error events are sent.
     */
    private fun getTelcoServiceHubStateCollection() = coroutineScope.launchMonitored {
        serviceHubState.collect { state ->
            when (state) {
                ServiceHubState.Loading -> {
                    view?.showLoading()
                }
                is ServiceHubState.Success -> {

                    /**
                     * Operational Analytics [State] getting logged only for first time before 'Success' State.
                     * Hence, it's an implementation detail which requires pointing out!
                     * 1. [successfullyLoadedTelcoServiceHubScreen]
                     * 2. [ServiceHubState]
                     * 3. [onAttach]
                     *
                     * ERROR - 1/2/3 (Orderly)
                     * SUCCESS - 1/2/3 (Orderly)
                     * Re-SUCCESS - 3 (Orderly)
                     * Re-ERROR - 3 (Orderly)
                     */

                    if (!successfullyLoadedTelcoServiceHubScreen) {
                        // On the first Success only, the screen-appeared event is sent and the
                        // flag is set. Every later success relies on onAttach to report the
                        // screen.
                        trackScreenAppearedAnalytic(serviceType)
                        successfullyLoadedTelcoServiceHubScreen = true
                    }

                    // Stored before rendering, so view-plan and critical-information taps use the
                    // hub currently on screen.
                    telcoServiceHub = state.telcoServiceHub
                    // A Mobile hub is displayed first and its usage loaded second, so the hub
                    // layout exists before loadMobileUsage shows the in-flight or inactive banner
                    // or starts the usage jobs.
                    when (state.telcoServiceHub) {
                        is TelcoServiceHub.NBN -> view?.displayNBNServiceHub(state.telcoServiceHub)
                        is TelcoServiceHub.Mobile -> {
                            // 1st: Initial
                            view?.displayMobileServiceHub(state.telcoServiceHub)
                            // 2nd: Usage
                            loadMobileUsage(state.telcoServiceHub, state.telcoServiceHub.serviceStatus)
                        }
                    }
                }
                is ServiceHubState.Error -> {
                    // The error-screen event is sent only on the first Error ever, but showError
                    // runs on every Error.
                    if (!errorScreenEventTracked) {
                        trackErrorScreenAppearedAnalytic(serviceType)
                        errorScreenEventTracked = true
                    }

                    view?.showError(state.throwable)
                }
            }
        }
    }

    /**
     * Mirrors getServiceHubFlow for usage. The fetch runs on IO, and Loading is emitted in the
     * collector's context before each request.
     */
    private fun getMobileUsageFlow(usageUrl: String) =
        usageFacade.getMobileUsageUrlPassed(usageUrl)
            .flowOn(DispatcherProvider.io)
            // Emit -> Operation Initiation
            .onStart { mobileUsageState.tryEmit(MobileUsageState.Loading) }

    /**
     * Maps the data-layer usage into the view model with MobileUsageMapper before emitting
     * Success. Errors are passed on unchanged.
     */
    private fun getMobileUsageCollection(usageUrl: String) =
        coroutineScope.launchMonitored {
            getMobileUsageFlow(usageUrl).collectEither(
                onError = { error ->
                    mobileUsageState.tryEmit(MobileUsageState.Error(error))
                },
                onSuccess = { mobileUsage ->
                    mobileUsageState.tryEmit(MobileUsageState.Success(MobileUsageMapper.map(mobileUsage)))
                }
            )
        }

    /**
     * Renders each usage state for the given hub's plan name and number. The same Success drives
     * widgets, content descriptions, disclaimers and the once-only usage analytic.
     */
    private fun getMobileUsageStateCollection(mobileServiceHub: TelcoServiceHub.Mobile) =
        coroutineScope.launchMonitored {
            mobileUsageState.collect { state ->
                when (state) {
                    MobileUsageState.Loading -> {
                        view?.showMobileUsageLoading()
                    }
                    is MobileUsageState.Success -> {
                        mobileUsage = state.value

                        // Read again on every Success, so a feature change takes effect at the
                        // next usage load.
                        val isAdditionalDataAlertEnabled =
                            featureRepository.enabled.isUsageTelcoAdditionalDataAlertEnabled()

                        // This is true unless the impediment is MaximumExtraAllowanceExceeded and
                        // the feature is enabled, in which case it equals isDataBarred. For
                        // example, Exceeded with isDataBarred false and the feature on gives
                        // false. The same impediment with the feature off gives true, and so does
                        // NotReached.
                        val hasExceededMaxAllowance = state.value.dataBoostImpediment
                            .let { it as? DataBoostImpediment.MaximumExtraAllowanceExceeded }
                            ?.takeIf { isAdditionalDataAlertEnabled }
                            .let { it?.isDataBarred ?: true }

                        view?.apply {
                            // The last argument ignores the feature flag. It is true only when the
                            // impediment is MaximumExtraAllowanceExceeded and its isDataBarred is
                            // true. Any other impediment, or Exceeded with isDataBarred false,
                            // gives false.
                            showMobileUsage(
                                mobileServiceHub.planName, mobileServiceHub.mobileNumber,
                                state.value, state.value.dataBoostImpediment
                                    .let { it as? DataBoostImpediment.MaximumExtraAllowanceExceeded }
                                    ?.let(DataBoostImpediment.MaximumExtraAllowanceExceeded::isDataBarred) == true
                            )

                            // Receives the totals along with the flag-dependent
                            // hasExceededMaxAllowance worked out above, not the flag-independent
                            // value passed to showMobileUsage.
                            showMobileUsageDataInfo(
                                state.value.totalDataUsed,
                                state.value.totalDataLimit,
                                hasExceededMaxAllowance
                            )

                            // The over-allowance description and additional-data details are used
                            // only when additionalData exists and the feature is enabled. Without
                            // either one, the within-allowance description is set and the
                            // additional info is hidden.
                            if (state.value.additionalData?.takeIf { isAdditionalDataAlertEnabled } != null) {
                                setMobileUsageContentDescriptionOverAllowance(
                                    mobileServiceHub.planName,
                                    state.value, hasExceededMaxAllowance
                                )
                                showAdditionalMobileUsageDataInfo(
                                    state.value.additionalData?.limit ?: 0.0,
                                    state.value.additionalData?.cost ?: 0.0
                                )
                            } else {
                                setMobileUsageContentDescriptionWithinAllowance(
                                    mobileServiceHub.planName,
                                    state.value, hasExceededMaxAllowance
                                )
                                hideAdditionalMobileUsageDataInfo()
                            }

                            // The allowance limit and the additional progress bar depend only on
                            // whether additionalData exists, not on the feature flag. So with the
                            // flag off, the extra progress can still show while the additional
                            // info is hidden.
                            showMobileUsageAllowanceLimit(
                                state.value.baseDataLimit, state.value.additionalData != null
                            )

                            if (state.value.additionalData != null) {
                                showAdditionalMobileUsageDataProgress(
                                    state.value.totalDataLimit
                                )
                            } else {
                                hideAdditionalMobileUsageDataProgress()
                            }

                            // Both progress values are used-over-limit ratios as Float. For
                            // example, 15.0 of a 20.0 base gives 0.75f, and 1.0 of a 4.0
                            // additional limit gives 0.25f. The second value is null when there is
                            // no additionalData.
                            showMobileUsageProgress(
                                (state.value.baseDataUsed / state.value.baseDataLimit).toFloat(),
                                state.value.additionalData
                                    ?.let { (it.used / it.limit).toFloat() }
                            )

                            // toInt truncates the maximum extra allowance, so 3.7 becomes 3 and is
                            // shown as "3".
                            val extraDataAllowance = state.value.maximumExtraDataAllowance.toInt()
                            when (state.value.dataBoostImpediment) {
                                is DataBoostImpediment.MaximumExtraAllowanceNotReached -> {
                                    // The NotReached disclaimer uses the impediment's own
                                    // extraAllowance for its ordinal, while the count shown is the
                                    // plan's maximum extra allowance.
                                    val extraAllowance =
                                        (state.value.dataBoostImpediment as DataBoostImpediment.MaximumExtraAllowanceNotReached).extraAllowance.toInt()

                                    val ordinal =
                                        extraAllowance.toOrdinal()
                                    showMobileUsageDisclaimerWithMaxExtraAllowanceNotReached(
                                        ordinal, extraDataAllowance.toString(),
                                        MOBILE_SUPPORT_PHONE_NUMBER
                                    )
                                }
                                is DataBoostImpediment.MaximumExtraAllowanceReached -> {
                                    // The Reached disclaimer uses the maximum allowance both for
                                    // the ordinal and for the count shown.
                                    val ordinal =
                                        extraDataAllowance.toOrdinal()
                                    showMobileUsageDisclaimerWithMaxExtraAllowanceReached(
                                        ordinal, extraDataAllowance.toString(),
                                        MOBILE_SUPPORT_PHONE_NUMBER
                                    )
                                }
                                is DataBoostImpediment.MaximumExtraAllowanceExceeded -> {
                                    // The Exceeded disclaimer shows only the maximum count and the
                                    // support number, with no ordinal.
                                    showMobileUsageDisclaimerWithMaxExtraAllowanceExceeded(
                                        extraDataAllowance.toString(),
                                        MOBILE_SUPPORT_PHONE_NUMBER
                                    )
                                }
                                else -> {
                                    // Any other impediment value, including none, gets the
                                    // within-allowance disclaimer.
                                    showMobileUsageDisclaimerWithinAllowance()
                                }
                            }
                        }

                        // The usage-state analytic is considered only on the first Success, and
                        // only when the feature is enabled. If the feature is off on that first
                        // load, the flag is still set below, so this analytic is never sent by
                        // this presenter.
                        if (!successfullyLoadedMobileUsage) {
                            if (isAdditionalDataAlertEnabled) {
                                when (state.value.dataBoostImpediment) {
                                    is DataBoostImpediment.MaximumExtraAllowanceNotReached ->
                                        analytics.track(
                                            AnalyticsData(
                                                AnalyticsKind.STATE,
                                                ANALYTICS_MOBILE_SERVICE_HUB_USAGE_DATA_BOOST
                                            )
                                        )
                                    is DataBoostImpediment.MaximumExtraAllowanceReached ->
                                        analytics.track(
                                            AnalyticsData(
                                                AnalyticsKind.STATE,
                                                ANALYTICS_MOBILE_SERVICE_HUB_USAGE_FINAL_DATA_BOOST
                                            )
                                        )
                                    is DataBoostImpediment.MaximumExtraAllowanceExceeded ->
                                        analytics.track(
                                            AnalyticsData(
                                                AnalyticsKind.STATE,
                                                ANALYTICS_MOBILE_SERVICE_HUB_USAGE_EXCEEDED
                                            )
                                        )
                                    else -> analytics.track(
                                        AnalyticsData(
                                            AnalyticsKind.STATE,
                                            ANALYTICS_MOBILE_SERVICE_HUB_USAGE_WITHIN_ALLOWANCE
                                        )
                                    )
                                }
                            }
                        }

                        // Set after rendering and analytics, so an error after this point is
                        // treated as a refresh error.
                        successfullyLoadedMobileUsage = true
                    }
                    is MobileUsageState.Error -> {
                        // The usage error STATE tag is sent on the first usage Error only, however
                        // many retries follow.
                        if (!errorMobileUsageTracked) {
                            analytics.track(
                                AnalyticsData(
                                    AnalyticsKind.STATE,
                                    ANALYTICS_MOBILE_SERVICE_HUB_USAGE_ERROR
                                )
                            )
                            errorMobileUsageTracked = true
                        }

                        // Before any usage Success the error replaces the usage card. After one,
                        // showMobileUsageRefreshError is used so the earlier usage can stay on
                        // screen.
                        when (successfullyLoadedMobileUsage) {
                            // Mobile usage not loaded yet?
                            false -> {
                                view?.showMobileUsageError(state.cause)
                            }
                            // Mobile usage loaded already (Refresh)?
                            true -> view?.showMobileUsageRefreshError(state.cause)
                        }
                    }
                }
            }
        }

    /**
     * States of loading the telco service hub.
     */
    internal sealed class ServiceHubState {
        /**
         * Marker State!
         */
        object Loading : ServiceHubState()

        /**
         * Carries the hub that the state collector stores in telcoServiceHub and renders by
         * subtype.
         */
        data class Success(val telcoServiceHub: TelcoServiceHub) : ServiceHubState()
        /**
         * Carries the failure passed to showError. Only the first one triggers the error-screen
         * analytic.
         */
        data class Error(val throwable: Throwable) : ServiceHubState()
    }

    /**
     * Usage load states relayed through mobileUsageState, matching ServiceHubState one for one.
     */
    internal sealed class MobileUsageState {
        /**
         * Marker State!
         */
        object Loading : MobileUsageState()

        /**
         * Holds the view model built by MobileUsageMapper, not the data-layer usage.
         */
        data class Success(val value: MobileUsage) : MobileUsageState()
        /**
         * The cause is passed to either the error view or the refresh-error view, depending on
         * successfullyLoadedMobileUsage.
         */
        data class Error(val cause: Throwable) : MobileUsageState()
    }
}
