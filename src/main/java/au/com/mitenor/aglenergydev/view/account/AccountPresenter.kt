/*
 * Drives the account screen by loading a list of account sections, marking messaging entries and
 * menus with a badge, and pushing the result to an attached view. Sections come either from the
 * constructor list or from the repository, and fetch results and errors are turned into Loading,
 * Error or Success states on a shared flow. One collector turns each state into view calls and
 * analytics events. Another combines the latest sections with push-notification signals so badges
 * are re-evaluated. Attaching starts all three coroutines, detaching cancels them, and retry
 * rebuilds the fetch flow before starting them again.
 */
package au.com.mitenor.aglenergydev.view.account

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.util.rightMap
import au.com.mitenor.aglenergydev.view.account.model.AccountMapper
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.util.BehaviourFlow
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * When a non-null account list is passed, the repository is never queried and the screen shows
 * that list directly.
 */
class AccountPresenter(
    private val accountRepository: au.com.mitenor.aglenergydev.data.account.AccountContract.Repository,
    private val badgeStore: BadgeStore,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val screenTitle: String,
    private val account: List<AccountSection>? = null,
    private val screenAppearedAnalytics: String
) : AccountContract.Presenter {

    /**
     * Set on the first Success and never reset. Later errors then use the refresh-error display,
     * and re-attaching tracks the screen-appeared event again.
     */
    private var successfullyLoadedAccountScreen = false
    /**
     * Keeps the error-screen analytics event to one per presenter instance, even across retries
     * and repeated errors.
     */
    private var errorScreenEventTracked = false

    private var view: AccountContract.View? = null

    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    /**
     * The only channel the state collector reads, so every view update goes through it.
     */
    private val state: MutableSharedFlow<State> = PublishFlow<State>()

    /**
     * Holds the latest section list for the badge combine; it is filled only by the fetching
     * collector.
     */
    private val accountSections: MutableSharedFlow<List<AccountSection>> = BehaviourFlow<List<AccountSection>>()

    /**
     * This is a var because onRetry swaps in a freshly built flow, so a retry starts a new fetch.
     */
    private var accountSectionsFlow = getAccountSectionFlow()
    private val jobsContainer = JobsContainer()

    /**
     * A Right value goes to accountSections for badging, and a Left is turned into State.Error
     * without touching the section list.
     */
    private fun getAccountFetchingCollection() = coroutineScope.launchMonitored {
        accountSectionsFlow
            .collectEither(
                { accountSections.tryEmit(it) },
                { state.tryEmit(State.Error(it)) }
            )
    }

    private fun getAccountParsingCollection() = coroutineScope.launchMonitored {
        // The onStart emit lets combine fire as soon as the first list arrives instead of waiting
        // for a notification. Each later notification re-emits with the last list.
        accountSections.combine(
            badgeStore.newPushNotification.onStart { emit(Unit) }
        ) { account, unit ->
            Pair(account, unit)
        }.collect {
            // The badge flag is read again on every emission, so a notification can flip badges on
            // a list that has not changed.
            state.tryEmit(
                State.Success(it.first.toBadgedSectionItems(badgeStore.shouldShowBadge))
            )
        }
    }

    /**
     * The fixed-list path emits a single Right and never emits Loading. The repository path
     * fetches on the io dispatcher, maps the result through AccountMapper and emits Loading when
     * collection starts.
     */
    private fun getAccountSectionFlow(): Flow<Either<List<AccountSection>>> {
        return account?.let { flowOf(Either.Right(it)) }
            ?: accountRepository.get()
                .flowOn(DispatcherProvider.io)
                .rightMap { AccountMapper.map(it) }
                .onStart { state.tryEmit(State.Loading) }
    }

    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect {
            when (it) {
                State.Loading -> view?.showLoading()
                is State.Error -> {
                    // Every error is logged, even when the analytics event has already been
                    // tracked.
                    errorLogger.track(it.throwable)
                    if (!errorScreenEventTracked) {
                        analytics.track(
                            AnalyticsData(
                                kind = AnalyticsKind.STATE,
                                name = ANALYTICS_ERROR_SCREEN_APPEARED
                            )
                        )
                        errorScreenEventTracked = true
                    }
                    // if successfully loaded the screen previously a different error will be shown
                    if (!successfullyLoadedAccountScreen) {
                        // Before any success the full error display is shown; after one, the view
                        // keeps its sections and gets a refresh error instead.
                        view?.showError(it.throwable)
                    } else {
                        view?.showRefreshError(it.throwable)
                    }
                }
                is State.Success -> {
                    // Screen-appeared is tracked once here, and onAttach repeats it on later
                    // attaches.
                    if (!successfullyLoadedAccountScreen) {
                        analytics.track(
                            AnalyticsData(
                                kind = AnalyticsKind.STATE,
                                name = screenAppearedAnalytics
                            )
                        )
                        successfullyLoadedAccountScreen = true
                    }
                    view?.showAccountSections(it.account)
                }
            }
        }
    }

    /**
     * The state collector starts first so that it is subscribed before the fetch emits Loading or
     * a result. Parsing starts before fetching so the combine is ready for the first section list.
     */
    private fun setupCollectionsAndFetchData() {
        getStateCollection().addTo(jobsContainer)
        getAccountParsingCollection().addTo(jobsContainer)
        getAccountFetchingCollection().addTo(jobsContainer)
    }

    override fun onAccountMessagingSelected(accountMessagingInfo: AccountSection.Account.AccountMessagingInfo) {
        accountMessagingInfo.analytic?.let {
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, it))
        }
        view?.navigateToMessagingScreen(accountMessagingInfo.entryPoint)
    }

    override fun onAccountWebLinkSelected(accountWebLink: AccountSection.Account.AccountWebLink) {
        accountWebLink.analytic?.let {
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, it))
        }
        // The authenticated flag picks the WebUrl variant the view receives for navigation.
        val webLink =
            if (accountWebLink.authenticated) {
                WebUrl.Authenticated(accountWebLink.webUrl)
            } else {
                WebUrl.Simple(accountWebLink.webUrl)
            }
        view?.navigateToWebLink(webLink)
    }

    override fun onAcknowledgementsSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ACKNOWLEDGEMENTS))
        view?.showAcknowledgements()
    }

    override fun onBroadbandSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_BROADBAND_MESSAGE_US))
        view?.navigateToMessagingScreen(TELCO_ENTRY_POINT)
    }

    /**
     * Clearing the view makes any late state emission a no-op, and clean() cancels the three
     * collectors started by onAttach or onRetry.
     */
    override fun onDetach() {
        view = null
        jobsContainer.clean()
    }

    override fun onFailedTelcoAccountSelected(failedTelcoAccount: AccountSection.FailedTelcoAccount) {
        view?.navigateToMessagingScreen(failedTelcoAccount.entryPoint)
    }

    override fun onMenuSelected(menu: AccountSection.Menu) {
        view?.navigateToInnerAccountScreen(menu)
    }

    override fun onMessagingSelected(messaging: AccountSection.Messaging) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, messaging.analytic))
        view?.navigateToMessagingScreen(messaging.entryPoint)
    }

    override fun onNotificationPreferenceSelected(notificationPreference: AccountSection.NotificationPreference) {
        view?.navigateToNotificationPreference(
            notificationPreference.analytic,
            notificationPreference.title
        )
    }

    override fun onPropertySelected(property: AccountSection.Property) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, property.analytic))
        view?.navigateToWebLink(property.webUrl)
    }

    /**
     * Cleaning first stops the old collectors, so they don't run beside the new ones and repeat
     * view updates.
     */
    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        jobsContainer.clean()
        accountSectionsFlow = getAccountSectionFlow()

        setupCollectionsAndFetchData()
    }

    override fun onSignOutConfirmationCancelled() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_SIGNOUT_CANCEL))
    }

    override fun onSignOutConfirmed() {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.ACTION,
                ANALYTICS_SIGNOUT_CONFIRM,
                mapOf(ANALYTICS_KEY_EVENT to ANALYTICS_SIGNOUT_CONFIRM_EVENT)
            )
        )
        view?.navigateToSignOut()
    }

    override fun onSignOutSelected() {
        view?.showSignOutConfirmation()
    }

    override fun onWebLinkSelected(webLink: AccountSection.WebLink) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, webLink.analytic))
        view?.navigateToWebLink(webLink.webUrl)
    }

    /**
     * Messaging items take the flag directly. A menu is rebuilt only when its badged inner list
     * holds a Messaging item or a badged inner Menu. With the flag true, Menu{Menu{Messaging}}
     * marks the inner menu and then the outer one. With the flag false, the inner menu is marked
     * false, so the outer menu is returned unchanged and keeps its own badge value.
     */
    fun List<AccountSection>.toBadgedSectionItems(shouldShowBadge: Boolean): List<AccountSection> {
        return this.map {
            when (it) {
                is AccountSection.Messaging -> it.copy(shouldShowBadge = shouldShowBadge)
                is AccountSection.Menu -> {
                    val badgedInnerItems = it.sections.toBadgedSectionItems(shouldShowBadge)
                    // a menu is badged when it holds a messaging item or a badged inner menu
                    if (badgedInnerItems.any { item ->
                            item is AccountSection.Messaging ||
                                (item is AccountSection.Menu && item.shouldShowBadge)
                        }
                    ) {
                        it.copy(sections = badgedInnerItems, shouldShowBadge = shouldShowBadge)
                    } else { it }
                }
                else -> it
            }
        }
    }

    /**
     * The title is shown before the collectors start, so it appears even while loading or on
     * error.
     */
    override fun onAttach(view: AccountContract.View) {
        this.view = view

        this.view?.showScreenTitle(screenTitle)

        // Only a re-attach after an earlier success tracks here; the first success is tracked by
        // the state collector.
        if (successfullyLoadedAccountScreen) {
            analytics.track(
                AnalyticsData(
                    kind = AnalyticsKind.STATE,
                    name = screenAppearedAnalytics
                )
            )
        }

        setupCollectionsAndFetchData()
    }

    /**
     * Loading has no data, Error carries the failure for logging and display, and Success carries
     * the already badged sections.
     */
    sealed class State {
        object Loading : State()
        data class Error(val throwable: Throwable) : State()
        data class Success(val account: List<AccountSection>) : State()
    }

    companion object {
        private const val ANALYTICS_BROADBAND_MESSAGE_US = "cta.account_nbn-messageus"
        private const val ANALYTICS_ACKNOWLEDGEMENTS = "cta.cta.account_acknowledgements"
        private const val ANALYTICS_SIGNOUT_CANCEL = "cta.account_signout-cancel"
        private const val ANALYTICS_SIGNOUT_CONFIRM = "cta.account_signout-confirm"
        private const val ANALYTICS_SIGNOUT_CONFIRM_EVENT = "[logout][sma][attempt]"
        private const val ANALYTICS_ERROR_RETRY = "cta.account_error-retry"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:account_error"
        private const val ANALYTICS_KEY_EVENT = "event"
        private const val TELCO_ENTRY_POINT = "accountTelco"
    }
}
