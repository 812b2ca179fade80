/*
 * Drives a screen where the user enters readings for several meters, each with several registers,
 * and then submits them all in one request. Register edits come in through onRegisterChanged,
 * update the held meterRead, and refresh the ready and submit controls. A submission builds a flow
 * from the facade, and its outcome is pushed into the state flow. One collector then turns
 * Loading, Success and Error into view calls and analytics. Jobs are collected on onAttach and
 * cancelled on onDetach, and the meter data survives between the two.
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
import au.com.mitenor.aglenergydev.view.meterread.model.InvalidMeterSubmissionMapper
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class MultiMeterMultiRegisterReadPresenter(
    private val facade: MeterReadContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val contractId: String,
    private val cide: String?,
    private var meterRead: MeterRead
) : MultiMeterMultiMultiRegisterReadContract.Presenter {

    /**
     * Set true on Loading and false on Error, but never reset on Success. While true, it blocks
     * cancel, how-to-read and register selection.
     */
    private var isCurrentlySubmitting = false

    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    private val state = PublishFlow<State>()
    private val jobsContainer = JobsContainer()
    private var view: MultiMeterMultiMultiRegisterReadContract.View? = null
    /**
     * Holds the pending submission until it succeeds or fails. onDetach does not clear it, so
     * collectAll on re-attach collects it again, and onStart emits Loading once more.
     */
    private var submitReadFlow: Flow<Either<MeterReadOverview>>? = null
    /**
     * Makes the error-screen analytics event fire at most once for the life of this presenter,
     * however many submissions fail.
     */
    private var submitErrorScreenEventTracked: Boolean = false
    /**
     * Keyed by (meter id, register id), holding the register's lastMeterRead from before the user
     * first edited it. putIfAbsent keeps that earliest value across later edits, and the entry is
     * dropped when the register goes back to UNCHANGED.
     */
    private val originalRegisterValueBeforeChange = mutableMapOf<Pair<String, String>, String>()

    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect {
            when (it) {
                State.Loading -> {
                    isCurrentlySubmitting = true
                    view?.showSubmitting()
                }
                is State.Success -> view?.navigateToSubmissionDetails(it.value, cide)
                is State.Error -> {
                    isCurrentlySubmitting = false

                    // SubmissionException failures are expected submission outcomes, so only other
                    // throwables go to the error logger.
                    if (it.cause !is SubmittableSingleRegisterReadContract.SubmissionException) {
                        errorLogger.track(it.cause)
                    }

                    if (!submitErrorScreenEventTracked) {
                        with(it.cause) {
                            val trackingText = when (this) {
                                is SubmittableSingleRegisterReadContract.SubmissionException ->
                                    when (this.cause) {
                                        is MeterReadSubmissionException.Invalid ->
                                            ANALYTICS_INTERNAL_ERROR_SCREEN_APPEARED
                                        is MeterReadSubmissionException.External ->
                                            ANALYTICS_EXTERNAL_ERROR_SCREEN_APPEARED
                                    }
                                is ApiException -> ANALYTICS_SUBMISSION_DESCRIPTIVE_ERROR_SCREEN_APPEARED
                                else -> ANALYTICS_GENERIC_ERROR_SCREEN_APPEARED
                            }
                            analytics.track(
                                AnalyticsData(AnalyticsKind.STATE, trackingText)
                            )
                        }
                        submitErrorScreenEventTracked = true
                    }

                    // Checks the wrapped cause, not the thrown exception. An Invalid result remaps
                    // the meters and the stored original values with the returned meters, then
                    // hides submission until the user corrects them. Any other failure shows
                    // submission again so the user can resubmit.
                    when (val exception = it.cause.cause) {
                        is MeterReadSubmissionException.Invalid -> {
                            val submittedMeters = exception.meters
                            meterRead = InvalidMeterSubmissionMapper.map(meterRead, submittedMeters)
                            originalRegisterValueBeforeChange.replaceAll { key, value ->
                                InvalidMeterSubmissionMapper.map(key, value, submittedMeters)
                            }
                            view?.showMeters(meterRead.meters)
                            view?.hideSubmission()
                        }

                        else -> {
                            view?.showSubmission()
                        }
                    }

                    view?.showError(it.cause)
                }
            }
        }
    }

    private fun getSubmitMeterReadCollection() = coroutineScope.launchMonitored {
        // When no submission is pending, the safe call collects nothing and the job ends at once.
        // Clearing the flow after either result stops a finished submission from being collected
        // again.
        submitReadFlow?.collectEither(
            { state.tryEmit(State.Success(it)); submitReadFlow = null },
            { state.tryEmit(State.Error(it)); submitReadFlow = null })
    }

    private fun collectAll() {
        getStateCollection().addTo(jobsContainer)
        getSubmitMeterReadCollection().addTo(jobsContainer)
    }

    /**
     * onStart emits Loading before the facade flow starts, so the view shows submitting before any
     * network result arrives.
     */
    private fun submitRead(meters: List<Meter>) = facade
        .submitMeters(contractId, meters)
        .flowOn(DispatcherProvider.io)
        .onStart { state.tryEmit(State.Loading) }

    /**
     * There are two separate checks. The ready indicator needs every register in every meter to be
     * READY_TO_SUBMIT, and an empty meter list counts as ready. Whether the submit control shows
     * is left to the facade, which is also told whether the edited register was in ERROR.
     */
    private fun checkIfUserCanSubmitMeterRead(wasRegisterBeingChangedFailed: Boolean = false) {
        val readyToSubmit =
            meterRead.meters.all {
                it.registers.all { register ->
                    register.state == Meter.Register.State.READY_TO_SUBMIT
                }
            }
        if (readyToSubmit) {
            view?.showReadyToSubmit()
        } else {
            view?.hideReadyToSubmit()
        }
        val canSubmit = facade.canSubmitMeters(meterRead.meters, wasRegisterBeingChangedFailed)
        if (canSubmit) {
            view?.showSubmission()
        } else {
            view?.hideSubmission()
        }
    }

    private fun validateIfUserIsClearingRegister(
        updatedRegister: Meter.Register,
        meterId: String,
        registerValueBeforeUpdate: String
    ): Meter.Register {
        // If the edit leaves the register UNCHANGED, the user has cleared it, so its stored
        // original value is forgotten. Either way, the view gets the resulting register through
        // apply.
        val shouldRegisterStateBeUnchanged =
            updatedRegister.state == Meter.Register.State.UNCHANGED
        return if (shouldRegisterStateBeUnchanged) {
            originalRegisterValueBeforeChange.remove(
                Pair(meterId, updatedRegister.id)
            )
            val unchangedRegister = updatedRegister.copy(state = Meter.Register.State.UNCHANGED)
            unchangedRegister
        } else {
            originalRegisterValueBeforeChange.putIfAbsent(
                Pair(meterId, updatedRegister.id),
                registerValueBeforeUpdate
            )
            updatedRegister
        }.apply { view?.updateRegister(meterId, this) }
    }

    /**
     * collectAll runs on every attach, but the one-off setup is guarded by
     * successfullyLoadedScreen. Re-attaching therefore neither re-tracks the screen event nor
     * resets the meters shown.
     */
    override fun onAttach(view: MultiMeterMultiMultiRegisterReadContract.View) {
        this.view = view
        collectAll()
        if (!successfullyLoadedScreen) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    ANALYTICS_SCREEN_APPEARED,
                    cide?.let { mapOf(CIDE_KEY to it) }
                )
            )
            view.showMeters(meterRead.meters)
            view.showHowToRead(meterRead.howToRead)
            checkIfUserCanSubmitMeterRead()
            successfullyLoadedScreen = true
        }
    }

    override fun onCancel() {
        if (!isCurrentlySubmitting) {
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_MULTI_INPUT_CANCEL))
            view?.navigateToPreviousScreen()
        }
    }

    /**
     * Reached after the confirmation dialog and submits even with UNCHANGED registers. Only the
     * submit collector is added, since the state collector is already running from onAttach.
     */
    override fun onConfirmSubmission() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_CONFIRMATION_CONFIRMED))
        submitReadFlow = submitRead(meterRead.meters)
        getSubmitMeterReadCollection().addTo(jobsContainer)
    }

    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onHowToReadTapped(url: WebUrl) {
        if (!isCurrentlySubmitting) {
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_SHOW_INFO))
            view?.navigateToHowToRead(url)
        }
    }

    override fun onLeaveMessage(
        meters: List<Meter>,
        engagementAttributes: List<EngagementAttributes>?
    ) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_LEAVE_MESSAGE))
        // Uses the meters passed in, not the presenter's own list, and keeps only meters that have
        // at least one register in ERROR.
        val lastMeterRead =
            meters.filter { meter -> meter.registers.any { it.state == Meter.Register.State.ERROR } }
        view?.navigateToMessaging(
            lastMeterRead,
            engagementAttributes
        )
    }

    /**
     * Only the first register of submittedMeter is applied, and first() throws if it has none.
     * Meters with a different id, and other registers of the matching meter, stay as they are.
     */
    override fun onRegisterChanged(submittedMeter: Meter) {
        val submittedRegister = submittedMeter.registers.first()
        var wasRegisterBeingChangedFailed = false
        val meters = meterRead.meters.map {
            if (it.id == submittedMeter.id) {
                it.copy(registers = it.registers.map { localRegister ->
                    if (localRegister.id == submittedRegister.id) {
                        // Records that the user is changing a register that had failed, so the
                        // facade can weigh that when deciding whether submission is allowed.
                        if (localRegister.state == Meter.Register.State.ERROR) {
                            wasRegisterBeingChangedFailed = true
                        }
                        validateIfUserIsClearingRegister(
                            updatedRegister = submittedRegister,
                            meterId = submittedMeter.id,
                            registerValueBeforeUpdate = localRegister.lastMeterRead
                        )
                    } else {
                        localRegister
                    }
                })
            } else it
        }
        meterRead = meterRead.copy(meters = meters)
        checkIfUserCanSubmitMeterRead(wasRegisterBeingChangedFailed)
    }

    override fun onRegisterSelected(register: Meter.Register, meterNumber: String) {
        // The selection is ignored if no meter has this id or a submission is in progress.
        meterRead.meters.firstOrNull { it.id == meterNumber }?.let { meter ->
            if (isCurrentlySubmitting) {
                return
            }
            val oldRegisterValue = originalRegisterValueBeforeChange[Pair(meter.id, register.id)]
            // The position passed on is one-based. For example, the second of three meters has
            // index 1 and is passed as 2 with a size of 3.
            view?.navigateToRegisterEntry(
                meter,
                register,
                meterRead.meters.size,
                meterRead.meters.indexOf(meter) + ARRAY_OFFSET,
                meterRead.howToRead,
                cide,
                oldRegisterValue?.let {
                    // The remembered value is offered only if its length matches the register's
                    // dialFormat. "01234" passes when dialFormat is 5 and becomes null when it is
                    // 6.
                    if (it.length == register.dialFormat) {
                        it
                    } else {
                        null
                    }
                }
            )
        }
    }

    /**
     * Analytics only; the meters stay as they are so the user can keep entering readings.
     */
    override fun onRejectSubmission() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_CONFIRMATION_REJECTED))
    }

    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        // Cancels both collectors before restarting them, so the retry has exactly one state
        // collector and one submit collector.
        jobsContainer.clean()
        submitReadFlow = submitRead(meterRead.meters)
        collectAll()
    }

    override fun onSubmitTapped() {
        // Any UNCHANGED register means some readings are missing, so the user must confirm through
        // onConfirmSubmission before the request is sent.
        val hasIncompleteMeterRead =
            meterRead.meters.any { it.registers.any { it.state == Meter.Register.State.UNCHANGED } }
        if (hasIncompleteMeterRead) {
            analytics.track(
                AnalyticsData(
                    AnalyticsKind.STATE,
                    ANALYTICS_SUBMISSION_CONFIRMATION_APPEARED
                )
            )
            view?.showSubmissionConfirmation()
        } else {
            submitReadFlow = submitRead(meterRead.meters)
            getSubmitMeterReadCollection().addTo(jobsContainer)
        }
    }

    /**
     * Loading starts a submission, Success carries the overview for navigation, and Error carries
     * the throwable that chooses the analytics event and the recovery path.
     */
    sealed class State {
        object Loading : State()
        data class Success(val value: MeterReadOverview) : State()
        data class Error(val cause: Throwable) : State()
    }

    /**
     * Becomes true after the first attach finishes setup, and is never reset for the life of this
     * presenter.
     */
    private var successfullyLoadedScreen = false

    private companion object {
        /**
         * Converts a zero-based list index into the one-based meter position passed to register
         * entry.
         */
        const val ARRAY_OFFSET = 1
        /**
         * Key for the cide attribute on the screen-appeared event, added only when cide is
         * non-null.
         */
        const val CIDE_KEY = "cide"
        const val ANALYTICS_SCREEN_APPEARED = "app:meter-read:multi-home"
        const val ANALYTICS_MULTI_INPUT_CANCEL = "cta.meter-read:multi-home-input-cancel"
        const val ANALYTICS_SHOW_INFO = "cta.meter-read:multi-home-howto"
        const val ANALYTICS_LEAVE_MESSAGE = "cta.meter-read:multi-home-openmessaging"
        const val ANALYTICS_CONFIRMATION_CONFIRMED = "cta.meter-read-warning-submit"
        const val ANALYTICS_CONFIRMATION_REJECTED = "cta.meter-read-warning-addmore"
        const val ANALYTICS_ERROR_RETRY = "cta.meter-read:multi-home-retry"
        const val ANALYTICS_SUBMISSION_DESCRIPTIVE_ERROR_SCREEN_APPEARED =
            "app:meter-read:multi-home:submit_error"
        const val ANALYTICS_GENERIC_ERROR_SCREEN_APPEARED =
            "app:meter-read:multi-home:error"
        const val ANALYTICS_SUBMISSION_CONFIRMATION_APPEARED =
            "app:meter-read:multi-home:warningmetermissing"
        const val ANALYTICS_INTERNAL_ERROR_SCREEN_APPEARED = "app:meter-read:multi-home:MRR"
        const val ANALYTICS_EXTERNAL_ERROR_SCREEN_APPEARED = "app:meter-read:multi-home:EX1"
    }
}
