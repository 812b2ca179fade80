package au.com.mitenor.aglenergydev.start

import au.com.mitenor.aglenergydev.widgets.BillingWidget
import au.com.mitenor.aglenergydev.widgets.LargeBillingWidget
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README, "Start"): the app in its host, walked by the steps given on the command line, e.g.
 *
 *     mvn -B test -Dtest=Start -Dsteps='tap:Sign in;tap:Billing'
 *
 * Steps, separated by ';': tap:TEXT (or an id; TEXT#2 the second match; a link's words inside a text), back,
 * keys:CHARS (into the focused view), type:FIELD=TEXT, scroll (scroll:up, scroll:TEXT until it shows, scroll:right
 * and scroll:left along a carousel), link:URL (to the running app), push:KEY=VALUE&... (a push message's data),
 * open-notification, token:TOKEN (a new push token), widget (widget:large: a launcher adds the widget), tap-widget,
 * remove-widget, refresh (a day passes: the widgets' periodic work runs), update:accept (update:decline: the answer
 * to the Play Store's update dialog), user:EMAIL (who the browser signs in), revoke (the backend refuses the tokens
 * it has seen), offline and online (the device loses or regains its network), notifications:off and notifications:on
 * (the person turns the app's notifications off or on in the system settings), wait:SECONDS. -Dlink=URL launches the
 * app with a link; -Dplay.update=VERSIONCODE has the Play Store offer that update. After each step it prints the back stack, the
 * texts shown and what the app started, and writes target/start/NN-STEP.png.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS for the app's clients and the stand-ins alike
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
class Start {

    @Test
    fun run() {
        // With no -Dsteps there are no steps. Empty pieces from a doubled or trailing ';' are
        // dropped, so such a run only reports the start.
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        // The folder is emptied first so it holds only this run's screenshots.
        val folder = File("target/start").apply { deleteRecursively(); mkdirs() }
        // use closes the device even when a step throws.
        Device(System.getProperty("link")).use { device ->
            report(device, folder, 0, "start")
            steps.forEachIndexed { index, step ->
                val name = step.substringBefore(':')
                // A step without ':' gets an empty argument, not the whole step, so scroll and
                // wait fall back to their defaults.
                val argument = step.substringAfter(':', "")
                // An unknown name throws and ends the run. In push, a piece without '=' becomes
                // its own key and value, and a repeated key keeps its last value.
                when (name) {
                    "tap" -> device.tap(argument)
                    "back" -> device.back()
                    "keys" -> device.keys(argument)
                    "type" -> device.type(argument.substringBefore('='), argument.substringAfter('='))
                    "scroll" -> device.scroll(argument.ifEmpty { "down" })
                    "link" -> device.link(argument)
                    "push" -> device.push(argument.split('&').associate { it.substringBefore('=') to it.substringAfter('=') })
                    "open-notification" -> device.openNotification()
                    "token" -> device.newToken(argument)
                    "widget" -> device.addWidget(if (argument == "large") LargeBillingWidget::class.java else BillingWidget::class.java)
                    "tap-widget" -> device.tapWidget()
                    "remove-widget" -> device.removeWidget()
                    "refresh" -> device.refresh()
                    "update" -> device.updateDialog(accept = argument == "accept")
                    "user" -> device.user = argument
                    "revoke" -> device.standIns.backend.revokeTokens()
                    "offline" -> device.network(false)
                    "online" -> device.network(true)
                    "notifications" -> device.notifications(argument == "on")
                    "wait" -> device.wait(argument.ifEmpty { "1" }.toDouble())
                    else -> throw IllegalArgumentException("Unknown step: $step")
                }
                // The start screenshot is 00, so the steps are numbered from 1.
                report(device, folder, index + 1, step)
            }
        }
    }

    private fun report(device: Device, folder: File, index: Int, step: String) {
        // Each run of characters other than ASCII letters and digits becomes one underscore, then
        // the name is cut to 40 characters. For example, step 1 "tap:Sign in" gives
        // 01-tap_Sign_in.png. From step 100 the number has three digits.
        val png = File(folder, "%02d-%s.png".format(index, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40)))
        device.screenshot(png)
        println("\n== $index: $step\n${device.describe()}png: $png")
    }
}
