/*
 * Checks the Play in-app update on the Device harness and the prompt rule in InAppUpdateFacade
 * directly. In the harness tests the Play Store double offers a higher version code before
 * sign-in, and the test then reads its dialog and splash flags. The feature test first switches
 * "EnableAndroidInAppUpdate" off in the test backend. The rule test gives the facade an in-memory
 * repository that the facade reads and updates across calls, so each answer depends on the calls
 * before it.
 */
package au.com.mitenor.aglenergydev.view.inappupdate

import au.com.mitenor.aglenergydev.data.inappupdate.InAppUpdateContract
import au.com.mitenor.aglenergydev.domain.inappupdate.InAppUpdateFacade
import au.com.mitenor.aglenergydev.start.Device
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The Play in-app update, with the Play Store's part played by Play core's own stand-in (start/PlayStore.kt). */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class InAppUpdateJobsTest {

    /** The Play Store offers the version after the installed one. */
    private fun Device.offerUpdate() =
        playStore.setUpdateAvailable(app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toInt() + 100)

    @Test
    fun `a flexible update available at start is offered, downloads once accepted, and the snackbar installs it`() = Device().use { device ->
        device.offerUpdate()
        // The offer is set up before signIn because the update check runs at start; offering it
        // later would go unseen.
        device.signIn()
        assertTrue(device.playStore.isConfirmationDialogVisible)
        // Accepting the dialog starts the flexible download, which ends in the snackbar checked
        // next.
        device.updateDialog(accept = true)
        assertTrue(device.shows("An update has been downloaded."))
        device.tap("Install")
        assertTrue(device.playStore.isInstallSplashScreenVisible)
        device.playStore.installCompletes()
    }

    @Test
    fun `with the update feature off no update is offered`() = Device().use { device ->
        device.standIns.backend.featuresOff = setOf("EnableAndroidInAppUpdate")
        device.offerUpdate()
        device.signIn()
        assertFalse(device.playStore.isConfirmationDialogVisible)
    }

    @Test
    fun `the prompt shows for a version not seen yet, a longer version code being newer, and again only a month after it last showed`() {
        val store = object : InAppUpdateContract.Repository {
            override var lastSeenVersion = ""
            override var lastTimePromptShowed = 0L
        }
        val facade = InAppUpdateFacade(store)
        // "70900" is unseen, so true; the same version again gives false; "71000" is a version not
        // seen yet and gives true even though the prompt has just shown.
        assertEquals(listOf(true, false, true), listOf("70900", "70900", "71000").map(facade::shouldShowUpdatePrompt))
        // Moving the last showing back 30 days makes the month since the prompt last showed elapse
        // without waiting.
        store.lastTimePromptShowed -= TimeUnit.DAYS.toMillis(30)
        assertTrue(facade.shouldShowUpdatePrompt("71000"))
        // "100000" has more digits than "71000" and counts as newer, so it is compared by length
        // as well as by its characters.
        assertTrue(facade.shouldShowUpdatePrompt("100000"))
    }
}
