package au.com.mitenor.aglenergydev.view.host

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.data.auth.UserUnauthorisedBroadcaster
import au.com.mitenor.aglenergydev.data.service.PushNotificationService
import au.com.mitenor.aglenergydev.view.common.messagedialog.SessionExpiredErrorController
import au.com.mitenor.aglenergydev.view.splash.SplashController
import au.com.mitenor.aglenergydev.view.util.contains
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType

/**
 * The launcher activity: hosts the root Conductor router that every screen is pushed on, and
 * receives deep links (VIEW intents and push notifications) for the presenter to route.
 */
class HostActivity : AppCompatActivity(), HostContract.View {

    /**
     * Set in onCreate before the receiver is registered or the presenter is attached, so no
     * callback sees it uninitialised.
     */
    private lateinit var router: Router
    private lateinit var presenter: HostContract.Presenter

    /**
     * Sent by CredentialsAuthenticator when the API refuses the user's credentials.
     */
    private val userUnauthorisedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.onUserUnauthorised()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = ChangeHandlerFrameLayout(this)
        setContentView(container)
        // Passing the saved state restores the back stack, so hasRootController below reflects any
        // restored screens.
        router = Conductor.attachRouter(this, container, savedInstanceState)

        // A restored activity keeps its back stack, so the launch link is handled only once and the
        // splash is loaded only when nothing is showing.
        val launchIntent = intent.takeIf { savedInstanceState == null }
        presenter = instanceInjector.provideHostPresenter(
            launchIntent?.data,
            launchIntent?.getStringExtra(PushNotificationService.CHANNEL_ID),
            !router.hasRootController()
        )

        // Registered after the presenter is assigned, and not exported, so only broadcasts sent
        // from inside the app reach it. It is unregistered in onDestroy to match.
        ContextCompat.registerReceiver(
            this,
            userUnauthorisedReceiver,
            IntentFilter(UserUnauthorisedBroadcaster.USER_UNAUTHORISED_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        presenter.onAttach(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent pointing at the newest intent. Only intents that carry data reach the
        // presenter.
        setIntent(intent)
        intent.data?.let {
            presenter.onDeeplink(it, intent.getStringExtra(PushNotificationService.CHANNEL_ID))
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        unregisterReceiver(userUnauthorisedReceiver)
        super.onDestroy()
    }

    @Deprecated("Conductor routes Back through the router")
    override fun onBackPressed() {
        // The router handles Back first; the activity's default runs only when the router has
        // nothing left to pop.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun showSplash() {
        // setRoot replaces the whole back stack with the splash.
        router.setRoot(RouterTransaction.with(SplashController()))
    }

    override fun showDeeplink(link: String) {
        router.setRoot(RouterTransaction.with(SplashController(deepLink = link)))
    }

    override fun showSessionExpired() {
        // Several refused requests can arrive together; the screen is shown once.
        if (!router.contains(SessionExpiredErrorController::class.java)) {
            router.pushController(RouterTransaction.with(SessionExpiredErrorController()))
        }
    }

    /**
     * Offers the flexible Play update; it downloads in the background and TabsController offers the
     * install once it is downloaded.
     */
    override fun startUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        singletonInjector.provideAppUpdateManager()
            .startUpdateFlow(appUpdateInfo, this, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
            .addOnSuccessListener { resultCode ->
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onUpdatePromptSelected()
                } else {
                    presenter.onUpdatePromptDismissed()
                }
            }
    }
}
