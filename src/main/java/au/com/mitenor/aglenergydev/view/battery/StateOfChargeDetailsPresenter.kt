/*
 * Loads battery state-of-charge details for one energy contract and drives a view from them,
 * recording analytics as it goes. The repository flow runs on the IO dispatcher, and each result
 * is wrapped in a State and pushed into a PublishFlow. A second coroutine on the main dispatcher
 * collects that PublishFlow and renders each state, keeping the latest values for the selection
 * callbacks. onAttach and onRetry launch both coroutines into a JobsContainer, and onDetach drops
 * the view and cleans that container.
 */
package au.com.mitenor.aglenergydev.view.battery

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.UsageContract
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class StateOfChargeDetailsPresenter(
    private val usageRepository: UsageContract.Repository,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
    private val contract: EnergyContract,
    private val cide: String?
) : StateOfChargeDetailsContract.Presenter {

    /**
     * Each value from the repository becomes a State. Loading is emitted when collection of the
     * data flow starts.
     */
    sealed class State {
        data class Success(val value: StateOfChargeDetails) : State()
        object Loading : State()
        data class Error(val cause: Throwable) : State()
    }

    private var view: StateOfChargeDetailsContract.View? = null

    /**
     * The contract's meter type, lowercased, is placed inside every analytics name below.
     */
    private val meterType = contract.meterType.name.lowercase()
    private val analyticsScreenAppeared = "app:usage:electricity:$meterType:battery:batterycharge"
    private val analyticsErrorScreenAppeared =
        "app:usage:electricity:$meterType:battery:batterycharge-error"
    private val analyticsErrorRetry = "cta.usage:electricity:$meterType:battery:batterycharge-error_retry"
    private val analyticsLearnMore =
        "cta.usage:electricity:$meterType:battery:batterycharge-learnmore"
    private val analyticsGraphScrub =
        "cta.usage:electricity:$meterType:battery:batterycharge_graph-scrub"

    /**
     * These flags make the success and error screen events fire at most once for this presenter,
     * however many times states arrive or retries run.
     */
    private var successScreenEventTracked = false
    private var errorScreenEventTracked = false

    private val state = PublishFlow<State>()

    private val jobsContainer = JobsContainer()
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    private var stateOfChargeDetailsFlow: Flow<Either<StateOfChargeDetails>> =
        getStateOfChargeFlow()

    /**
     * These are filled in from the latest Success. Before the first Success they keep their
     * defaults, so re-showing the current reading shows 0 with an empty manufacturer.
     */
    private var currentChargePercentage: Float = 0f
    private var batteryManufacturer: String = ""
    /**
     * Assigned only on Success, so learnMoreSelected depends on a Success having been collected
     * first.
     */
    private lateinit var learnMoreWebUrl: WebUrl

    /**
     * This is a getter, so each read launches a new collecting job. Callers add that job to
     * jobsContainer so that onDetach and onRetry can cancel it.
     */
    private val stateCollection get() = coroutineScope.launchMonitored {
        state.collect {
            when (it) {
                is State.Success -> {
                    currentChargePercentage = it.value.currentChargePercentage
                    batteryManufacturer = it.value.manufacturer
                    learnMoreWebUrl = it.value.learnMoreDetails
                    // The timestamp is optional, and the view is only told about it when it is
                    // present.
                    it.value.lastUpdatedTimestamp?.let { timestamp -> view?.displayLastUpdatedTimestamp(timestamp) }
                    view?.displayFullChargeReadings(it.value.readings, it.value.maxReadings)
                    // The stored value is a fraction scaled to a whole percent, so 0.456 becomes
                    // 45.6 and rounds to 46.
                    view?.displayCurrentEnergyReading(
                        (currentChargePercentage * 100).roundToInt(),
                        batteryManufacturer
                    )
                    view?.displaySharedAmount(it.value.numberOfTimesShared)
                    if (!successScreenEventTracked) {
                        analytics.track(
                            AnalyticsData(
                                AnalyticsKind.STATE,
                                analyticsScreenAppeared,
                                cide?.let { mapOf(CIDE_KEY to cide) }
                            )
                        )
                        successScreenEventTracked = true
                    }
                }
                is State.Error -> {
                    // Every error is logged, even when the screen event below has already been
                    // tracked.
                    errorLogger.track(it.cause)
                    if (!errorScreenEventTracked) {
                        analytics.track(
                            AnalyticsData(
                                kind = AnalyticsKind.STATE,
                                name = analyticsErrorScreenAppeared
                            )
                        )
                        errorScreenEventTracked = true
                    }
                    view?.showError(it.cause)
                }
                State.Loading -> view?.showLoading()
            }
        }
    }

    /**
     * Each call builds a new flow from the repository. The Loading state is emitted when a
     * collector starts it, so every retry shows loading again.
     */
    private fun getStateOfChargeFlow() = usageRepository.getBatteryStateOfChargeDetails(contract.id)
        .flowOn(DispatcherProvider.io)
        .onStart { state.tryEmit(State.Loading) }

    /**
     * Like stateCollection, each read launches a fresh job. Successes and errors are routed into
     * the shared state flow rather than to the view directly.
     */
    private val stateOfChargeUsageCollection get() = coroutineScope.launchMonitored {
        stateOfChargeDetailsFlow.collectEither(
            onSuccess = { state.tryEmit(State.Success(it)) },
            onError = { state.tryEmit(State.Error(it)) }
        )
    }

    /**
     * Starts true, so only the first reading selected after the current charge is shown records a
     * graph-scrub event. Later selections during the same scrub are not tracked until
     * currentBatteryChargeReadingSelected resets the flag.
     */
    private var currentReadingCurrentlyBeingViewed = true

    override fun batteryReadingSelected(reading: StateOfChargeDetails.Reading) {
        view?.displaySelectedEnergyReading(
            (reading.value * 100).roundToInt(),
            reading.dateTime,
            reading.state
        )
        if (currentReadingCurrentlyBeingViewed) {
            analytics.track(
                AnalyticsData(
                    kind = AnalyticsKind.ACTION,
                    name = analyticsGraphScrub
                )
            )
        }
        currentReadingCurrentlyBeingViewed = false
    }

    /**
     * Restores the current charge view from the values stored at the last Success, and re-arms
     * scrub tracking.
     */
    override fun currentBatteryChargeReadingSelected() {
        view?.displayCurrentEnergyReading(
            (currentChargePercentage * 100).roundToInt(),
            batteryManufacturer
        )
        currentReadingCurrentlyBeingViewed = true
    }

    override fun learnMoreSelected() {
        analytics.track(
            AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = analyticsLearnMore
            )
        )
        view?.navigateToWebLink(learnMoreWebUrl)
    }

    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onRetry() {
        analytics.track(
            AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = analyticsErrorRetry
            )
        )
        // The old jobs are cancelled first, so the new collectors do not run next to the stale
        // ones.
        jobsContainer.clean()
        // The state collector is launched before the data collector, matching the order used in
        // onAttach.
        stateCollection.addTo(jobsContainer)
        stateOfChargeDetailsFlow = getStateOfChargeFlow()
        stateOfChargeUsageCollection.addTo(jobsContainer)
    }

    override fun onAttach(view: StateOfChargeDetailsContract.View) {
        this.view = view

        // On a later attach after a Success, the screen event is sent again here, since the
        // once-only check in the success branch would suppress it. On the first attach the event
        // waits for that Success.
        if (successScreenEventTracked)
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    analyticsScreenAppeared,
                    cide?.let { mapOf(CIDE_KEY to cide) }
                )
            )

        stateCollection.addTo(jobsContainer)
        stateOfChargeUsageCollection.addTo(jobsContainer)
    }

    /**
     * This key is used for the cide entry, which is attached to the screen-appeared event only
     * when cide is not null.
     */
    private companion object {
        const val CIDE_KEY = "cide"
    }
}
