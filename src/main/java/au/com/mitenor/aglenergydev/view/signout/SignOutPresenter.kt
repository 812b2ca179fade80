/*
 * Signs the user out in a fixed order: it deregisters the device token, deletes stored credentials
 * and clears local data such as badges, notifications, prompts, the HTTP cache, cookies and
 * analytics data, then logs out of the messaging service for the stored brand and deletes
 * messaging data. onAttach starts collecting this chain unless a logout has already begun, and
 * each emission asks the view to log out with the captured auth info. The view reports back
 * through onLogoutSuccess or onLogoutError, and both go to the splash screen.
 */
package au.com.mitenor.aglenergydev.view.signout

import android.webkit.CookieManager
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.auth.CredentialsContract
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.messaging.MessagingContract
import au.com.mitenor.aglenergydev.data.messaging.PromptStore
import au.com.mitenor.aglenergydev.data.messaging.evdedex.EvdeDexContract
import au.com.mitenor.aglenergydev.data.notification.NotificationContract
import au.com.mitenor.aglenergydev.data.token.devicetoken.DeviceTokenContract
import au.com.mitenor.aglenergydev.data.token.messaging.TokenService
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.LogError
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.util.chainTasksAllowingErrors
import au.com.mitenor.aglenergydev.util.completableFlow
import au.com.mitenor.aglenergydev.util.launchMonitored
import com.newrelic.agent.android.NewRelic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import okhttp3.Cache

class SignOutPresenter internal constructor(
     private val promptStore: PromptStore,
     private val badgeStore: BadgeStore,
     private val credentialsRepository: CredentialsContract.Repository,
     private val tokenRepository: DeviceTokenContract.Repository,
     private val notificationManager: NotificationContract.Manager,
     private val messagingRepository: MessagingContract.Repository,
     private val tokenService: TokenService,
     private val evdeDexService: EvdeDexContract.Service,
     private val httpCache: Cache,
     private val analytics: Analytics
) : SignOutContract.Presenter, LogError {

    /**
     * Collection starts on the main dispatcher, and the flowOn calls in getSignOutFlow move the
     * upstream work off it.
     */
    private val coroutineScope = CoroutineScope(DispatcherProvider.main)
    /**
     * Built once per presenter and cold, so every onAttach before the view logout has started
     * re-runs the whole sign-out chain from the start when it collects.
     */
    private val signOutFlow = getSignOutFlow()
    /**
     * This is read once at construction, before the sign-out flow has run its credential deletion.
     */
    private val authInfo = getAuthInfo()
    private val jobsContainer = JobsContainer()

    private var view: SignOutContract.View? = null

    /**
     * This is set only when the flow emits. A detach and reattach before then collects the chain
     * again from its first step.
     */
    private var logoutStarted = false

    override fun onAttach(view: SignOutContract.View) {
        this.view = view
        // This guard keeps a later attach from repeating a sign-out whose view logout has already
        // been requested.
        if (!logoutStarted) getSignOutCollection().addTo(jobsContainer)
    }

    override fun onDetach() {
        jobsContainer.clean()
    }

    override fun onLogoutSuccess() {
        view?.navigateToSplash()
    }

    override fun onLogoutError(cause: Throwable) {
        // Errors are logged, and the user still leaves the signed-in screens.
        logError(cause)
        // Navigate to the splash even if an error has occurred.
        view?.navigateToSplash()
    }

    /**
     * Collects [signOutFlow] and calls the logout function in [view] with [authInfo].
     */
    private fun getSignOutCollection(): Job =
        coroutineScope.launchMonitored {
            signOutFlow.collect {
                // This flag is set before the view call, so any attach that follows skips a new
                // collection.
                logoutStarted = true
                view?.logout(authInfo)
            }
        }

    /**
     * The local token is deleted first, and the service delete runs only after that flow emits.
     */
    private fun deregisterDeviceToken() =
        tokenRepository.delete().flatMapConcat { tokenService.delete() }

    private fun clearMiscellaneousData(): Flow<Unit> =
            completableFlow {
                badgeStore.clearBadge()
                notificationManager.clearNotifications()
                promptStore.clear()
                httpCache.evictAll()
                // No callback is passed, so the outcome of the cookie removal is not observed.
                CookieManager.getInstance()?.removeAllCookies(null)
                analytics.setDefaultData(null)
                NewRelic.removeAttribute("nameId")
            }

    /**
     * The core sign out logic.
     */
    private fun getSignOutFlow(): Flow<Unit> =
        listOf(deregisterDeviceToken(), credentialsRepository.delete(), clearMiscellaneousData())
                .chainTasksAllowingErrors(this)
                .flowOn(DispatcherProvider.io)
                .flatMapConcat { evdeDexService.logout(messagingRepository.brand ?: return@flatMapConcat flowOf(Unit)) }
                .map {
                    // Runs after EvdeDexService.logout, which still needs the brand read from
                    // messagingRepository.
                    messagingRepository.delete()
                    // This call's Unit result becomes the value the flow emits, and that emission
                    // triggers the view logout.
                    analytics.resetCustomerId()
                }
                .flowOn(DispatcherProvider.main)

    private fun getAuthInfo() =
        credentialsRepository.credentialsClient.run {
            // The client's id becomes clientId and its issuer becomes domain.
            SignOutContract.AuthInfo(
                    clientId = id,
                    domain = issuer
            )
        }
}
