/*
 * Walks the usage screens from a signed-in Device: electricity's hub with its current and past
 * breakdowns and rates, gas with its past period, the mobile and nbn hubs, and the same taps with
 * both hub features removed; the last test calls SmartUsageItemMapper.mapPastUsage directly.
 */
package au.com.mitenor.aglenergydev.view.usage

import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItem
import au.com.mitenor.aglenergydev.view.usage.smart.model.SmartUsageItemMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The usage jobs from the launcher (electricity, gas, mobile and nbn, plans and service hubs), then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class UsageJobsTest {

    @Test
    fun `electricity's service hub shows the current period, its breakdown, the past periods with theirs, and the plan's rates`() = Device().use { device ->
        device.signIn()
        device.tap("Electricity")
        assertTrue(device.shows("402 kWh"))
        device.tap("solarUsage_graph")
        // Passing describe() as the message puts the screen's description in the failure report.
        assertTrue(device.describe(), device.shows("Electricity used so far") && device.shows("$0.30"))
        device.back()
        device.tap("Past usage")
        device.tap("solarUsage_graph")
        assertTrue(device.describe(), device.shows("Electricity used") && device.shows("$0.28"))
        // The first back leaves the breakdown and the second leaves the past usage list, so Manage
        // plan is tapped on the hub.
        device.back()
        device.back()
        device.tap("Manage plan")
        device.tap("Rates")
        assertTrue(device.describe(), device.shows("0.43 $/kWh"))
    }

    @Test
    fun `gas shows its usage and past period, and the telco service hubs show the mobile data and the nbn plan`() = Device().use { device ->
        device.signIn()
        device.tap("Gas")
        assertTrue(device.shows("520 MJ") && device.shows("Submit a meter read"))
        device.tap("Past usage")
        assertTrue(device.shows("$96.15 / 2,300 MJ"))
        device.back()
        device.back()
        device.scroll("NBN 50")
        device.tap("Mobile")
        assertTrue(device.describe(), device.shows("11.6 GB and 15 days remaining"))
        device.tap("View plan")
        assertTrue(device.describe(), device.describe().contains("TelcoViewPlanController"))
        device.back()
        device.back()
        device.tap("nbn broadband")
        assertTrue(device.shows("$75.00/mth"))
    }

    @Test
    fun `without the service hubs, electricity opens its usage contracts, mobile its usage and nbn its preview`() = Device().use {
        // The backend drops these names from the config's feature list, and they are set before
        // sign-in, so the app runs with both hubs off and Electricity opens its usage contracts
        // instead.
        it.standIns.backend.featuresOff = setOf("EnableServiceHub", "EnableTelcoServiceHub")
        it.signIn()
        it.tap("Electricity")
        assertTrue(it.describe(), it.describe().contains("EnergyUsageContractsController"))
        it.back()
        it.scroll("NBN 50")
        it.tap("Mobile")
        assertTrue(it.describe(), it.shows("11.6 GB and 15 days remaining") && it.describe().contains("MobileUsageController"))
        it.back()
        it.tap("nbn broadband")
        assertTrue(it.shows("Usage for your nbn™ service is coming soon"))
    }

    // ---- rules

    @Test
    fun `a past period's link gives its period id from the period parameter, else the whole link`() {
        // Worked through: the first link carries period=2024-03-15, which becomes its id even
        // though the path also holds P-3; P-2 has no query, so the whole string is its id;
        // identifiers count from 1 in list order.
        val items = SmartUsageItemMapper.mapPastUsage(listOf("https://x/u/1/P-3?period=2024-03-15&a=1", "P-2"))
            .map { it as SmartUsageItem.SmartUsageDetail }
        assertEquals(listOf("2024-03-15", "P-2"), items.map { it.periodId })
        assertEquals(listOf(1, 2), items.map { it.identifier })
    }
}
