/*
 * Drives a screen that shows one meter register and submits the entered reading through the
 * facade. submitRead builds a flow that emits Loading when collection starts.
 * getSubmitMeterReadCollection turns the flow's result into Success or Error states on a
 * PublishFlow, and getStateCollection maps each state to view calls and analytics. Both collectors
 * run on a main-dispatcher scope and are held in a JobsContainer, so state changes reach the view
 * only while the collector launched by collectAll is active. A pending submission stays in
 * submitReadFlow until it yields a result, so a later attach or retry can collect it again.
 */
package au.com.mitenor.aglenergydev.view.meterread

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.ApiException
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.meterread.model.MeterRead
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadSubmissionException
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.meterread.MeterReadContract
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class SubmittableSingleRegisterReadPresenter(
    private val facade: MeterReadContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val contractId: String,
    private val cide: String?,
    private val meterRead: MeterRead
) : SubmittableSingleRegisterReadContract.Presenter {

    /**
     * Collectors are launched here and tracked through jobsContainer, which is how onDetach and
     * the retry paths stop them.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    private val state = PublishFlow<State>()

    private val jobsContainer = JobsContainer()

    /**
     * Set on Loading and cleared only on Error, so after a Success it stays true. While it is
     * true, onCancel does nothing.
     */
    private var isCurrentlySubmitting = false
    /**
     * Limits the error-screen analytics event to one per presenter instance, however many retries
     * fail.
     */
    private var submitErrorScreenEventTracked = false

    private var view: SubmittableSingleRegisterReadContract.View? = null

    /**
     * Holds the submission that has not produced a result yet. It is null before the first send
     * and again after Success or Error, which stops a relaunched collector from submitting twice.
     */
    private var submitReadFlow: Flow<Either<MeterReadOverview>>? = null

    /**
     * Lets the initial content and the screen-appeared event run on the first attach only, not on
     * every reattach.
     */
    private var successfullyLoadedScreen = false

    /**
     * Launches the state collector and the submission collector together. Callers clean
     * jobsContainer first when collectors may already be running.
     */
    private fun collectAll() {
        getStateCollection().addTo(jobsContainer)
        getSubmitMeterReadCollection().addTo(jobsContainer)
    }

    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect { state ->
            when (state) {
                is State.SubmitState.Loading -> {
                    isCurrentlySubmitting = true
                    view?.showSubmitting()
                }
                is State.SubmitState.Success -> {
                    view?.navigateToSubmissionDetails(state.value, cide)
                }
                is State.SubmitState.Error -> {
                    isCurrentlySubmitting = false
                    // Wrapped submission failures are not passed to the error logger, and every
                    // other cause is.
                    if (state.cause !is SubmittableSingleRegisterReadContract.SubmissionException) {
                        errorLogger.track(state.cause)
                    }
                    // The event name comes from the cause. A SubmissionException wrapping Invalid
                    // maps to the internal-error name, one wrapping External maps to the
                    // external-error name, an ApiException maps to the descriptive name, and
                    // anything else maps to the generic name.
                    if (!submitErrorScreenEventTracked) {
                        analytics.track(
                            data = AnalyticsData(
                                kind = AnalyticsKind.STATE,
                                name = when (state.cause) {
                                    is SubmittableSingleRegisterReadContract.SubmissionException -> when (state.cause.cause) {
                                        is MeterReadSubmissionException.Invalid -> ANALYTICS_INTERNAL_ERROR_SCREEN_APPEARED
                                        is MeterReadSubmissionException.External -> ANALYTICS_EXTERNAL_ERROR_SCREEN_APPEARED
                                    }
                                    is ApiException -> ANALYTICS_SUBMISSION_DESCRIPTIVE_ERROR_SCREEN_APPEARED
                                    else -> ANALYTICS_GENERIC_ERROR_SCREEN_APPEARED
                                }
                            )
                        )
                        submitErrorScreenEventTracked = true
                    }
                    view?.showError(state.cause)
                }
            }
        }
    }

    private fun getSubmitMeterReadCollection() = coroutineScope.launchMonitored {
        // With no pending submission this job ends at once without emitting anything.
        submitReadFlow?.let { flow ->
            flow.collectEither(
                onSuccess = { value ->
                    state.tryEmit(State.SubmitState.Success(value))
                    submitReadFlow = null
                },
                onError = { error ->
                    state.tryEmit(State.SubmitState.Error(error))
                    submitReadFlow = null
                }
            )
        }
    }

    /**
     * flowOn moves only the upstream facade work to the IO dispatcher. The onStart action runs in
     * the collector's context, before the facade flow is collected.
     */
    private fun submitRead(meter: Meter): Flow<Either<MeterReadOverview>> {
        return facade.submitMeters(
            contractId,
            listOf(meter)
        )
            .flowOn(DispatcherProvider.io)
            .onStart {
                state.tryEmit(State.SubmitState.Loading)
            }
    }

    /**
     * Cancelling is ignored while a submission is in progress or after it has succeeded.
     */
    override fun onCancel() {
        if (!isCurrentlySubmitting) {
            analytics.track(
                data = AnalyticsData(
                    kind = AnalyticsKind.ACTION,
                    name = ANALYTICS_INPUT_CANCEL
                )
            )
            view?.navigateToPreviousScreen()
        }
    }

    /**
     * submitReadFlow is kept, so a submission that is still pending can be collected again when a
     * view reattaches.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onHowToRead(url: WebUrl) {
        analytics.track(
            data = AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = ANALYTICS_SHOW_INFO
            )
        )
        view?.navigateToInformation(url)
    }

    override fun onLeaveMessage(engagementAttributes: List<EngagementAttributes>?) {
        analytics.track(
            data = AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = ANALYTICS_LEAVE_MESSAGE
            )
        )
        // first() throws if meterRead has no meters, so the list must be non-empty. The same
        // applies in onAttach.
        view?.navigateToMessaging(meterRead.meters.first(), engagementAttributes)
    }

    override fun onMeterRead(meter: Meter) {
        analytics.track(
            data = AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = ANALYTICS_SEND_READING
            )
        )
        // Only the submission collector is launched here. The state collector started by onAttach
        // must still be running, or the resulting states never reach the view.
        submitReadFlow = submitRead(meter)
        getSubmitMeterReadCollection().addTo(jobsContainer)
    }

    override fun onResubmit(meter: Meter) {
        // Cleaning first stops the earlier collectors, so collectAll does not leave two state
        // collectors emitting duplicate view calls.
        jobsContainer.clean()
        analytics.track(
            data = AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = ANALYTICS_ERROR_RETRY
            )
        )
        submitReadFlow = submitRead(meter)
        collectAll()
    }

    /**
     * Reuses the existing submitReadFlow, if any. When it is null, only the state collector does
     * any work.
     */
    override fun onRetry() {
        jobsContainer.clean()
        analytics.track(
            data = AnalyticsData(
                kind = AnalyticsKind.ACTION,
                name = ANALYTICS_ERROR_RETRY
            )
        )
        collectAll()
    }

    /**
     * collectAll runs on every attach, because onDetach cleaned the previous jobs.
     */
    override fun onAttach(view: SubmittableSingleRegisterReadContract.View) {
        this.view = view
        collectAll()
        if (!successfullyLoadedScreen) {
            analytics.track(
                data = AnalyticsData(
                    kind = AnalyticsKind.STATE,
                    name = ANALYTICS_SCREEN_APPEARED,
                    cide?.let { mapOf(CIDE_KEY to it) }
                )
            )
            view.showMeterRead(meterRead.meters.first())
            view.showHowToRead(meterRead.howToRead)
            successfullyLoadedScreen = true
        }
    }

    /**
     * Emitted on the state PublishFlow. Loading always comes before the Success or Error of the
     * same submission.
     */
    sealed class State {
        sealed class SubmitState : State() {
            object Loading : SubmitState()
            data class Success(val value: MeterReadOverview) : SubmitState()
            data class Error(val cause: Throwable) : SubmitState()
        }
    }

    /**
     * All event names are kept here, sorted into screen-state events and action events.
     */
    private companion object {
        @Deprecated("For legacy apps only")
        const val CIDE_KEY = "cide"

        // Screen events
        @Deprecated("For legacy apps only")
        const val ANALYTICS_SCREEN_APPEARED = "app:meter-read:input"
        @Deprecated("For legacy apps only")
        const val ANALYTICS_INTERNAL_ERROR_SCREEN_APPEARED = "app:meter-read:errortryagain"
        @Deprecated("For legacy apps only")
        const val ANALYTICS_EXTERNAL_ERROR_SCREEN_APPEARED = "app:meter-read:errorphotoupload"
        @Deprecated("For legacy apps only")
        const val ANALYTICS_SUBMISSION_DESCRIPTIVE_ERROR_SCREEN_APPEARED = "app:meter-read:submit_error"
        @Deprecated("For legacy apps only")
        const val ANALYTICS_GENERIC_ERROR_SCREEN_APPEARED = "app:meter-read:error"

        // Actions
        @Deprecated("For legacy apps only")
        const val ANALYTICS_INPUT_CANCEL = "cta.meter-read-input-cancel"
        @Deprecated("For legacy apps only")
        const val ANALYTICS_SHOW_INFO = "cta.meter-read-howto"
        @Deprecated("For legacy apps only")
        const val ANALYTICS_LEAVE_MESSAGE = "cta.meter-read-openmessaging"
        @Deprecated("For legacy apps only")
        const val ANALYTICS_SEND_READING = "cta.meter-read-input"
        @Deprecated("For legacy apps only")
        const val ANALYTICS_ERROR_RETRY = "cta.meter-read-retry"
    }
}
