/*
 * Drives the splash screen, switching between a progress state, a sign-in/register panel and an
 * error panel, and turns the presenter's decisions into screen changes, browser login and
 * navigation. The controller inflates its layout, gets a presenter from the injector using any
 * deep link kept in its args, then hands itself to that presenter on attach and releases it on
 * detach. Taps on the panels go to the presenter, which answers through the view methods here.
 * Sign-in and registration both start the Auth0 web login, and its results are passed back to the
 * presenter.
 */
package au.com.mitenor.aglenergydev.view.splash

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.config.model.DeprecatedVersionException
import au.com.mitenor.aglenergydev.data.entity.common.AssetResource
import au.com.mitenor.aglenergydev.data.entity.components.item.ActionButton
import au.com.mitenor.aglenergydev.data.entity.components.item.AssetReference
import au.com.mitenor.aglenergydev.data.entity.data.Action
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.util.LogError
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.common.messagedialog.MessageDialogView
import au.com.mitenor.aglenergydev.view.ephemeral.EphemeralController
import au.com.mitenor.aglenergydev.view.quicktour.QuickTourController
import au.com.mitenor.aglenergydev.view.splash.model.AuthInfo
import au.com.mitenor.aglenergydev.view.splash.model.BlockedUserException
import au.com.mitenor.aglenergydev.view.splash.model.UnknownAuthenticationException
import au.com.mitenor.aglenergydev.view.tabs.TabsController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.showSnackbar
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import app.clicks.ExternalWebNavigator.navigateToExternalWeb
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.provider.AuthCallback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction

internal class SplashController(args: Bundle?) : Controller(args), SplashContract.View, LogError {

  /**
   * Assigned in onCreateView, which Conductor runs before onAttach, so the lateinit is set before
   * the first use.
   */
  internal lateinit var presenter: SplashContract.Presenter

  private lateinit var progressContainer: ViewGroup
  private lateinit var loginContainer: ViewGroup
  private lateinit var logo: View
  private lateinit var errorView: ErrorDialogViewDeprecated

  // Deeplink Constructor
  constructor(deepLink: String?) : this(Bundle().apply {
    // The deep link is stored in the args bundle so onCreateView can read it back under the same
    // key; a null deep link is stored as a null value.
    putString(DEEP_LINK_KEY, deepLink)
  })

  // Default constructor
  constructor() : this(null as Bundle?)

  init {
    // With RETAIN_DETACH the view is kept while detached, so onCreateView, and with it the
    // presenter lookup, is not repeated on each reattach.
    retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
  }

  override fun onAttach(view: View) {
    // Called on every attach, so the presenter picks which view method runs each time the screen
    // returns.
    presenter.onAttach(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedViewState: Bundle?,
  ): View {
    val view = inflater.inflate(R.layout.controller_splash, container, false)
    // A fresh presenter is built whenever the view is rebuilt, and it is given the stored deep
    // link.
    presenter = getInstanceInjector().provideSplashPresenter(args.getString(DEEP_LINK_KEY))
    progressContainer = view.findView(R.id.progress_container)
    loginContainer = view.findView(R.id.login_container)
    logo = view.findView(R.id.logo)
    errorView = view.findView(R.id.error)
    return view
  }

  override fun onDetach(view: View) {
    presenter.onDetach()
  }

  /**
   * Only the progress container stays visible; the login panel, logo and error view are all
   * hidden.
   */
  override fun showLoading() {
    progressContainer.showWithFocus()
    loginContainer.visibility = View.GONE
    logo.visibility = View.GONE
    errorView.visibility = View.GONE
  }

  override fun showLoginOptions(isSupportEnabled: Boolean) {
    errorView.visibility = View.GONE
    progressContainer.visibility = View.GONE
    loginContainer.visibility = View.VISIBLE
    logo.visibility = View.VISIBLE
    // Listeners are set again on each call, but setOnClickListener replaces the old one, so
    // repeated calls do not stack handlers.
    loginContainer.findView<TextView>(R.id.login_support).apply {
      if (isSupportEnabled) {
        visibility = View.VISIBLE
        setOnClickListener {
          presenter.onLoginSupportSelected()
        }
      } else {
        visibility = View.GONE
      }
    }
    loginContainer.findView<Button>(R.id.register).setOnClickListener {
      presenter.onRegister()
    }
    loginContainer.findView<Button>(R.id.sign_in).setOnClickListener {
      presenter.onSignIn()
    }
  }

  override fun showRegistration(auth: AuthInfo) {
    // Registration passes signUp = true, which authenticate sends as the register parameter;
    // sign-in keeps the default false.
    authenticate(auth.clientId, auth.domain, true)
  }

  override fun showSignIn(auth: AuthInfo) {
    authenticate(auth.clientId, auth.domain)
  }

  override fun showError(cause: Throwable) {
    // Progress is hidden first in every case. An UnknownAuthenticationException only shows a
    // dismissable snackbar and leaves the other panels as they were.
    progressContainer.visibility = View.GONE
    when (cause) {
      is DeprecatedVersionException -> errorView.show(
        title = cause.title,
        body = cause.text,
        icon = AssetReference(AssetReference.Kind.ANIMATION, AssetResource.ANIM_INTRO),
        actionButtons = listOf(
          ActionButton(
            kind = ActionButton.Kind.PRIMARY,
            text = cause.action,
            action = Action(Action.Kind.NAVIGATE_EXTERNAL),
          ),
        ),
        onActionSelected = {
          presenter.onUpdate(cause.url)
        },
      )
      is BlockedUserException -> errorView.show(
        title = resources!!.getString(R.string.blocked_user_message),
        icon = AssetReference(AssetReference.Kind.ANIMATION, AssetResource.ANIM_USER),
        actionButtons = listOf(
          ActionButton(
            kind = ActionButton.Kind.PRIMARY,
            text = resources!!.getString(R.string.call_button),
            action = Action(Action.Kind.NAVIGATE_EXTERNAL),
          ),
        ),
        onActionSelected = {
          presenter.onCallAgl()
        },
      )
      is UnknownAuthenticationException ->
        view?.showSnackbar(R.string.default_message_dialog_body, dismissable = true)
      else ->
        errorView.showError(cause) {
          // Any other error shows the generic error view, and its retry action goes back to the
          // presenter.
          presenter.onRetry()
        }
    }
  }

  override fun navigateToHome() {
    errorView.visibility = View.GONE
    progressContainer.visibility = View.GONE
    // setRoot replaces the splash controller, so pressing back from the tabs does not return here.
    router.setRoot(RouterTransaction.with(TabsController()))
  }

  override fun navigateToDeeplink(url: String) {
    errorView.visibility = View.GONE
    progressContainer.visibility = View.GONE
    // Tabs sit under the deep-link screen, so going back from the link lands on the tabs and not
    // on splash.
    router.setBackstack(
      listOf(
        RouterTransaction.with(TabsController()),
        RouterTransaction.with(EphemeralController(url)),
      ),
      null,
    )
  }

  override fun navigateToQuickTour() {
    errorView.visibility = View.GONE
    progressContainer.visibility = View.GONE
    // Same stack shape as the deep link: the quick tour opens over the tabs.
    router.setBackstack(
      listOf(
        RouterTransaction.with(TabsController()),
        RouterTransaction.with(QuickTourController()),
      ),
      null,
    )
  }

  override fun navigateToDialler() {
    // ACTION_DIAL only opens the dialler with the number filled in; the user still places the
    // call.
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100")))
  }

  override fun navigateToLink(url: WebUrl) {
    // Uses the root router, not this controller's own router.
    navigateToExternalWeb(url, rootRouter())
  }

  companion object {
    private const val DEEP_LINK_KEY = "deep_link"
    private const val AUTH0_AUDIENCE = "https://api.platform.provider.example/"
    private const val AUTH0_SCOPE = "openid profile email offline_access"
    private const val AUTH0_SCHEME = "providerapp"
    private const val AUTH0_PARAMETER_KEY_PROMPT = "prompt"
    private const val AUTH0_PARAMETER_PROMPT_VALUE = "login"
    private const val AUTH0_PARAMETER_KEY_REGISTER = "register"
  }

  /**
   * If the controller has no activity, nothing starts and no presenter callback follows.
   */
  private fun authenticate(id: String, domain: String, signUp: Boolean = false) {
    activity?.also { activity ->
      val auth = Auth0(id, domain).apply {
        setOIDCConformant(true)
      }
      WebAuthProvider.login(auth)
        .withScheme(AUTH0_SCHEME)
        .withAudience(AUTH0_AUDIENCE)
        .withScope(AUTH0_SCOPE)
        .withParameters(mapOf(
          AUTH0_PARAMETER_KEY_PROMPT to AUTH0_PARAMETER_PROMPT_VALUE,
          AUTH0_PARAMETER_KEY_REGISTER to signUp,
        ))
        .start(activity, object : AuthCallback {
          override fun onSuccess(credentials: Credentials) {
            // Success is passed to the presenter directly, while both failure paths below are
            // posted to the main looper.
            presenter.onAuthenticated(credentials)
          }

          override fun onFailure(dialog: Dialog) {
            // The dialog is not shown; this failure is reported to the presenter with a null
            // cause.
            Handler(Looper.getMainLooper()).post {
              presenter.onAuthenticationFailed(null)
            }
          }

          override fun onFailure(exception: AuthenticationException) {
            Handler(Looper.getMainLooper()).post {
              // The code "a0.authentication_canceled" counts as a user cancel, and every other
              // code is reported as a failure along with its exception.
              when (exception.getCode()) {
                "a0.authentication_canceled" -> presenter.onAuthenticationCancelled()
                else -> presenter.onAuthenticationFailed(exception)
              }
            }
          }
        })
    }
  }
}
