/*
 * Drives the app's start journeys through a Robolectric Device: sign in, help and register links,
 * a blocked user, a forced upgrade, the quick tour, an expired session, sign out and links. Each
 * test builds a Device, acts on it with taps, back presses and links, then checks visible text,
 * the described back stack, the intents the app started or the calls the backend and sign-in
 * recorded. Every test closes its Device through use when it ends.
 */
package au.com.mitenor.aglenergydev.start

import android.content.Intent
import au.com.mitenor.aglenergydev.AglApp
import au.com.mitenor.aglenergydev.view.common.messagedialog.SessionExpiredErrorController
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The start jobs, each from the launcher activity as a person walks it. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class StartTest {

    @Test
    fun `sign in reaches the overview with the customer's accounts`() = Device().use { device ->
        device.signIn()
        assertTrue(device.shows("2100000001"))
        // The second line of the description is the back stack, so stripping its prefix leaves the
        // controller tree: the tabs with the overview inside.
        assertEquals("TabsController[OverviewController]", device.describe().lines()[1].removePrefix("back stack: "))
    }

    @Test
    fun `register opens the hosted sign-up page, and login support its link`() = Device().use { device ->
        device.tap("Need help signing in?")
        assertEquals("https://www.platform.example/help/login", device.started.single().dataString)
        device.back()
        device.tap("Register")
        val screen = device.describe()
        // The whole description is the failure message, so a miss prints what the screen held
        // instead.
        assertTrue(screen, screen.contains("page: Create your account"))
    }

    @Test
    fun `a blocked user is told to call, and the button starts the dialler`() = Device().use { device ->
        device.user = "blocked@platform.example"
        // The user is set before the tap, so that tap signs in with the blocked account.
        device.tap("Sign in")
        assertTrue(device.shows("We can't sign you in to this account. Please call us so we can help."))
        device.tap("Call us")
        assertEquals(Intent.ACTION_DIAL, device.started.single().action)
    }

    @Test
    fun `a deprecated version shows the upgrade, whose action opens the store page`() {
        // A minimum above any installed version makes this build deprecated.
        System.setProperty("standins.minimumVersion", "99.0.0")
        // The property is cleared once the Device exists, so it must be read during construction,
        // and clearing it keeps it from reaching other tests in the same JVM.
        val device = try { Device() } finally { System.clearProperty("standins.minimumVersion") }
        device.use {
            assertTrue(it.shows("Time to update"))
            it.tap("Update now")
            assertTrue(it.started.single().dataString!!.startsWith("https://play.google.com/store/apps/details"))
        }
    }

    @Test
    fun `the quick tour follows the first sign-in, then home, and not again`() = Device().use { device ->
        device.tap("Sign in")
        assertTrue(device.shows("Stay in the know"))
        device.tap("Next")
        device.tap("Skip")
        device.tap("Finish")
        assertTrue(device.shows("2100000001"))
        device.tap("Account")
        device.tap("Sign out")
        // Sign out is tapped twice, and the second tap acts on what the first one opens.
        device.tap("Sign out")
        device.tap("Sign in")
        // The account number shows right after signing in, so the tour did not come back for a
        // second sign-in.
        assertTrue(device.shows("2100000001"))
    }

    @Test
    fun `a refused token shows the session expired screen, and signing in again works`() = Device().use { device ->
        device.signIn()
        // The tokens are revoked after sign in, so the next request that Billing makes is refused.
        device.standIns.backend.revokeTokens()
        device.tap("Billing")
        assertTrue(device.router.backstack.last().controller is SessionExpiredErrorController)
        device.tap("Sign in again")
        device.signIn()
        assertTrue(device.shows("2100000001"))
    }

    @Test
    fun `sign out clears the credentials, ends the sign-in session and shows the splash`() = Device().use { device ->
        device.signIn()
        device.tap("Account")
        device.tap("Sign out")
        device.tap("Sign out")
        assertTrue(device.shows("Register"))
        assertEquals(1, device.standIns.signIn.logouts.get())
        val credentials = (device.app as AglApp).singletonInjector.provideCredentialsRepository()
        // After sign out, reading the stored credentials throws. runCatching turns that into a
        // failure result.
        assertTrue(runCatching { runBlocking { credentials.get().first() } }.isFailure)
    }

    @Test
    fun `a link at launch and a link to the running app open their screens, the signed-in scheme only on the app's site`() = Device("https://www.platform.example/app/bill/E-1002").use { device ->
        device.signIn()
        assertTrue(device.shows("Electricity bill"))
        device.back()
        device.link("https://www.platform.example/app/usage/9100000001")
        val screen = device.describe()
        assertTrue(screen, screen.contains("EphemeralController[EphemeralChildController[SmartUsageController]]"))
        device.back()
        // For the app's own site, the signed-in scheme comes back as an https page with a query
        // added and opens outside the app.
        device.link("aglauthenticated://www.platform.example/account/2100000001")
        assertTrue(device.started.last().dataString!!.startsWith("https://www.platform.example/account/2100000001?"))
        device.back()
        device.link("aglauthenticated://outside.example/page")
        // On any other host, no intent started with that host.
        assertTrue(device.started.none { it.dataString.orEmpty().contains("outside.example") })
    }
}
