package au.com.mitenor.aglenergydev.data.standins

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import standins.AndroidKeyStoreStandIn
import au.com.mitenor.aglenergydev.data.auth.CredentialsClient
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.config.model.Config
import au.com.mitenor.aglenergydev.di.SingletonInjector
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.provider.AuthCallback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import standins.StandIns

/**
 * The app's repositories as SingletonInjector builds them, signed in at the sign-in stand-in the way the
 * splash screen does it: v2/config answers 401 with the issuer and client id, the hosted login runs through
 * WebAuthProvider (StandIns.browse plays the browser), and the credentials are stored.
 */
class StandInSession {
    val injector = SingletonInjector(RuntimeEnvironment.getApplication()).also { injector ->
        // Building a repository builds the OkHttp client, whose ConnectivityInterceptor registers for network
        // callbacks; Robolectric's connectivity manager then reports its network as available, as a device does.
        injector.provideConfigRepository()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    /**
     * Only the first emission of the config flow is read. The cast throws ClassCastException when
     * that emission is not Config.Unauthenticated, the case that carries the auth provider's
     * issuer and client id.
     */
    fun unauthenticatedConfig(): Config.Unauthenticated =
        runBlocking { injector.provideConfigRepository().get().first() } as Config.Unauthenticated

    fun signIn(): Credentials {
        AndroidKeyStoreStandIn.install()
        val provider = unauthenticatedConfig().authProvider
        // Replaces the repository's client with one built from the config's auth provider, so it
        // uses the same client id and issuer that login uses on the next line.
        injector.provideCredentialsRepository().credentialsClient = CredentialsClient(provider.clientId, provider.issuer)
        val credentials = login(provider.clientId, provider.issuer)
        // Blocks until the repository's set flow emits once; only that first emission is awaited.
        runBlocking { injector.provideCredentialsRepository().set(credentials).first() }
        return credentials
    }

    /** The hosted login as SplashController starts it; the callback URI goes back to the SDK like RedirectActivity's. */
    fun login(clientId: String, issuer: String): Credentials {
        val context = RuntimeEnvironment.getApplication()
        // Registers a browser for a plain http VIEW intent, so the SDK's lookup for an app to open
        // the authorize URL finds one.
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.browser"; name = "Browser" } }
        )
        // A real, set-up activity is needed because start launches the SDK's own activity from it;
        // that launched intent is read back below.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Whichever callback fires fills result or failure and releases the latch. failure holds
        // either a Dialog or an AuthenticationException for the message at the end.
        val done = CountDownLatch(1)
        var result: Credentials? = null
        var failure: Any? = null
        // The scheme, audience, scope and parameters all go on the authorize URI. offline_access
        // in the scope is the standard OIDC request for a refresh token, which the refresh test
        // relies on.
        WebAuthProvider.login(Auth0(clientId, issuer).apply { isOIDCConformant = true })
            .withScheme("providerapp")
            .withAudience("https://api.platform.provider.example/")
            .withScope("openid profile email offline_access")
            .withParameters(mapOf("prompt" to "login", "register" to false))
            .start(activity, object : AuthCallback {
                override fun onSuccess(credentials: Credentials) { result = credentials; done.countDown() }
                override fun onFailure(dialog: android.app.Dialog) { failure = dialog; done.countDown() }
                override fun onFailure(exception: AuthenticationException) { failure = exception; done.countDown() }
            })
        // Robolectric records the activity the SDK started rather than running it, and its extra
        // holds the full authorize URI. The !! throws if that extra is absent.
        val authorize = shadowOf(activity).nextStartedActivity
            .getParcelableExtra<Uri>("com.auth0.android.EXTRA_AUTHORIZE_URI")!!
        val callback = StandIns.browse(authorize.toString())
        // Resuming with the redirect URI lets the SDK finish the code exchange. The callback
        // arrives later, through work posted to the main looper.
        WebAuthProvider.resume(Intent().setData(Uri.parse(callback)))
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to 20 seconds in 20 ms slices and idles the main looper between slices. Under
        // Robolectric, work posted to the main looper only runs when the test idles it, so a plain
        // await would never see the callback.
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A null result means onFailure fired or the deadline passed. On a timeout the message
        // shows failure as null.
        return result ?: throw AssertionError("Sign-in failed: $failure")
    }
}

/**
 * Blocks for the flow's first Either. A Left fails the test, with its error attached as the cause.
 */
fun <T> Flow<Either<T>>.value(): T = when (val either = runBlocking { first() }) {
    is Either.Right -> either.value
    is Either.Left -> throw AssertionError("Expected a value", either.error)
}

/**
 * The mirror of value: a Right fails with its value in the message, and a Left returns its error.
 */
fun <T> Flow<Either<T>>.error(): Throwable = when (val either = runBlocking { first() }) {
    is Either.Right -> throw AssertionError("Expected an error, got ${either.value}")
    is Either.Left -> either.error
}
