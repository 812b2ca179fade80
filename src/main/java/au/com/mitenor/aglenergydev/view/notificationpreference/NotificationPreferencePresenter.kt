/*
 * Presenter for a notification preference screen that loads the user's preferences through the
 * facade, saves single preference changes and turns each result into view calls and analytics
 * events. Loading runs on the io scheduler and feeds RetrievePreferenceState values into a relay,
 * which is combined with the telco-customer flag before the view is told what to show. Each
 * setting change stores the pending (type, enabled) pair in updatePreferenceOp, starts a listener
 * on the update relay and then starts the update call. The update handler reads that pair to tell
 * the view which preference succeeded or failed. Because the relays do not replay, each listener
 * is subscribed before the call that feeds it.
 */
package au.com.mitenor.aglenergydev.view.notificationpreference

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import au.com.mitenor.aglenergydev.domain.notificationpreference.model.NotificationDisabled
import au.com.mitenor.aglenergydev.util.ErrorLogger

import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class NotificationPreferencePresenter(
    private val notificationPreferenceFacade: au.com.mitenor.aglenergydev.domain.notificationpreference.NotificationPreferenceContract.Facade,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val screenAnalytic: String?
) : NotificationPreferenceContract.Presenter {

    companion object {
        private const val ANALYTICS_LIVE_PERSON_PREFIX = "cta.accounts_notifications:evdedex"
        private const val ANALYTICS_PREDUE_PREFIX = "cta.accounts_notifications:predue"
        private const val ANALYTICS_SOLAR_HEALTH_CHECK_PREFIX = "cta.accounts_notifications:shc"
        private const val ANALYTICS_SSMR_SETTINGS_PREFIX = "cta.accounts_notifications:ssmr"
        private const val ANALYTICS_ENABLED = "enable"
        private const val ANALYTICS_DISABLED = "disable"
        private const val ANALYTICS_SCREEN_APPEARED_DEFAULT = "app:notifications"
        private const val ANALYTICS_ERROR_SCREEN_APPEARED = "app:account:notifications-error"
        private const val ANALYTICS_OPEN_SETTINGS = "cta.account_notifications:device-notification-settings"
        private const val ANALYTICS_ERROR_RETRY = "cta.account-notifications_error-retry"
    }

    sealed class RetrievePreferenceState {
        object Loading : RetrievePreferenceState()
        object Disabled : RetrievePreferenceState()
        data class Success(val preference: NotificationPreference) : RetrievePreferenceState()
        data class Error(val cause: Throwable) : RetrievePreferenceState()
    }

    /**
     * Never reset, so the screen-appeared event is tracked at most once per presenter, across
     * retries and reattaches.
     */
    private var successfullyLoadedScreen = false
    /**
     * Likewise never reset, so the error-screen event fires only on the first failed load, while
     * every error is still logged.
     */
    private var errorScreenEventTracked = false
    sealed class UpdatePreferenceState {
        object Idle : UpdatePreferenceState()
        object Loading : UpdatePreferenceState()
        object Success : UpdatePreferenceState()
        object Error : UpdatePreferenceState()
    }

    /**
     * Null between onDetach and the next onAttach, which is why every view call uses a safe call.
     */
    private var view: NotificationPreferenceContract.View? = null

    /**
     * Holds the retrieval chain and its state listener; cleared on detach and on retry.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds only the current update and its listener, so clearing it cancels an in-flight update
     * before a new one starts.
     */
    private var updateDisposables = CompositeDisposable()

    /**
     * A PublishRelay drops values sent while nothing is subscribed, so the listener must exist
     * before the load emits Loading.
     */
    private val retrieveState = PublishRelay.create<RetrievePreferenceState>()
    private val updatePreferenceState = PublishRelay.create<UpdatePreferenceState>()
    /**
     * Written by the setting handlers, read by the Success and Error branches of the update
     * listener and set back to null on Idle.
     */
    private var updatePreferenceOp: Pair<PreferenceType, Boolean>? = null

    /**
     * A getter, so each read builds a new facade call; it is turned into an Observable so it can
     * join combineLatest.
     */
    private val isTelcoCustomerObservable
        get() = notificationPreferenceFacade.isTelcoCustomer()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private val retrievePreferenceSingle
        get() = notificationPreferenceFacade.retrievePreference()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Each read subscribes a new chain. combineLatest emits nothing until both the relay and the
     * telco flag have produced a value, and then emits again for each later state.
     */
    private val retrievePreferenceStateSubscription
        get() = Observables.combineLatest(retrieveState, isTelcoCustomerObservable)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (state, isTelcoCustomer) ->
                if (isTelcoCustomer)
                    // Called on every combined emission while the flag is true, so it can run more
                    // than once per load.
                    view?.showTelcoNotificationPreferences()
                when (state) {
                    is RetrievePreferenceState.Loading -> {
                        this.view?.showLoading()
                    }
                    is RetrievePreferenceState.Success -> {
                        if (!successfullyLoadedScreen) {
                            val screenName = screenAnalytic ?: ANALYTICS_SCREEN_APPEARED_DEFAULT
                            // For example, a null screenAnalytic and a telco customer give
                            // "app:notifications_nbn".
                            val nbnSuffix = if (isTelcoCustomer) "_nbn" else ""
                            val analyticsAppearanceName = "$screenName$nbnSuffix"
                            analytics.track(AnalyticsData(AnalyticsKind.STATE, analyticsAppearanceName))
                            successfullyLoadedScreen = true
                        }
                        this.view?.showNotificationPreferences(state.preference)
                    }
                    is RetrievePreferenceState.Error -> {
                        errorLogger.track(state.cause)
                        if (!errorScreenEventTracked) {
                            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_ERROR_SCREEN_APPEARED))
                            errorScreenEventTracked = true
                        }
                        this.view?.showError(state.cause)
                    }
                    is RetrievePreferenceState.Disabled -> this.view?.showNotificationPreferencesDisabled()
                }
            }, { error ->
                errorLogger.track(error)
                this.view?.showError(error)
            })

    private val retrievePreferenceSubscription
        get() = retrievePreferenceSingle
            .doOnSubscribe {
                retrieveState.accept(RetrievePreferenceState.Loading)
            }
            .subscribe(
                { preference ->
                    retrieveState.accept(RetrievePreferenceState.Success(preference))
                },
                { error ->
                    if (error is NotificationDisabled) {
                        retrieveState.accept(RetrievePreferenceState.Disabled)
                    } else {
                        retrieveState.accept(RetrievePreferenceState.Error(error))
                    }
                }
            )

    private val updatePreferenceStateSubscription
        get() = updatePreferenceState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    is UpdatePreferenceState.Idle -> {
                        // doFinally sends Idle after Success or Error, and observeOn keeps that
                        // order, so the branches below still see the pair before it is cleared.
                        updatePreferenceOp = null
                    }
                    is UpdatePreferenceState.Loading -> {
                        this.view?.showLoading()
                    }
                    is UpdatePreferenceState.Success -> {
                        // Copied to a local value because the property is a var that Idle may
                        // reset.
                        val op = updatePreferenceOp
                        if (op != null) {
                            this.view?.updateNotificationPreference(op.first, op.second)
                        }
                    }
                    is UpdatePreferenceState.Error -> {
                        val op = updatePreferenceOp
                        if (op != null) {
                            this.view?.showUpdatePreferenceFailed(op.first, op.second)
                        }
                    }
                }
            }

    /**
     * Null when no pair is pending, which is why callers attach it with a safe call.
     */
    private val updatePreferenceSubscription
        get() = updatePreferenceOp?.let { pair ->
            notificationPreferenceFacade
                .updatePreference(pair.first, pair.second)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // signal processing state
                    updatePreferenceState.accept(UpdatePreferenceState.Loading)
                }
                .doFinally {
                    // Also runs when the update is disposed, not only when it finishes.
                    updatePreferenceState.accept(UpdatePreferenceState.Idle)
                }
                .subscribe(
                    {
                        updatePreferenceState.accept(UpdatePreferenceState.Success)
                    },
                    {
                        updatePreferenceState.accept(UpdatePreferenceState.Error)
                    }
                )
        }

    /**
     * The state listener is added first because the load emits Loading as soon as it is
     * subscribed.
     */
    override fun onAttach(view: NotificationPreferenceContract.View) {
        this.view = view
        retrievePreferenceStateSubscription.addTo(disposables)
        retrievePreferenceSubscription.addTo(disposables)
    }

    override fun onDetach() {
        this.view = null

        // clear rather than dispose keeps both containers usable for the next attach.
        updateDisposables.clear()
        disposables.clear()
    }

    override fun onMessagingSettingUpdated(enabled: Boolean) {
        val enabledStr = if (enabled) ANALYTICS_ENABLED else ANALYTICS_DISABLED
        // For example, enabling gives "cta.accounts_notifications:evdedex-enable".
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, "$ANALYTICS_LIVE_PERSON_PREFIX-$enabledStr"))
        // Cancels any earlier update and its listener, so only the latest toggle reaches the view.
        updateDisposables.clear()
        // Must be set before the getter below is read, since that getter builds the call from this
        // pair.
        updatePreferenceOp = Pair(PreferenceType.MESSAGING, enabled)
        updatePreferenceStateSubscription.addTo(updateDisposables)
        updatePreferenceSubscription?.addTo(updateDisposables)
    }

    override fun onPredueSettingUpdated(enabled: Boolean) {
        val enabledStr = if (enabled) ANALYTICS_ENABLED else ANALYTICS_DISABLED
        // Same sequence as the messaging handler, with the pre-due type and analytics prefix.
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, "$ANALYTICS_PREDUE_PREFIX-$enabledStr"))
        updateDisposables.clear()
        updatePreferenceOp = Pair(PreferenceType.PRE_DUE, enabled)
        updatePreferenceStateSubscription.addTo(updateDisposables)
        updatePreferenceSubscription?.addTo(updateDisposables)
    }

    override fun onSolarHealthCheckUpdated(enabled: Boolean) {
        val enabledStr = if (enabled) ANALYTICS_ENABLED else ANALYTICS_DISABLED
        // Same sequence, with the solar health check type and prefix.
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, "$ANALYTICS_SOLAR_HEALTH_CHECK_PREFIX-$enabledStr"))
        updateDisposables.clear()
        updatePreferenceOp = Pair(PreferenceType.SOLAR_HEALTH_CHECK, enabled)
        updatePreferenceStateSubscription.addTo(updateDisposables)
        updatePreferenceSubscription?.addTo(updateDisposables)
    }

    override fun onSsmrSettingUpdated(enabled: Boolean) {
        val enabledStr = if (enabled) ANALYTICS_ENABLED else ANALYTICS_DISABLED
        // Same sequence, with the SSMR type and prefix.
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, "$ANALYTICS_SSMR_SETTINGS_PREFIX-$enabledStr"))
        updateDisposables.clear()
        updatePreferenceOp = Pair(PreferenceType.SSMR, enabled)
        updatePreferenceStateSubscription.addTo(updateDisposables)
        updatePreferenceSubscription?.addTo(updateDisposables)
    }

    override fun onOpenSettingsSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_OPEN_SETTINGS))
        this.view?.navigateToSystemNotificationSettings()
    }

    override fun onRetry() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_ERROR_RETRY))
        // Drops the old retrieval chain, including a listener that an error already ended, and
        // rebuilds both in the same order as onAttach, which also fetches the telco flag again.
        disposables.clear()
        retrievePreferenceStateSubscription.addTo(disposables)
        retrievePreferenceSubscription.addTo(disposables)
    }
}
