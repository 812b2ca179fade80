/*
 * Drives a messaging screen: it fetches a template for pageId, hands it to the facade to
 * initialise a conversation, and turns the outcome into Loading, Success or Error states that a
 * coroutine collector shows on the attached view. A second collector runs that flow, stores each
 * result in messagingInfo and a BehaviorRelay, and tags analytics. An Rx combineLatest pairs that
 * info with the connection status so the meter-reading instructions appear once the connection is
 * up. The first onAttach starts both collectors. onDetach drops the view and Rx subscriptions but
 * leaves the coroutines running, and onRetry rebuilds both. The time taken to initialise is
 * reported once per attempt, from onConnectionChanged or onExit.
 */
package au.com.mitenor.aglenergydev.view.messaging

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.messaging.PromptStore
import au.com.mitenor.aglenergydev.data.messaging.evdedex.EvdeDexContract
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.notification.NotificationContract
import au.com.mitenor.aglenergydev.domain.messaging.model.MessagingInfo
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import app.ui.callbacks.AnalyticsTracker

import com.jakewharton.rxrelay2.BehaviorRelay
import com.newrelic.agent.android.NewRelic

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

import timber.log.Timber

/**
 * metersToRead and engagementAttributes go only to facade.initialise, and cide is used only as an
 * analytics attribute when it is non-null.
 */
class MessagingPresenter(
    private val pageId: String,
    private val metersToRead: List<Meter>?,
    private val engagementAttributes: List<EngagementAttributes>?,
    private val cide: String?,
    private val errorLogger: ErrorLogger,
    private val facade: au.com.mitenor.aglenergydev.domain.messaging.MessagingContract.Facade,
    private val repository: au.com.mitenor.aglenergydev.data.messaging.MessagingContract.Repository,
    private val evdeDexService: EvdeDexContract.Service,
    private val promptStore: PromptStore,
    private val badgeStore: BadgeStore,
    private val analytics: Analytics,
    private val notificationManager: NotificationContract.Manager
) : MessagingContract.Presenter {
    /**
     * Every call on the view is a safe call, so anything that arrives while detached is dropped,
     * except states kept in missedState.
     */
    private var view: MessagingContract.View? = null
    private val disposables = CompositeDisposable()
    /**
     * Set on the first Success and never reset, so each later onAttach records the screen-appeared
     * event.
     */
    private var successfullyLoadedMessagingScreen: Boolean = false
    /**
     * Keeps the error-screen event to one per presenter, even across retries.
     */
    private var errorScreenEventTracked: Boolean = false
    /**
     * onConnectionInfoReceived reads this field and nulls its metersToRead, so the instructions
     * show at most once per loaded info.
     */
    private var messagingInfo: MessagingInfo? = null
    /**
     * A BehaviorRelay replays its latest value, so each new subscription to connectedMessagingInfo
     * gets the current pair at once.
     */
    private var messagingInfoBehaviourRelay = BehaviorRelay.create<MessagingInfo>()
    private var connectionStatusObservable = BehaviorRelay.create<Boolean>()
    /**
     * A null value means no timing is pending.
     */
    private var timeBeforeInitialisation: AtomicReference<ZonedDateTime>? = null
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * Holds the collector and reconnect jobs; onRetry cancels them all with clean().
     */
    private val jobsContainer = JobsContainer()
    /**
     * A var because onRetry replaces it with a fresh flow before relaunching the collectors.
     */
    private var messagingFlow: Flow<MessagingInfo>
    private val messagingState = PublishFlow<MessagingState>()
    /**
     * Stops a reattach from launching duplicate collectors on the same messagingState.
     */
    private var collectorsStarted = false
    // The last state that came while no view was attached; the next onAttach shows it.
    private var missedState: MessagingState? = null

    // Pairs the latest connection status with the latest messaging info.
    private var connectedMessagingInfo: Observable<Pair<Boolean, MessagingInfo>> =
        Observables.combineLatest(
            messagingInfoBehaviourRelay,
            connectionStatusObservable
        ) { info, isConnected -> Pair(isConnected, info) }
            .observeOn(AndroidSchedulers.mainThread())

    sealed class MessagingState {
        object Loading : MessagingState()
        data class Success(val messagingInfo: MessagingInfo) : MessagingState()
        data class Error(val cause: Throwable) : MessagingState()
    }

    init {
        // The flow is cold, so nothing is fetched until the first onAttach collects it.
        messagingFlow = getMessagingFlow()
    }

    private fun getMessagingFlow(): Flow<MessagingInfo> =
        //fetch a messaging template from the repository.
        repository.get(pageId).flatMapConcat {
            // Marks when EvdeDex initialisation begins; onConnectionChanged or onExit reads it
            // once to report how long loading took, then clears it so each attempt yields at most
            // one timing event.
            timeBeforeInitialisation = AtomicReference(ZonedDateTime.now())
            // flatMapConcat finishes each template's initialise flow before it handles the next
            // template.
            return@flatMapConcat facade.initialise(it, metersToRead, engagementAttributes)
        }
            .flowOn(DispatcherProvider.io)
            .onStart {
                // Runs before the repository is queried, so the view shows loading for the whole
                // fetch and initialise.
                messagingState.tryEmit(MessagingState.Loading)
            }.catch {
                // Caught failures of both fetching the template, and initialising live person.
                messagingState.tryEmit(MessagingState.Error(it))
            }

    /**
     * Launched from the first onAttach and from onRetry; earlier jobs are only cancelled by
     * jobsContainer.clean() in onRetry.
     */
    private fun getMessagingCollection(): Job = coroutineScope.launchMonitored {
        messagingFlow.catch {
            errorLogger.track(it)
            when (it) {
                is EvdeDexFailure -> handleErrorAccordingToKeyCode(it.keyCode)
                is CouldNotLoadMessagingInfo -> handleErrorAccordingToKeyCode(MessagingFailure.NoConnectivity.keyCode)
                else -> Timber.d(it)
            }
        }.collect {
            // These steps run in order: the relay update lets the Rx pair fire once connected,
            // then the Success state opens the conversation window.
            successfullyLoadedMessagingScreen = true
            messagingInfo = it
            messagingInfoBehaviourRelay.accept(it)
            messagingState.tryEmit(MessagingState.Success(it))
            tagUserInInit(it.contactReason)
        }
    }

    private fun getMessagingStateCollection(): Job = coroutineScope.launchMonitored {
        // Error cleans up the facade and ends any open conversation before the error view is
        // shown; Success opens the conversation, and the Rx stream then adds the instructions once
        // it is connected.
        messagingState.collect { state ->
            missedState = state.takeIf { view == null }
            when (state) {
                is MessagingState.Error -> {
                    // The facade is cleaned up even with no view, but the conversation is ended
                    // only when a view is attached.
                    facade.cleanup()
                    view?.run {
                        resolveConversation()
                        when (val cause = state.cause) {
                            is EvdeDexFailure -> handleErrorAccordingToKeyCode(cause.keyCode)
                            is CouldNotLoadMessagingInfo -> handleErrorAccordingToKeyCode(MessagingFailure.NoConnectivity.keyCode)
                            else -> showError(cause)
                        }
                    }
                    onErrorScreenShown()
                }

                is MessagingState.Loading -> {
                    view?.showLoading()
                }

                is MessagingState.Success -> view?.showConversationWindow(state.messagingInfo)
            }
        }
    }


    override fun onAttach(view: MessagingContract.View) {
        this.view = view
        if (successfullyLoadedMessagingScreen) {
            // Only reattaching after a successful load records this; the first attach does not.
            AnalyticsTracker.track(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED, cide?.let { mapOf(CIDE_KEY to it) }, analytics)
        }

        // Each attach needs its own subscription because onDetach clears them. If the info and a
        // true status already exist, any pending instructions show at once.
        connectedMessagingInfo.subscribe {
            onConnectionInfoReceived(it)
        }.addTo(disposables)
        // Opening the screen clears any unread badge; while it shows, chat pushes are not posted.
        badgeStore.clearBadge()
        badgeStore.isUserInMessagingScreen = true
        if (!collectorsStarted) {
            collectorsStarted = true
            // The state collector is launched before the messaging collector, so the states the
            // flow emits have a collector to reach.
            getMessagingStateCollection().addTo(jobsContainer)
            getMessagingCollection().addTo(jobsContainer)
        } else {
            // Re-emits a state missed while detached so the new view catches up.
            missedState?.let { messagingState.tryEmit(it) }
        }
    }

    override fun onDetach() {
        // This also disposes any endConversation call still in flight from resolveConversation.
        disposables.clear()
        badgeStore.isUserInMessagingScreen = false
        this.view = null
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        // combineLatest emits only after both relays have a value, so the instructions wait for
        // both the info and a status.
        connectionStatusObservable.accept(isConnected)

        timeBeforeInitialisation?.let {
            it.get()?.run {
                // Whole seconds, truncated: a start at 10:00:00.000 and a connection at
                // 10:00:04.900 give 4.
                val duration = Duration.between(this, ZonedDateTime.now()).seconds
                Timber.e("[$EVENT_LIVE_PERSON_INITIALISED] - $duration")
                NewRelic.recordCustomEvent(EVENT_LIVE_PERSON_INITIALISED, mapOf(EVENT_ATTR_DURATION to duration))
            }
        }
        // Cleared so that later connection changes do not report the same attempt again.
        timeBeforeInitialisation = null
    }

    override fun onExit() {
        // Reports a cancellation only if no connection change has already consumed the start time.
        timeBeforeInitialisation?.let {
            it.get()?.run {
                val duration = Duration.between(this, ZonedDateTime.now()).seconds
                Timber.e("[$EVENT_LIVE_PERSON_CANCELLED] - $duration")
                NewRelic.recordCustomEvent(EVENT_LIVE_PERSON_CANCELLED, mapOf(EVENT_ATTR_DURATION to duration))
            }
        }
        timeBeforeInitialisation = null
    }

    /**
     * Runs in order: it drops old Rx subscriptions and coroutine jobs, resubscribes the pair
     * stream, rebuilds the flow, then relaunches the collectors with the state collector first.
     */
    override fun onRetry() {
        disposables.clear()
        jobsContainer.clean()
        connectedMessagingInfo.subscribe {
            onConnectionInfoReceived(it)
        }.addTo(disposables)
        messagingFlow = getMessagingFlow()
        getMessagingStateCollection().addTo(jobsContainer)
        getMessagingCollection().addTo(jobsContainer)
    }

    override fun onConversationStarted() {
        // The dialog is shown at most once, and only when notifications are off and the user has
        // had no conversation. Otherwise the conversation is recorded, which stops the dialog on
        // later calls.
        if (promptStore.hasUnauthorizedDialogShown.not() && notificationManager.areNotificationsEnabled().not() && promptStore.hasUserHadConversation.not()) {
            view?.showUnauthorisedForNotifications()
            promptStore.hasUnauthorizedDialogShown = true
        } else {
            promptStore.hasUserHadConversation = true
        }
    }

    override fun onResolveConversationSelected() {
        resolveConversation()
    }

    override fun onTokenExpired() {
        // collect() only drives the reconnect flow for its side effects. A TokenExpiryFailure maps
        // through its key code, and any other error is logged and shown.
        coroutineScope.launchMonitored {
            facade.reconnectEvdeDex()
                .flowOn(DispatcherProvider.io)
                .catch {
                    if (it is TokenExpiryFailure) {
                        handleErrorAccordingToKeyCode(it.keyCode)
                    } else {
                        errorLogger.track(it)
                        Timber.d(it)
                        view?.showError(it)
                    }
                }
                .collect()
        }.addTo(jobsContainer)
    }


    /**
     * Returns null when no view is attached. Key codes that map to neither known failure show a
     * generic error.
     */
    private fun handleErrorAccordingToKeyCode(keyCode: Int) = view?.run {
        when (MessagingFailure.enumMappedFromKeyCode(keyCode)) {
            MessagingFailure.NoConnectivity -> showNoConnectivityError()
            MessagingFailure.LegacyAppVersion -> showOldApp()
            else -> showError(null)
        }
    }

    private fun onErrorScreenShown() {
        if (!errorScreenEventTracked) {
            AnalyticsTracker.track(AnalyticsKind.STATE, ANALYTICS_ERROR_SCREEN_APPEARED, cide?.let { mapOf(CIDE_KEY to it) }, analytics)
            errorScreenEventTracked = true
        }
    }

    private fun onConnectionInfoReceived(pair: Pair<Boolean, MessagingInfo>) {
        val isConnected = pair.first

        // The instructions need both a connection and pending meters. Nulling them afterwards
        // keeps a repeated true status from showing them twice.
        if (isConnected && messagingInfo?.metersToRead != null) {
            view?.showInstructionMessage(messagingInfo!!.metersToRead!!)
            messagingInfo?.metersToRead = null
        }
    }

    private fun resolveConversation() {
        // Ends the conversation on the io scheduler. onErrorComplete swallows any failure, and the
        // call is tied to disposables, so a detach or retry cancels it.
        evdeDexService.endConversation()
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
            .addTo(disposables)
    }

    private fun tagUserInInit(contactReason: String?) {
        // A null or empty reason is logged as a CouldNotExtractParameter error instead of being
        // tagged.
        if (contactReason.isNullOrEmpty()) {
            errorLogger.track(CouldNotExtractParameter("contactReason"))
        } else {
            analytics.tag(LIVE_PERSON_INIT_CONTACT_PARAM, contactReason, true)
        }
    }


    /**
     * Analytics names and keys, plus the event names and attribute key for the initialisation
     * timing events.
     */
    private companion object {
        const val ANALYTICS_SCREEN_APPEARED = "app:account:messaging"
        const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:messaging-error"
        const val CIDE_KEY = "cide"
        const val LIVE_PERSON_INIT_CONTACT_PARAM = "contactReason"

        // For messaging timer metrics
        const val EVENT_LIVE_PERSON_CANCELLED = "EvdeDexCancelled"
        const val EVENT_LIVE_PERSON_INITIALISED = "EvdeDexLoaded"
        const val EVENT_ATTR_DURATION = "duration"
    }
}
