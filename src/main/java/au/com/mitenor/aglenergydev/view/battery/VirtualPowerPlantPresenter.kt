/*
 * Drives a virtual power plant screen for one energy contract by loading its data from the usage
 * repository and showing it in the attached view. Repository results become Loading, Success or
 * Error values on a shared state flow. One coroutine job turns those values into view calls and
 * analytics events, and a second job collects the repository flow and emits them. onAttach and
 * onRetry launch both jobs into a jobs container, and onDetach clears it. Boolean flags keep
 * screen-appearance events from repeating while states arrive, but onAttach sends any success
 * event already sent again.
 */
package au.com.mitenor.aglenergydev.view.battery

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.UsageContract
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import org.threeten.bp.ZonedDateTime

class VirtualPowerPlantPresenter(
    private val usageRepository: UsageContract.Repository,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
    private val contract: EnergyContract,
    private val cide: String?
) : VirtualPowerPlantContract.Presenter {

    private companion object {
        /**
         * Added to success-screen events only when cide is non-null; otherwise the extra data
         * argument is null.
         */
        const val CIDE_KEY = "cide"
    }

    override fun onAttach(view: VirtualPowerPlantContract.View) {
        // The view is stored before the jobs start, so states emitted by those jobs can reach it
        // through the nullable view calls.
        this.view = view
        // Success screens already shown are reported again on every attach
        if (successSalesScreenTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    analyticsSalesScreenAppeared,
                    cide?.let { cideVal -> mapOf(CIDE_KEY to cideVal) }
                )
            )
        }
        if (successByobScreenTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    analyticsByobScreenAppeared,
                    cide?.let { cideVal -> mapOf(CIDE_KEY to cideVal) }
                )
            )
        }
        // Each read of these getters launches a new coroutine, so both jobs start here. The state
        // collector is launched before the repository collector that emits into it.
        stateCollection.addTo(jobsContainer)
        virtualPowerPlantCollection.addTo(jobsContainer)
    }

    /**
     * Set by the first Error state and never reset, so retries that fail again do not send the
     * error-screen event again.
     */
    private var errorScreenEventTracked = false

    private var successSalesScreenTracked = false

    private var successByobScreenTracked = false

    /**
     * Sends the matching appearance event only the first time a Sales or Byob details value
     * arrives. Any other details type sends nothing.
     */
    private fun trackSuccessScreen(data: VirtualPowerPlant.VirtualPowerPlantDetails) {
        if (data is VirtualPowerPlant.VirtualPowerPlantDetails.Sales && !successSalesScreenTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    analyticsSalesScreenAppeared,
                    cide?.let { cideVal -> mapOf(CIDE_KEY to cideVal) }
                )
            )
            successSalesScreenTracked = true
        } else if (data is VirtualPowerPlant.VirtualPowerPlantDetails.Byob && !successByobScreenTracked) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    analyticsByobScreenAppeared,
                    cide?.let { cideVal -> mapOf(CIDE_KEY to cideVal) }
                )
            )
            successByobScreenTracked = true
        }
    }

    /**
     * The lowercased enum name is placed in every analytics name. For example, a constant named
     * BASIC gives "app:usage:electricity:basic:battery:vpp-sales".
     */
    private val meterType = contract.meterType.name.lowercase()

    private val analyticsSalesScreenAppeared: String =
        "app:usage:electricity:$meterType:battery:vpp-sales"

    private val analyticsByobScreenAppeared: String =
        "app:usage:electricity:$meterType:battery:vpp-byob"

    private val analyticsSalesLearnMore: String =
        "cta.usage:electricity:$meterType:battery:vpp-sales_find-more"
    private val analyticsByobLearnMore: String =
        "cta.usage:electricity:$meterType:battery:vpp-byob_find-more"

    private val analyticsErrorScreenAppeared: String =
        "app:usage:electricity:$meterType:battery:vpp-error"

    private val analyticsErrorRetry =
        "cta.usage:electricity:$meterType:battery:vpp-error_retry"

    private var view: VirtualPowerPlantContract.View? = null
    /**
     * The only link between the repository job and the view job. The results of tryEmit are
     * ignored throughout.
     */
    private val state: MutableSharedFlow<State> = PublishFlow()

    sealed class State {
        object Loading : State()
        data class Success(val value: VirtualPowerPlant) : State()
        data class Error(val cause: Throwable) : State()
    }

    private val jobsContainer: JobsContainer = JobsContainer()
    /**
     * Runs on the main dispatcher, so view and analytics calls made by the collectors happen
     * there.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    /**
     * A var because onRetry replaces it with a freshly built flow before relaunching the
     * collectors.
     */
    private var virtualPowerPlantFlow = getVirtualPowerPlantFlow()

    private val stateCollection
        get() = coroutineScope.launchMonitored {
            state.collect { currentState ->
                when (currentState) {
                    is State.Loading -> {
                        view?.showLoading()
                    }
                    is State.Success -> {
                        trackSuccessScreen(currentState.value.data)
                        view?.displayVirtualPowerPlant(currentState.value)
                    }
                    is State.Error -> {
                        // Every error is logged, even though the analytics event is sent only
                        // once.
                        errorLogger.track(currentState.cause)
                        if (!errorScreenEventTracked) {
                            analytics.track(
                                AnalyticsData(
                                    kind = AnalyticsKind.STATE,
                                    name = analyticsErrorScreenAppeared
                                )
                            )
                            errorScreenEventTracked = true
                        }
                        view?.showError(currentState.cause)
                    }
                }
            }
        }

    private val virtualPowerPlantCollection
        get() = coroutineScope.launchMonitored {
            // collectEither routes each Either to one of the two lambdas, which turn it into a
            // Success or Error state.
            virtualPowerPlantFlow
                .collectEither(
                    { success ->
                        state.tryEmit(State.Success(success))
                    },
                    { error ->
                        state.tryEmit(State.Error(error))
                    }
                )
        }

    /**
     * flowOn moves only the repository work upstream of it onto the io dispatcher. The onStart
     * below runs in the collector's main-scope context and emits Loading each time the flow is
     * collected.
     */
    private fun getVirtualPowerPlantFlow(): Flow<Either<VirtualPowerPlant>> =
        usageRepository
            .getVirtualPowerPlant(contract.id)
            .flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(State.Loading)
            }

    override fun onByobFindOutMoreSelected(url: WebUrl) {
        analytics.track(
            AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = analyticsByobLearnMore
            )
        )
        view?.navigateToWebLink(url)
    }

    override fun onSalesFindOutMoreSelected(url: WebUrl) {
        analytics.track(
            AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = analyticsSalesLearnMore
            )
        )
        view?.navigateToWebLink(url)
    }

    override fun onByobEventSelected(startDateTime: ZonedDateTime, endDateTime: ZonedDateTime) {
        // Passes the contract and cide along with the selected event's time window.
        view?.navigateToGranularEnergyUsage(contract, cide, startDateTime, endDateTime)
    }

    override fun onRetry() {
        analytics.track(
            AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = analyticsErrorRetry
            )
        )
        // The old jobs are cleared before the new flow and collectors are created. This keeps a
        // second pair of collectors from being added next to the first.
        jobsContainer.clean()
        virtualPowerPlantFlow = getVirtualPowerPlantFlow()
        stateCollection.addTo(jobsContainer)
        virtualPowerPlantCollection.addTo(jobsContainer)
    }

    override fun onDetach() {
        // With the view nulled, any state that arrives afterwards produces no view calls.
        view = null
        jobsContainer.clean()
    }
}
