/*
 * Declares the sign-out view and presenter roles, and the Auth0 client id and domain the view
 * needs to log out.
 */
package au.com.mitenor.aglenergydev.view.signout

import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object SignOutContract {

    interface View {
        fun logout(auth: AuthInfo)
        fun navigateToSplash()
    }

    interface Presenter : LifecyclePresenter<View> {
        fun onLogoutSuccess()
        fun onLogoutError(cause: Throwable)
    }
    
    data class AuthInfo(val clientId: String, val domain: String)
    
}
