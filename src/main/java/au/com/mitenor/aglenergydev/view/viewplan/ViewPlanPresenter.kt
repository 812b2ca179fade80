/*
 * Loads the plan for one contract number and drives the attached view through a shared stream of
 * Loading, Success and Error states. Two coroutines cooperate. One collects the shared state and
 * calls the view. The other runs the repository flow and pushes its result into that state. The
 * state collector is always started first, so the Loading emitted when the repository flow starts
 * already has a subscriber. Both jobs sit in jobsContainer, which is cleaned on detach and on
 * retry, and analytics records each user action but only one screen event per outcome kind.
 */
package au.com.mitenor.aglenergydev.view.viewplan

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.viewplan.model.ViewPlanResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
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
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class ViewPlanPresenter(
    private val viewPlanRepository: au.com.mitenor.aglenergydev.data.viewplan.ViewPlanContract.Repository,
    private val analytics: Analytics,
    private val errorLogger: ErrorLogger,
    private val contractNumber: String
) : ViewPlanContract.Presenter {

    /**
     * Shared by both coroutines: the repository collector writes into it with tryEmit, and the
     * state collector reads it and updates the view.
     */
    private val state: MutableSharedFlow<State> = PublishFlow<State>()
    /**
     * Cleared once a result arrives. A non-null value at retry means no result was delivered, so
     * the same flow can be collected again.
     */
    private var viewPlanFlow: Flow<Either<ViewPlanResponse>>? = null
    private var view: ViewPlanContract.View? = null
    private val jobsContainer = JobsContainer()
    /**
     * These flags are never reset, not even in onDetach, so each screen event is tracked at most
     * once per presenter instance.
     */
    private var successScreenEventTracked = false
    private var errorScreenEventTracked = false
    /**
     * Everything is launched on the main dispatcher, so view calls and the flag updates run there.
     * Only the repository work is moved to io, by flowOn.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)


    override fun onAttach(view: ViewPlanContract.View) {
        this.view = view
        viewPlanFlow = getViewPlanFlow()
        // start to listen to the flow collection first, and trigger the data stream
        getViewPlanStateCollection().addTo(jobsContainer)
        getViewPlanCollection().addTo(jobsContainer)
    }

    /**
     * If viewPlanFlow is null, the safe call skips collection and the job ends without emitting
     * any state.
     */
    private fun getViewPlanCollection(): Job =
        coroutineScope.launchMonitored {
            viewPlanFlow?.collectEither(
                onSuccess = {
                    state.tryEmit(State.Success(it))
                    viewPlanFlow = null
                },
                onError = {
                    state.tryEmit(State.Error(it))
                    viewPlanFlow = null
                }
            )
        }

    /**
     * With view null, any state that still arrives is dropped by the view?. calls in the state
     * collector.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onRetry() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY
            )
        )
        // recreate viewplan flow if needed
        if (viewPlanFlow == null) viewPlanFlow = getViewPlanFlow()
        // drop the running collectors so only one state collector stays subscribed
        jobsContainer.clean()
        // start to listen to the flow collection first, and trigger the data stream
        getViewPlanStateCollection().addTo(jobsContainer)
        getViewPlanCollection().addTo(jobsContainer)
    }

    /**
     * onStart runs on every collection, so each load, including a retry, shows Loading before the
     * repository emits anything.
     */
    private fun getViewPlanFlow(): Flow<Either<ViewPlanResponse>> =
        viewPlanRepository.getViewPlan(contractNumber)
            .flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(State.Loading)
            }

    /**
     * Every call adds another collector of the same shared state, so callers clean jobsContainer
     * first (onDetach, onRetry); the tracked flags keep analytics to one event per kind.
     */
    private fun getViewPlanStateCollection(): Job =
        coroutineScope.launchMonitored {
            state.collect { currentState ->
                when (currentState) {
                    is State.Loading -> {
                        view?.showLoading()
                    }
                    is State.Success -> {
                        view?.showViewPlanItems(currentState.value)
                        view?.showHeader(
                            currentState.value.fuelType,
                            currentState.value.contractType,
                            currentState.value.productName
                        )
                        // The menu is shown only when the response has a changePlan; otherwise no
                        // menu call is made.
                        currentState.value.changePlan?.let {
                            view?.showMenu(currentState.value.fuelType, it.extractWebUrl())
                        }
                        if (!successScreenEventTracked) {
                            analytics.track(
                                AnalyticsData(
                                    AnalyticsKind.STATE, ANALYTICS_STATE_APPEARED
                                )
                            )
                            successScreenEventTracked = true
                        }
                    }
                    is State.Error -> {
                        // Every error is logged, even after the error analytics event has already
                        // been sent once.
                        errorLogger.track(currentState.cause)
                        view?.showError(currentState.cause)
                        if (!errorScreenEventTracked) {
                            analytics.track(
                                AnalyticsData(
                                    AnalyticsKind.STATE,
                                    ANALYTICS_ERROR_STATE_APPEARED
                                )
                            )
                            errorScreenEventTracked = true
                        }
                    }
                }
            }
        }

    override fun onActionMenu() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION, ANALYTICS_ACTIONS
            )
        )
    }

    /**
     * Navigation happens only while a view is attached, but the action is tracked either way.
     */
    override fun onChangePlan(url: WebUrl) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION, ANALYTICS_CHANGE_PLAN
            )
        )
        view?.navigateToWebLink(url)
    }

    override fun onRateTabSelected() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION, ANALYTICS_RATES
            )
        )
    }

    override fun onFeaturesTabSelected() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION, ANALYTICS_FEATURES
            )
        )
    }

    /**
     * Loading carries no data. Success and Error carry the response or the failure into the state
     * collector.
     */
    sealed class State {
        object Loading : State()
        data class Success(val value: ViewPlanResponse) : State()
        data class Error(val cause: Throwable) : State()
    }

    companion object {
        /**
         * Event names starting with "cta." are sent as ACTION kind. The two "app:" names are sent
         * as STATE kind when a result screen first appears.
         */
        private const val ANALYTICS_FEATURES = "cta.view-plan-details"
        private const val ANALYTICS_RATES = "cta.view-plan-rates"
        private const val ANALYTICS_ACTIONS = "cta.view-plan-actions"
        private const val ANALYTICS_CHANGE_PLAN = "cta.view-plan-actions_changeplan"
        private const val ANALYTICS_ERROR_RETRY = "cta.view-plan-error_retry"
        private const val ANALYTICS_STATE_APPEARED = "app:view-plan"
        private const val ANALYTICS_ERROR_STATE_APPEARED = "app:view-plan-error"
    }

}
