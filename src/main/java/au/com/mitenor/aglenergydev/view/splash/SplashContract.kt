/*
 * Defines the splash screen's contract: the presenter receives user actions and authentication
 * outcomes, and the view exposes the loading, error, login and navigation states it can be driven
 * to.
 */
package au.com.mitenor.aglenergydev.view.splash

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import au.com.mitenor.aglenergydev.view.splash.model.AuthInfo
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.result.Credentials

object SplashContract {

    interface View {

        fun showLoading()
        fun showError(cause: Throwable)

        fun showLoginOptions(isSupportEnabled: Boolean)
        fun navigateToQuickTour()
        fun showSignIn(auth: AuthInfo)
        fun showRegistration(auth: AuthInfo)
        fun navigateToHome()

        fun navigateToDialler()
        fun navigateToDeeplink(url: String)
        fun navigateToLink(url: WebUrl)
    }

    interface Presenter : LifecyclePresenter<View> {
        fun onSignIn()
        fun onRegister()
        fun onLoginSupportSelected()

        fun onRetry()
        fun onCallAgl()

        fun onUpdate(url: WebUrl)

        /**
         * Receives the Auth0 credentials from a successful login, while the next two methods cover
         * cancelled and failed attempts.
         */
        fun onAuthenticated(credentials: Credentials)
        fun onAuthenticationCancelled()
        /**
         * The exception is nullable, so implementations must handle a failure reported without a
         * cause.
         */
        fun onAuthenticationFailed(exception: AuthenticationException?)
    }
}
