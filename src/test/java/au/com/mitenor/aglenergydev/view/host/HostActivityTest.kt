/*
 * Drives HostActivity under Robolectric and checks what its Conductor router's backstack holds.
 * Each test builds and sets up the activity, then fetches the router that is already attached to
 * the first child of the content view. The first test sends two unauthorised broadcasts and idles
 * the main looper before asserting, so the queued handling has run. The second launches with a
 * VIEW intent and checks that the link lands in the splash controller's args. It then delivers a
 * second link through newIntent and checks that the backstack is untouched.
 */
package au.com.mitenor.aglenergydev.view.host

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import au.com.mitenor.aglenergydev.data.auth.UserUnauthorisedBroadcaster
import au.com.mitenor.aglenergydev.view.common.messagedialog.SessionExpiredErrorController
import au.com.mitenor.aglenergydev.view.splash.SplashController
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

// Conscrypt off as in the stand-in tests: the JVM holds one Conscrypt, and a sandbox that starts it after
// one that didn't fails to initialise android.os.Build.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HostActivityTest {

    // A device starts the manifest's providers with the app; Robolectric leaves that to the test.
    @Before
    fun startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    // Conductor hands back the router already attached to the activity's container.
    private fun routerOf(activity: HostActivity): Router = Conductor.attachRouter(
        activity,
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup,
        null
    )

    @Test
    fun `a launch shows the splash, and refused credentials push the session-expired screen once`() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val router = routerOf(activity)
        // single() throws unless the backstack holds exactly one entry, so this also proves
        // nothing else was pushed on launch.
        assertTrue(router.backstack.single().controller is SplashController)

        // The broadcast is sent twice to check that a repeated refusal doesn't stack a second
        // session-expired screen.
        UserUnauthorisedBroadcaster(activity).broadcast()
        UserUnauthorisedBroadcaster(activity).broadcast()
        // The broadcasts are handled through the main looper, so nothing reaches the router until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        // Splash plus one session-expired controller makes 2; a duplicate push from the second
        // broadcast would make 3.
        assertEquals(2, router.backstackSize)
        assertTrue(router.backstack.last().controller is SessionExpiredErrorController)
    }

    @Test
    fun `a deep link reaches the splash, and a link the app handles in place is dropped`() {
        val link = "https://www.platform.example/d/usage?contract=3000000001"
        val host = Robolectric.buildActivity(
            HostActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        ).setup()
        val router = routerOf(host.get())
        val splash = router.backstack.single().controller
        // The full link text, query included, is handed to the splash in its args Bundle under
        // "deep_link".
        assertEquals(link, splash.args.getString("deep_link"))

        host.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.platform.example/aglmobileapp?page=home")))
        shadowOf(Looper.getMainLooper()).idle()

        // assertSame checks identity: the same splash instance is still the only entry, so the new
        // intent neither replaced it nor pushed a screen.
        assertSame(splash, router.backstack.single().controller)
    }
}
