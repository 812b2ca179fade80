/*
 * Loads a contract's meter read through the facade and shows it on an attachable view. Work goes
 * through two coroutines on a main-thread scope: one collects the meter flow and publishes
 * Loading, Success or Error into a shared state flow, and the other collects that state and drives
 * the view. onAttach starts both coroutines unless a load has already succeeded, onRetry restarts
 * them with a fresh flow, and onDetach clears the view and the job container.
 */
package au.com.mitenor.aglenergydev.view.meterread

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * Loads up the Meter Read information available for a contract.
 */
class MeterReadPresenter(
    private val facade: au.com.mitenor.aglenergydev.domain.meterread.MeterReadContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val contractId: String,
    private val cide: String?
) : MeterReadContract.Presenter {

    /**
     * Analytics event names: the retry action sent from onRetry and the error-screen state sent
     * from the Error branch.
     */
    private companion object {
        @Deprecated("This is deprecated because it has been replaces by the [Shared] annotations and the [SerialName(\"propertyName\")] annotation on the interface.\nOnce KMM is fully operational, please change the these @Deprecated annotations to:\n        @Shared @SerialName(\"cta.meter-read-retry\")\nand\n        @Shared @SerialName(\"app:meter-read:error\")")
        const val ANALYTICS_ERROR_RETRY = "cta.meter-read-retry"
        @Deprecated("This is deprecated because it has been replaces by the [Shared] annotations and the [SerialName(\"propertyName\")] annotation on the interface.\nOnce KMM is fully operational, please change the these @Deprecated annotations to:\n        @Shared @SerialName(\"cta.meter-read-retry\")\nand\n        @Shared @SerialName(\"app:meter-read:error\")")
        const val ANALYTICS_GENERIC_ERROR_SCREEN_APPEARED = "app:meter-read:error"
    }

    /**
     * Null while detached; every view call uses ?. so states that arrive then do nothing.
     */
    private var view: MeterReadContract.View? = null
    /**
     * View updates run here on the main dispatcher, while getMeter moves the upstream fetch to the
     * io dispatcher.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(DispatcherProvider.main)
    private val state: MutableSharedFlow<State> = PublishFlow()
    private val jobsContainer = JobsContainer()
    /**
     * Never reset, not even by onRetry, so the error-screen event is sent at most once per
     * presenter.
     */
    private var errorScreenEventTracked = false
    private var isSingleMeterSingleRegister: Boolean = false
    /**
     * Set only on Success, so later onAttach calls neither reload nor start the collectors again.
     */
    private var successfullyLoadedScreen = false

    /**
     * Set to null once a result or error arrives, so the next onAttach builds a new flow; if a
     * detach comes before any result, the same flow is kept and collected again.
     */
    private var meterFlow: Flow<Either<MeterRead>>? = getMeter()

    sealed class State {
        object Loading : State()
        data class Success(val value: MeterRead) : State()
        data class Error(val cause: Throwable) : State()
    }

    /**
     * 1) Listen to the publisher where changes on the state of the calls
     * are broadcasted and updates the view.
     *
     * 2) Publish changes on the state flow and wait for listeners
     * to do the updates on the view.
     *
     * 3) Add all the coroutines into the jobContainer so we do not
     * have any memory leaks with cancelable operations.
     */

    private fun getMeter(): Flow<Either<MeterRead>> {

        return facade.getMeterRead(contractId)
            .flowOn(DispatcherProvider.io)
            .onStart {
                // Runs each time the flow is collected, so every load or retry shows the spinner
                // before the request starts.
                state.tryEmit(State.Loading)
            }
    }

    /**
     * The first lambda handles a successful value and the second handles a failure; both publish a
     * state and drop the used flow.
     */
    private fun getMeterCollection() = coroutineScope.launchMonitored {
        meterFlow?.collectEither(
            {
                state.tryEmit(State.Success(it))
                meterFlow = null
            },
            {
                state.tryEmit(State.Error(it))
                meterFlow = null
            }
        )
    }

    /**
     * Launched before getMeterCollection so that it is already collecting when Loading and the
     * result are emitted.
     */
    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect {
            when (it) {
                is State.Loading -> {
                    view?.showLoading()
                }
                is State.Success -> {
                    view?.hideLoading()

                    // Example: one meter with one register uses the submittable single view, while
                    // one meter with two registers, or two meters, uses the multi view.
                    isSingleMeterSingleRegister = if (it.value.meters.size == 1 &&
                        it.value.meters.first().registers.size == 1
                    ) {
                        view?.displaySubmittableSingleMeterRead(
                            it.value,
                            contractId,
                            cide
                        )
                        true
                    }
                    else {
                        view?.displayMultiMeterMultiRegisterMeterRead(
                            it.value,
                            contractId,
                            cide
                        )
                        false
                    }
                    successfullyLoadedScreen = true
                }
                is State.Error -> {
                    errorLogger.track(it.cause)
                    // errorLogger records every error, but analytics hears about the error screen
                    // only once.
                    if (!errorScreenEventTracked) {
                        analytics.track(
                            AnalyticsData(
                                kind = AnalyticsKind.STATE, name = ANALYTICS_GENERIC_ERROR_SCREEN_APPEARED
                            )
                        )
                        errorScreenEventTracked = true
                    }
                    view?.hideLoading()
                    view?.showError(it.cause)
                }
            }
        }
    }

    /**
     * Clearing the container stops both collectors, so nothing reaches a view that is gone.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onRetry() {
        analytics.track(
            AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = ANALYTICS_ERROR_RETRY
            )
        )
        // Stops the old collectors first, so a retry never leaves two sets of collectors running.
        jobsContainer.clean()
        meterFlow = getMeter()
        getStateCollection().addTo(jobsContainer)
        getMeterCollection().addTo(jobsContainer)
    }

    override fun onAttach(view: MeterReadContract.View) {
        this.view = view
        // When a load has already succeeded, only the view is swapped and nothing is shown again.
        if (!successfullyLoadedScreen) {
            if (meterFlow == null) {
                meterFlow = getMeter()
            }
            getStateCollection().addTo(jobsContainer)
            getMeterCollection().addTo(jobsContainer)
        }
    }
}
