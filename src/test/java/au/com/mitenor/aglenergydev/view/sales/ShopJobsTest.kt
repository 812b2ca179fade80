/*
 * Checks the shop two ways: a signed-in Device opens the Shop tab, sees offers from both services
 * and follows the move-home offer out of the app; then InAppSalesSectionMapper is given hand-built
 * services, and its sections, titles and tracking names are compared.
 */
package au.com.mitenor.aglenergydev.view.sales

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService.Option.Type
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.view.sales.model.InAppSalesSection
import au.com.mitenor.aglenergydev.view.sales.model.InAppSalesSectionMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The shop tab from the launcher, then the rule its offers rest on. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class ShopJobsTest {

    @Test
    fun `the shop shows the offers, and an offer opens its signed-in page`() = Device().use { device ->
        device.signIn()
        device.tap("Shop")
        assertTrue(device.shows("Your electricity plan") && device.shows("Moving house?"))
        device.tap("Move home")
        // The move-home offer leaves the app, so the last started intent must carry this page as
        // its data; the !! fails the test if it carries none.
        assertTrue(device.started.last().dataString!!.startsWith("https://www.platform.example/move?"))
        device.back()
        device.scroll("Add a mobile")
        assertTrue(device.shows("Another SIM on your telco account"))
    }

    @Test
    fun `energy and telco offers group by service, moving home is its own card, and long texts are cut`() {
        val link = Link(authenticated = true, url = "https://shop")
        // Every option shares one authenticated link, body and action; only its type and title
        // differ, and the title defaults to T.
        fun option(type: Type, title: String = "T") = InAppSalesService.Option(type, null, title, "B", InAppSalesService.Option.Action("Go", link))
        val sections = InAppSalesSectionMapper.map(
            listOf(
                InAppSalesService(InAppSalesService.Type.ENERGY, listOf(option(Type.VIEW_PLAN, "x".repeat(60)), option(Type.MOVE_HOME), option(Type.ADD_PROPERTY))),
                InAppSalesService(InAppSalesService.Type.OTHER, listOf(option(Type.MOVE_HOME, "Moving?"))),
                InAppSalesService(InAppSalesService.Type.TELCO, listOf(option(Type.ADD_MOBILE), option(Type.ADD_NBN), option(Type.VIEW_PLAN)))
            )
        )
        // Worked through: the 60-character energy title comes back as its first 50 characters plus
        // an ellipsis. Only two of the three energy options reach the card, and the test does not
        // pin which, since the other two are both titled T. The OTHER service's move-home option
        // becomes the MoveIn card, and the telco view-plan option is dropped.
        assertEquals(
            listOf("Energy" to listOf("x".repeat(50) + "\u2026", "T"), "MoveIn" to listOf("Moving?"), "Mobile" to listOf("T", "T")),
            sections.map {
                when (it) {
                    is InAppSalesSection.Energy -> "Energy" to it.offer.map { offer -> offer.title }
                    is InAppSalesSection.MoveIn -> "MoveIn" to listOf(it.moveInOption.title)
                    is InAppSalesSection.Mobile -> "Mobile" to it.offer.map { offer -> offer.title }
                    else -> "?" to emptyList()
                }
            }
        )
        // The mobile card's tracking names follow its options' order, with mobile before nbn.
        assertEquals(listOf("cta.sales_telco-mobile", "cta.sales_telco-internet"), (sections[2] as InAppSalesSection.Mobile).offer.map { it.trackingDetails })
    }
}
