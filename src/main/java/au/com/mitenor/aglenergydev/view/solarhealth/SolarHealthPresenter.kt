/*
 * Loads solar health details for one contract and turns them into screen updates and analytics
 * events. The repository flow runs on the io dispatcher, and its Either results are mapped to
 * Loading, Success or Error states, which are published through a PublishFlow. A collector
 * launched on the main scope reads those states and calls the view and analytics. onAttach starts
 * both jobs, onRetry rebuilds the flow and restarts them, and onDetach drops the view, with all
 * three first cleaning jobsContainer.
 */
package au.com.mitenor.aglenergydev.view.solarhealth

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.solarhealth.SolarHealthDetailsContract
import au.com.mitenor.aglenergydev.data.solarhealth.model.SolarHealthDetails
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class SolarHealthPresenter(
    private val contractNumber: String,
    private val solarHealthDetailsRepository: SolarHealthDetailsContract.Repository,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics
) :
    SolarHealthContract.Presenter {

    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * Kept between attaches so a re-attach reuses the same flow; only onRetry replaces it.
     */
    private var solarHealthDetailsFlow: Flow<Either<SolarHealthDetails>>? = null
    private val solarHealthDetailsState = PublishFlow<SolarHealthDetailsState>()
    private var view: SolarHealthContract.View? = null
    private val jobsContainer = JobsContainer()
    /**
     * Never reset, so neither retry nor re-attach lets the error analytics event fire a second
     * time.
     */
    private var errorScreenEventTracked = false

    sealed class SolarHealthDetailsState {
        object Loading : SolarHealthDetailsState()
        data class Success(val solarHealthDetails: SolarHealthDetails) : SolarHealthDetailsState()
        data class Error(val cause: Throwable) : SolarHealthDetailsState()
    }

    /**
     * Because onStart sits after flowOn, Loading is emitted in the collector's context each time
     * the flow is collected, before the repository's first value. flowOn moves only the upstream
     * repository work to io.
     */
    private fun getSolarHealthDetailsFlow(): Flow<Either<SolarHealthDetails>> {
        return solarHealthDetailsRepository.getSolarHealthDetails(contractNumber)
            .flowOn(DispatcherProvider.io)
            .onStart {
                solarHealthDetailsState.tryEmit(SolarHealthDetailsState.Loading)
            }
    }

    /**
     * Turns each published state into one view call. Success also tracks an analytics event for
     * its health status, while Error is logged every time but tracked only once. Safe calls on
     * view mean states that arrive after onDetach update nothing.
     */
    private fun getSolarHealthState(): Job {
        return coroutineScope.launchMonitored {
            solarHealthDetailsState.collect { state ->
                if (state == SolarHealthDetailsState.Loading) {
                    view?.showLoading()
                } else
                    if (state is SolarHealthDetailsState.Success) {
                        analytics.track(
                            AnalyticsData(
                                AnalyticsKind.STATE,
                                getAnalyticsStringForStatus(state.solarHealthDetails.healthStatus)
                            )
                        )
                        view?.showSolarDetails(state.solarHealthDetails)
                    } else
                        if (state is SolarHealthDetailsState.Error) {
                            // The error screen event is only tracked once per presenter
                            if (!errorScreenEventTracked) {
                                analytics.track(
                                    AnalyticsData(
                                        AnalyticsKind.STATE,
                                        ANALYTICS_SOLAR_HEALTH_CHECK_ERROR
                                    )
                                )
                                errorScreenEventTracked = true
                            }
                            errorLogger.track(state.cause)
                            view?.showError(state.cause)
                        }
            }
        }
    }

    /**
     * The state collector is launched before the repository flow is collected, so it is already
     * running when Loading and the result are emitted. Both jobs go into jobsContainer so a later
     * clean covers them together.
     */
    private fun initSolarHealthStateFlow() {
        if (solarHealthDetailsFlow == null) {
            solarHealthDetailsFlow = getSolarHealthDetailsFlow()
        }
        getSolarHealthState().addTo(jobsContainer)
        coroutineScope.launchMonitored {
            // collectEither splits each result, sending values to Success and failures to Error,
            // so errors become states instead of ending the coroutine.
            solarHealthDetailsFlow?.collectEither(
                { value -> solarHealthDetailsState.tryEmit(SolarHealthDetailsState.Success(value)) },
                { error -> solarHealthDetailsState.tryEmit(SolarHealthDetailsState.Error(error)) }
            )
        }.addTo(jobsContainer)
    }

    override fun onLearnMore(status: SolarHealthDetails.HealthStatus) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                getAnalyticsStringForLearnMore(status)
            )
        )
    }

    /**
     * The flow is replaced before initSolarHealthStateFlow runs, so its null check keeps the fresh
     * flow rather than the cached one.
     */
    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_SOLAR_HEALTH_DETAIL_RETRY))
        // Cleans the old jobs first, so the restarted collectors are not added alongside the
        // previous ones.
        jobsContainer.clean()
        solarHealthDetailsFlow = getSolarHealthDetailsFlow()
        initSolarHealthStateFlow()
    }

    override fun onSolarHealthCheck(status: SolarHealthDetails.HealthStatus) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                getAnalyticsStringForHealthCheck(status)
            )
        )
    }

    /**
     * The view is set before the jobs start, so the first Loading state can reach it. Cleaning
     * first stops repeated attaches from stacking duplicate collectors.
     */
    override fun onAttach(view: SolarHealthContract.View) {
        this@SolarHealthPresenter.view = view
        jobsContainer.clean()
        initSolarHealthStateFlow()
    }

    /**
     * Cleans the jobs here, but coroutineScope itself is left in place, so a later onAttach can
     * launch into it again.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    companion object {
        private const val ANALYTICS_SOLAR_HEALTH_DETAIL_RETRY = "cta.shc-detailed-error_retry"
        private const val ANALYTICS_SOLAR_HEALTH_CHECK_ERROR = "app:shc-detailed_error"

        /**
         * Locale.ENGLISH keeps lowercasing the same on every device locale; a status named FAULT
         * gives "app:shc-detailed-fault".
         */
        private fun getAnalyticsStringForStatus(status: SolarHealthDetails.HealthStatus): String {
            val statusText = status.name.toLowerCase(Locale.ENGLISH)
            return "app:shc-detailed-$statusText"
        }

        /**
         * Builds on the same status prefix; FAULT gives "app:shc-detailed-fault-beginshc".
         */
        private fun getAnalyticsStringForHealthCheck(status: SolarHealthDetails.HealthStatus): String {
            val statusText = status.name.toLowerCase(Locale.ENGLISH)
            return "app:shc-detailed-$statusText-beginshc"
        }

        /**
         * FAULT gives "app:shc-detailed-fault-learnmore".
         */
        private fun getAnalyticsStringForLearnMore(status: SolarHealthDetails.HealthStatus): String {
            val statusText = status.name.toLowerCase(Locale.ENGLISH)
            return "app:shc-detailed-$statusText-learnmore"
        }
    }
}
