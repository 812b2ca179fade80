/*
 * Drives the battery usage screen for one energy contract. It loads a battery usage summary, turns
 * each result into a Loading, Success or Error state, and pushes that state into the attached view
 * while sending analytics events. onAttach stores the view and calls refresh. Unless the contract
 * is processing, refresh starts two monitored coroutines kept in jobsContainer: one turns states
 * into view calls, the other collects the usage flow and emits states. The flags
 * successfullyLoadedScreen and errorScreenEventTracked last for the whole presenter, so first-load
 * errors are handled differently from refresh errors and some events are tracked only once.
 */
package au.com.mitenor.aglenergydev.view.usage.battery

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.domain.usage.UsageContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.util.rightMap
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onStart

/**
 * Presenter for Battery usage view.
 */
internal class BatteryUsagePresenter(
    private val usageFacade: UsageContract.Facade,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
    private val contract: EnergyContract,
    private val cide: String?
) : BatteryUsageContract.Presenter {

    companion object {
        private const val ANALYTICS_ERROR_RETRY = "cta.battery-usage-error_retry"
        private const val CIDE_KEY = "cide"
    }

    private var view: BatteryUsageContract.View? = null
    /**
     * Lowercased enum name, used in each analytics key below, so the screen event reads
     * app:usage:electricity:<meter>:battery.
     */
    private val meterType = contract.meterType.name.lowercase()

    private val analyticsScreenAppeared = "app:usage:electricity:$meterType:battery"

    private val analyticsGranularUsageSelected =
        "cta.usage:electricity:$meterType:battery-energysystem"

    private val analyticsSelfPoweredDetailsSelected =
        "cta.usage:electricity:$meterType:battery-selfpowered"

    private val analyticsStateOfChargeSelected =
        "cta.usage:electricity:$meterType:battery-batterycharge"

    private val analyticsErrorScreenAppeared =
        "app:usage:electricity:$meterType:battery-usage-error"

    /**
     * Set after the first error state, so the error-screen event is sent at most once per
     * presenter.
     */
    private var errorScreenEventTracked: Boolean = false
    /**
     * Set on the first Success and never reset; it separates first-load handling from refresh
     * handling in the state collector and in refresh.
     */
    private var successfullyLoadedScreen: Boolean = false

    /**
     * Rebuilt on every refresh or retry; null until the first of those runs.
     */
    private var usageSummaryFlow: Flow<Either<UsageSummary.Battery>>? = null

    /**
     * A null value shows the unavailable message; otherwise the fraction is scaled and truncated,
     * e.g. 0.876 becomes "87", and the grid, solar and battery shares go to the chart.
     */
    private fun evaluateSelfPoweredDisplay(selfPowered: UsageSummary.Battery.SelfPoweredValues?) {
        selfPowered?.run {
            view?.displaySelfPoweredPercentage((selfPoweredPercentage * 100).toInt().toString())
            view?.displaySelfPoweredChart(
                gridPercentage,
                solarPercentage,
                batteryPercentage
            )
        } ?: run {
            view?.showSelfPoweredDetailsUnavailable()
        }
    }

    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    internal val state = PublishFlow<State>()

    internal val jobsContainer = JobsContainer()

    /**
     * Maps each emitted state to view calls; view may be null after onDetach, so every call is
     * null-safe.
     */
    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect { state ->
            when (state) {
                is State.Success -> {
                    view?.showBatteryUsage(state.value)
                    view?.hideBatteryUsageHeader()
                    view?.displayLastUpdatedTimestamp(state.value.lastUpdatedTimeStamp)
                    view?.hideLoading()
                    // A missing savings or energy usage part hides or marks that section instead
                    // of failing the whole screen.
                    state.value.savings?.let {
                        view?.showSavings(it)
                    } ?: view?.hideSavings()
                    state.value.energyUsage?.let {
                        view?.showEnergyUsage(it, state.value.maxUsageValue, state.value.maxEnergyUsageReadings)
                    } ?: view?.showEnergyUsageUnavailable()
                    evaluateSelfPoweredDisplay(state.value.selfPowered)
                    // The screen-appeared event is sent here only for the first success, with the
                    // cide parameter attached only when cide is non-null; later loads send it from
                    // refresh.
                    if (!successfullyLoadedScreen) {
                        analytics.track(
                            AnalyticsData(
                                AnalyticsKind.STATE, analyticsScreenAppeared,
                                cide?.let { mapOf(CIDE_KEY to cide) }
                            )
                        )
                        successfullyLoadedScreen = true
                    }
                    // Cleans the job container once data has been shown.
                    jobsContainer.clean()
                }
                is State.Error -> {
                    // The header is still shown only while nothing has loaded yet.
                    if (!successfullyLoadedScreen) {
                        view?.showBatteryUsageHeader()
                    }
                    errorLogger.track(state.cause)

                    if (!errorScreenEventTracked) {
                        analytics.track(
                            AnalyticsData(
                                AnalyticsKind.STATE,
                                analyticsErrorScreenAppeared
                            )
                        )
                        errorScreenEventTracked = true
                    }

                    // Before any success the full error replaces the screen; after one,
                    // showRefreshError is used so the loaded content stays.
                    if (!successfullyLoadedScreen) {
                        view?.hideLoading()
                        view?.showError(state.cause)
                    } else {
                        view?.hideLoading()
                        view?.showRefreshError(state.cause)
                    }
                }
                State.Loading -> {
                    if (!successfullyLoadedScreen) {
                        view?.showBatteryUsageHeader()
                    }
                    view?.showLoading()
                }
            }
        }
    }

    /**
     * Success values become State.Success and failures become State.Error; if usageSummaryFlow is
     * null, nothing is collected.
     */
    private fun getUsageSummaryCollection() = coroutineScope.launchMonitored {
        usageSummaryFlow?.collectEither(
            { data -> state.tryEmit(State.Success(data)) },
            { throwable -> state.tryEmit(State.Error(throwable)) }
        )
    }

    private fun getUsageSummaryFlow(): Flow<Either<UsageSummary.Battery>> {
        // Relies on the facade returning a Battery summary for this contract, since any other
        // subtype fails the cast; onStart emits Loading before the first value.
        return usageFacade.getUsage(contract).rightMap { it as UsageSummary.Battery }
            .onStart { state.tryEmit(State.Loading) }
    }

    override fun energyUsageSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticsGranularUsageSelected))
        view?.navigateToGranularEnergyUsage(contract, cide)
    }

    override fun onDetach() {
        this.view = null
        jobsContainer.clean()
    }

    /**
     * Unlike refresh, this cleans the existing jobs before starting new ones, so the old
     * collectors don't run alongside the new ones.
     */
    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        jobsContainer.clean()
        // The state collector is launched before the summary collection so it is already
        // collecting when Loading and the results are emitted.
        getStateCollection().addTo(jobsContainer)
        usageSummaryFlow = getUsageSummaryFlow()
        getUsageSummaryCollection().addTo(jobsContainer)
    }

    override fun refresh() {
        // A processing contract only gets the connecting message; no data is requested.
        if (contract.status == EnergyContract.Status.PROCESSING) {
            view?.showServiceConnecting()
        } else {
            view?.hideServiceConnecting()
            getStateCollection().addTo(jobsContainer)
            usageSummaryFlow = getUsageSummaryFlow()
            getUsageSummaryCollection().addTo(jobsContainer)
            // Only loads after the first success send the screen event here; the first one is sent
            // by the Success branch.
            if (successfullyLoadedScreen) {
                analytics.track(
                    AnalyticsData(
                        AnalyticsKind.STATE,
                        analyticsScreenAppeared,
                        cide?.let { mapOf(CIDE_KEY to cide) }
                    )
                )
            }
        }
    }

    override fun savingsDetailsSelected() {
        view?.navigateToSavingsDetails(contract, cide)
    }

    override fun selfPoweredDetailsSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticsSelfPoweredDetailsSelected))
        view?.navigateToDetailedSelfPowered(contract, cide)
    }

    override fun stateOfChargeSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticsStateOfChargeSelected))
        view?.navigateToBatteryStateOfCharge(contract, cide)
    }

    /**
     * The header is shown before refresh, so it is visible while the first load runs.
     */
    override fun onAttach(view: BatteryUsageContract.View) {
        this.view = view
        if (!successfullyLoadedScreen) {
            view.showBatteryUsageHeader()
        }
        refresh()
    }

    /**
     * Loading has no data, Success carries the battery summary, and Error carries the cause that
     * is logged and shown.
     */
    sealed class State {
        object Loading : State()
        data class Success(val value: UsageSummary.Battery) : State()
        data class Error(val cause: Throwable) : State()
    }
}
