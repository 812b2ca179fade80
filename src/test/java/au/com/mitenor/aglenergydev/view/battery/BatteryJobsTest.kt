/*
 * Walks the battery and solar screens from the launcher after signing in, then feeds the five
 * minute graph new readings to check which one is selected. Each test reads visible text and taps
 * labels or view id names on a Device. Graphs are drawn to image files under native graphics mode.
 */
package au.com.mitenor.aglenergydev.view.battery

import au.com.mitenor.aglenergydev.data.battery.model.ChargeReading
import au.com.mitenor.aglenergydev.data.battery.model.ChargeState
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.view.battery.widget.FiveMinuteGraph
import au.com.mitenor.aglenergydev.view.battery.widget.FiveMinuteGraphContent
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.threeten.bp.ZonedDateTime

/** The battery and solar jobs from the launcher, then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the graphs are drawn as the start command draws them
@Config(qualifiers = Device.SCREEN)
class BatteryJobsTest {

    /**
     * Renders the screen to a temporary PNG that is deleted when the JVM exits; only the drawing
     * itself matters here.
     */
    private fun Device.draws() = screenshot(File.createTempFile("screen", ".png").apply { deleteOnExit() })

    @Test
    fun `the battery card opens the battery, its state of charge and power plant events, savings, self-powered and energy system`() = Device().use { device ->
        device.signIn()
        assertTrue(device.shows("82%"))
        device.tap("Draining")
        assertTrue(device.shows("52%") && device.shows("$18"))
        // Taps by view id name, not by visible text.
        device.tap("battery_state_of_charge_details_card")
        assertTrue(device.shows("66%"))
        device.tap("Virtual Power Plant")
        assertTrue(device.describe(), device.shows("Total") && device.shows("1 hr 30 min"))
        device.back()
        device.tap("Savings")
        assertTrue(device.shows("$2.15"))
        device.back()
        device.tap("self_powered_details_card")
        assertTrue(device.shows("76%") && device.shows("4.8 kWh"))
        device.draws()
        device.back()
        device.tap("energy_usage_graph_max_value")
        assertTrue(device.shows("10.2 kWh"))
        device.draws()
    }

    @Test
    fun `the solar health card opens the check, and without the service hub the battery card opens its readings`() = Device().use {
        // Turning off the service hub before sign in sends the battery card to its readings
        // screen.
        it.standIns.backend.featuresOff = setOf("EnableServiceHub")
        it.signIn()
        it.tap("Solar health")
        assertTrue(it.describe(), it.shows("Healthy") && it.shows("Learn more"))
        it.back()
        it.tap("Draining")
        assertTrue(it.describe(), it.shows("82% (Draining)") && it.shows("3 battery sharing events"))
        // New readings select their newest, whether the graph stands still at the end or holds one reading
        val graph = it.find("five_minute_graph").first() as FiveMinuteGraph
        // One reading per graph label fills every slot.
        val count = (it.find("five_minute_graph_content").first() as FiveMinuteGraphContent).labels.size
        val now = ZonedDateTime.now()
        // Readings are five minutes apart with charges of 0.1 times (i + 1), so the newest holds
        // 0.1 times count: with 6 labels that is 0.6, shown as 60% (Charging).
        graph.setData(List(count) { i -> ChargeReading(now.plusMinutes(5L * i), 0.1 * (i + 1), ChargeState.CHARGING) })
        // The UI must settle before the selected reading shows.
        it.settle()
        assertTrue(it.describe(), it.shows("${count * 10}% (Charging)"))
        // A single reading of 0.45 becomes the selection and is shown as 45% (Idle).
        graph.setData(listOf(ChargeReading(now, 0.45, ChargeState.IDLE)))
        it.settle()
        assertTrue(it.describe(), it.shows("45% (Idle)"))
    }
}
