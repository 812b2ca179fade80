/*
 * Checks the overview on the Device harness, then the rules behind it. Those are OffersMapper
 * placing offers by priority, OverviewSectionMapper turning failed accounts into error sections,
 * and DynamicUrlInterceptor redirecting follow-up API requests to links an overview response
 * carried. The interceptor test calls intercept with a hand-made chain that records each forwarded
 * URL and answers 200 with a given JSON body. Every other chain method falls through to chainStub,
 * which throws.
 */
package au.com.mitenor.aglenergydev.view.overview

import au.com.mitenor.aglenergydev.data.common.network.DynamicUrlInterceptor
import au.com.mitenor.aglenergydev.data.offer.model.OffersMapper
import au.com.mitenor.aglenergydev.data.offer.model.response.MultiOfferResponse
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount
import au.com.mitenor.aglenergydev.domain.overview.model.Overview
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSectionMapper
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The overview's jobs from the launcher, then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class OverviewJobsTest {

    @Test
    fun `the overview shows both accounts with their cards and the offers, and an offer opens its page and is recorded`() = Device().use { device ->
        device.signIn()
        // Each text doubles as its assertion's message, so a failure names what was missing.
        listOf("2100000001", "$84.20", "82%", "Your solar system is working well").forEach { assertTrue(it, device.shows(it)) }
        // Further down, in this order; scrolling fails where one doesn't show.
        listOf("Next meter read", "3100000001", "Mobile 20GB", "NBN 50", "Go carbon neutral", "Power up with a battery").forEach { device.scroll(it) }
        device.tap("Go carbon neutral")
        // Tapping the offer records exactly one event with its offerId.
        assertEquals(listOf("O-100"), device.standIns.backend.offerEvents.map { it["offerId"] })
        // The offer page opens outside the app with a query appended to its URL.
        assertTrue(device.started.last().dataString!!.startsWith("https://www.platform.example/offers/carbon-neutral?"))
    }

    @Test
    fun `a screen that fails without a network loads with Try again once it is back`() = Device().use { device ->
        device.signIn()
        device.network(false)
        device.tap("Gas")
        // describe() is the failure message, so a failure shows what the screen held instead.
        assertTrue(device.describe(), device.shows("Try again"))
        device.network(true)
        device.tap("Try again")
        assertTrue(device.describe(), device.shows("Submit a meter read"))
    }

    // ---- rules

    private fun offer(priority: String) = MultiOfferResponse.OfferItemResponse(
        headline = priority, summary = "s", url = null, urlText = null, messagingEntryPoint = null, accessibilityDescription = "a",
        priority = priority, interactionId = "I", offerId = "O-$priority", direction = "inbound", treatment = "card"
    )

    @Test
    fun `offers take the primary and secondary places by their priority, and others are left out`() {
        // Given in the order secondary, other, primary, the offers still take their places by
        // priority, and "other" takes neither.
        val offers = OffersMapper.map(MultiOfferResponse(listOf(offer("secondary"), offer("other"), offer("primary"))))
        assertEquals("O-primary" to "O-secondary", offers.primary!!.offerId to offers.secondary!!.offerId)
        // A priority of neither primary nor secondary leaves primary null.
        assertNull(OffersMapper.map(MultiOfferResponse(listOf(offer("1")))).primary)
    }

    @Test
    fun `an energy or telco account that failed to load shows an error card that offers the chat`() {
        val sections = OverviewSectionMapper(RuntimeEnvironment.getApplication()).map(
            Overview(
                listOf(OverviewAccount.EnergyAccountError("2100000001", "1 Main St", "energy-error")),
                listOf(OverviewAccount.TelcoAccountError("3100000001", "telco-error"))
            ),
            isServiceHubEnabled = true
        )
        val errors = sections.filterIsInstance<OverviewSection.ErrorSection>()
        // Each error section keeps its account's messaging entry point, energy first as the
        // accounts were given.
        assertEquals(listOf("energy-error", "telco-error"), errors.map { it.messagingEntryPoint })
        assertEquals(OverviewSection.ErrorSection.EnergyError.Type.ENERGY_ACCOUNT, (errors[0] as OverviewSection.ErrorSection.EnergyError).errorType)
    }

    @Test
    fun `the overview's links route the solar health, battery and usage requests to them`() {
        val base = "https://api.example/"
        val interceptor = DynamicUrlInterceptor(base)
        // The overview carries absolute links under base for the solar health, battery and usage
        // of contract C1.
        val overview = """{"accounts": [{"contracts": [{"contractNumber": "C1", "meterType": "SMART", "usage": "${base}u/1",
            "solarHealth": {"status": "green", "detail": "${base}s/1"},
            "battery": {"detail": {"stateOfCharge": "${base}b/soc", "batterySummary": "${base}b/sum"}}}]}]}"""
        val sent = mutableListOf<String>()
        // call builds a request for base plus path and logs what the interceptor forwards, minus
        // base.
        fun call(path: String, body: String = "{}") = interceptor.intercept(object : Interceptor.Chain by chainStub() {
            override fun request() = Request.Builder().url(base + path).build()
            override fun proceed(request: Request): Response {
                sent += request.url.toString().removePrefix(base)
                return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(body.toResponseBody("application/json".toMediaType())).build()
            }
        })
        // The overview has to pass through first so the interceptor can read the links it carries.
        call("v3/overview", overview)
        listOf("v2/solarhealth/C1/status", "v2/battery/C1/stateofcharge", "v2/battery/C1/usage/summary", "v2/usage/smart/C1").forEach { call(it) }
        // v3/overview goes through unchanged; each later request goes to the link the overview
        // gave for it, e.g. v2/solarhealth/C1/status to s/1.
        assertEquals(listOf("v3/overview", "s/1", "b/soc", "b/sum", "u/1"), sent)
    }

    /**
     * Every chain method not overridden in call throws, naming the method that was reached.
     */
    private fun chainStub(): Interceptor.Chain = java.lang.reflect.Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(Interceptor.Chain::class.java)
    ) { _, method, _ -> throw UnsupportedOperationException(method.name) } as Interceptor.Chain
}
