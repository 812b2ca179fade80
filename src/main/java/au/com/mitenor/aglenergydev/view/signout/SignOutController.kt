/*
 * Shows the sign-out layout and runs the Auth0 web logout that its presenter asks for. The
 * presenter is fetched in onCreateView, bound in onAttach and released in onDetach. It calls
 * logout with the client details, and the outcome comes back to it through onLogoutSuccess or
 * onLogoutError. navigateToSplash swaps the root screen for the splash screen.
 */
package au.com.mitenor.aglenergydev.view.signout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.common.router.SignOutFadeRouterTransaction
import au.com.mitenor.aglenergydev.view.splash.SplashController
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter

import com.auth0.android.Auth0
import com.auth0.android.Auth0Exception
import com.auth0.android.provider.VoidCallback
import com.auth0.android.provider.WebAuthProvider
import com.bluelinelabs.conductor.Controller

class SignOutController(args: Bundle? = null): Controller(args), SignOutContract.View {

    private lateinit var presenter: SignOutContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // This must run before onAttach, because onAttach and onDetach use the lateinit presenter;
        // each new view gets a freshly provided presenter.
        presenter = getInstanceInjector().provideSignOutPresenter()
        return inflater.inflate(R.layout.controller_sign_out, container, false)
    }

    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    override fun logout(auth: SignOutContract.AuthInfo) {
        // With no activity attached, nothing happens and the presenter is told neither success nor
        // failure.
        activity?.let {
            try {
                val auth0 = Auth0(
                        auth.clientId,
                        auth.domain
                )
                auth0.isOIDCConformant = true

                WebAuthProvider
                        .logout(auth0)
                        .withScheme(AUTH0_SCHEME)
                        .start(it, object : VoidCallback {
                            override fun onSuccess(payload: Void?) {
                                presenter.onLogoutSuccess()
                            }

                            override fun onFailure(error: Auth0Exception) {
                                presenter.onLogoutError(error)
                            }
                        })
            } catch (e: Throwable) {
                presenter.onLogoutError(e)
            }
            
        }
    }
    
    override fun navigateToSplash() {
        // setRoot replaces the whole back stack, so pressing back cannot return to the sign-out
        // screen.
        rootRouter().setRoot(SignOutFadeRouterTransaction.with(SplashController()))
    }

    companion object {
        private const val AUTH0_SCHEME = "providerapp"
    }

}
