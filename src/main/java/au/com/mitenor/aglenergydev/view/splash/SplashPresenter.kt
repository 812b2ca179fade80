/*
 * Drives the splash screen by running app initialisation, or user authentication after sign-in, on
 * the io dispatcher and turning each result into a State pushed onto a publish flow. A second
 * coroutine collects that flow and maps each State onto view calls for loading, navigation, login
 * options or errors. Both coroutines live in one JobsContainer: onAttach starts them, onRetry and
 * onAuthenticated cancel them and restart with a new upstream flow, and onDetach drops the view
 * and cancels them. Auth info and the support URL from an unauthenticated result are kept in
 * fields for the later sign-in, register and support actions.
 */
package au.com.mitenor.aglenergydev.view.splash

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.entity.data.isLoginSupportEnabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.splash.model.InitialisationInfo
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.collectEither
import au.com.mitenor.aglenergydev.util.launchMonitored
import au.com.mitenor.aglenergydev.view.splash.model.AuthInfo
import au.com.mitenor.aglenergydev.view.splash.model.AuthenticationExceptionMapper
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import au.com.mitenor.aglenergydev.data.config.model.DeprecatedVersionException
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.result.Credentials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class SplashPresenter(
    private val splashFacade: au.com.mitenor.aglenergydev.domain.splash.SplashContract.Facade,
    private val featureRepository: FeatureRepository,
    private val errorLogger: ErrorLogger,
    private val analytics: Analytics,
    private val deepLink: String? = null
) : SplashContract.Presenter {

    companion object {
        private const val ANALYTICS_NAME_APPEARED = "app:welcome"
        private const val ANALYTICS_NAME_AUTH_SUCCESS = "cta.welcome_login-success"
        private const val ANALYTICS_NAME_AUTH_FAILURE = "cta.welcome_login-failure"
        private const val ANALYTICS_NAME_REGISTER = "cta.welcome_register"
        private const val ANALYTICS_NAME_SIGN_IN = "cta.welcome_login"
        private const val ANALYTICS_LOGIN_SUPPORT = "cta.unauth-messaging"
        private const val ANALYTICS_NAME_DEPRECATED = "app:app-deprecation-screen"

        private const val ANALYTICS_KEY_ERROR = "error"
    }

    /**
     * Collection runs on the main dispatcher, so view calls happen there. flowOn moves only the
     * upstream facade work to io.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)

    sealed class State {
        object Loading : State()

        /**
         * Holds information returned from the app initialisation process
         */
        data class Success(val info: InitialisationInfo) : State()

        /**
         * An error occurred during the app initialisation process
         * @param cause the error that occurred
         */
        data class Error(val cause: Throwable) : State()
    }

    private var view: SplashContract.View? = null
    /**
     * Fed through tryEmit by the initialisation collector and by onRegister and onSignIn. It is
     * read only by the collector launched in getStateCollection.
     */
    private val state = PublishFlow<State>()
    private val jobsContainer = JobsContainer()

    // Holds the Auth0 info so we can use it later if the user wants to sign in
    // This info is retrieved from Splash Process (App initialisation)
    private var auth: AuthInfo? = null
    /**
     * Set when an Unauthenticated result is handled. While it stays null, onLoginSupportSelected
     * does nothing beyond tracking analytics.
     */
    private var messagingUrl: WebUrl? = null
    /**
     * Holds the flow that the next getAppInitialisationCollection collects. onRetry replaces it
     * with a new initialisation flow and onAuthenticated with an authentication flow, so a later
     * onAttach re-runs whichever flow was last assigned.
     */
    private var appInitialisationFlow = getAppInitialisationFlow()

    /**
     * Authenticates the user with the given [Credentials], emitting [State.Loading] on start.
     *
     * @param credentials the [Credentials] of the newly signed in user.
     */
    private fun getAuthenticateUserFlow(credentials: Credentials) = splashFacade.authenticateUser(credentials)
        .onStart { state.tryEmit(State.Loading) }
        .flowOn(DispatcherProvider.io)

    /**
     * Initialises the app, emitting [State.Loading] on start.
     */
    private fun getAppInitialisationFlow() = splashFacade.initialiseApp()
        .onStart { state.tryEmit(State.Loading) }
        .flowOn(DispatcherProvider.io)

    /**
     * The outcome is not sent to the view directly. It becomes a State, so success and failure
     * reach the view through the single state collector.
     */
    private fun getAppInitialisationCollection() = coroutineScope.launchMonitored {

        appInitialisationFlow.collectEither(
            onSuccess = { info ->
                // Save auth info for later if the user wants to register
                if (info is InitialisationInfo.Unauthenticated) {
                    // Only unauthenticated results set this field, and an authenticated result
                    // never clears it.
                    auth = AuthInfo(
                        clientId = info.clientId,
                        domain = info.domain
                    )
                }
                state.tryEmit(State.Success(info))
            },
            onError = { error ->
                state.tryEmit(State.Error(error))
            }
        )
    }

    private fun getStateCollection() = coroutineScope.launchMonitored {
        state.collect { state ->
            when (state) {

                // Every Loading emission, including those from onRegister and onSignIn, shows the
                // loading UI.
                State.Loading -> view?.showLoading()
                is State.Success -> {
                    when (state.info) {
                        is InitialisationInfo.Authenticated -> {
                            // A deep link takes precedence over the quick tour. For example, with
                            // deepLink set and showQuickTour true, only navigateToDeeplink runs.
                            if (deepLink != null) {
                                // App was launched with a deep link,
                                // but the user is registered and authenticated
                                view?.navigateToDeeplink(deepLink)
                            } else {
                                view?.run {
                                    if (state.info.showQuickTour) {
                                        navigateToQuickTour()
                                    } else {
                                        navigateToHome()
                                    }
                                }
                            }
                        }
                        is InitialisationInfo.Unauthenticated -> {
                            // The URL is cached before the login options are shown, so the support
                            // action has a target when it is chosen.
                            messagingUrl = state.info.supportUrl
                            view?.showLoginOptions(
                                isSupportEnabled = featureRepository.enabled.isLoginSupportEnabled()
                            )
                        }
                    }
                }
                is State.Error -> {
                    // Every error is logged and shown. The deprecated-version case also tracks the
                    // deprecation screen.
                    errorLogger.track(state.cause)

                    if (state.cause is DeprecatedVersionException) {
                        analytics.track(
                            AnalyticsData(AnalyticsKind.STATE, ANALYTICS_NAME_DEPRECATED)
                        )
                    }

                    view?.showError(state.cause)
                }
            }
        }
    }

    /**
     * Each attach re-runs the current appInitialisationFlow together with a fresh state collector.
     */
    override fun onAttach( view: SplashContract.View) {
        this.view = view
        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_NAME_APPEARED))
        // The state collector is launched before the initialisation collector that emits into it.
        getStateCollection().addTo(jobsContainer)
        getAppInitialisationCollection().addTo(jobsContainer)

        // Auth info is already known: show the login options again
        if (auth != null) {
            // A non-null auth means an earlier run ended unauthenticated, so the login options are
            // shown again while the new initialisation runs.
            onAuthenticationCancelled()
        }
    }

    override fun onRetry() {
        // clean cancels the state collector as well, which is why it is relaunched below.
        jobsContainer.clean()
        appInitialisationFlow = getAppInitialisationFlow()
        getStateCollection().addTo(jobsContainer)
        getAppInitialisationCollection().addTo(jobsContainer)
    }

    override fun onAuthenticated(credentials: Credentials) {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NAME_AUTH_SUCCESS))
        jobsContainer.clean()
        // The authentication result goes through the same Success and Error handling. An
        // Authenticated result therefore leads to deep link, quick tour or home navigation.
        appInitialisationFlow = getAuthenticateUserFlow(credentials)
        getStateCollection().addTo(jobsContainer)
        getAppInitialisationCollection().addTo(jobsContainer)
    }

    override fun onAuthenticationCancelled() {
        view?.showLoginOptions(
            isSupportEnabled = featureRepository.enabled.isLoginSupportEnabled()
        )
    }

    override fun onAuthenticationFailed(exception: AuthenticationException?) {

        // The mapped error always gets logged and tracked. It carries an error parameter only when
        // its message is non-null, and otherwise a null map is passed.
        val error = AuthenticationExceptionMapper.map(exception).also {
            errorLogger.track(it)

            analytics.track(
                AnalyticsData(
                    AnalyticsKind.ACTION,
                    ANALYTICS_NAME_AUTH_FAILURE,
                    it.message?.let { message ->
                        mapOf(ANALYTICS_KEY_ERROR to message)
                    }
                )
            )
        }
        view?.showError(error)
    }

    override fun onCallAgl() {
        view?.navigateToDialler()
    }

    override fun onLoginSupportSelected() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_LOGIN_SUPPORT))

        // Nothing opens until an Unauthenticated result has supplied the support URL.
        messagingUrl?.let { messagingUrl ->
            view?.navigateToLink(messagingUrl)
        }
    }

    override fun onRegister() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NAME_REGISTER))
        // Loading is shown before the registration UI opens. If auth is still null, the loading
        // state is the only visible effect.
        state.tryEmit(State.Loading)

        auth?.let {
            view?.showRegistration(it)
        }
    }

    override fun onUpdate(url: WebUrl) {
        view?.navigateToLink(url)
    }

    override fun onDetach() {
        // The view is cleared before the jobs are cancelled. auth, messagingUrl and
        // appInitialisationFlow keep their values for the next attach.
        view = null
        jobsContainer.clean()
    }

    override fun onSignIn() {
        analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_NAME_SIGN_IN))
        // Loading is emitted as in onRegister, and sign-in opens only once auth has been captured
        // from an unauthenticated initialisation.
        state.tryEmit(State.Loading)

        auth?.let {
            view?.showSignIn(it)
        }
    }
}
