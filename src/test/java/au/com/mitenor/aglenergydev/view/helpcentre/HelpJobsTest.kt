/*
 * Device-driven tests open the help tab and check the text shown, the activities launched and the
 * router backstack. HelpCentreMapper is checked on how it turns accessibility numbers into dialler
 * links. HelpCentrePresenter is fed a repository whose flow emits one ready HelpCentre, an
 * Analytics proxy that collects event names and a view proxy that records each call. The presenter
 * test sets DispatcherProvider to Unconfined so the flow is collected during onAttach, and
 * tearDown restores both dispatchers after every test.
 */
package au.com.mitenor.aglenergydev.view.helpcentre

import android.content.Intent
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.helpcentre.HelpCentreContract as HelpCentreData
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentreMapper
import au.com.mitenor.aglenergydev.data.helpcentre.model.QuickLinkType
import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The help tab's jobs from the launcher, then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class HelpJobsTest {

    /**
     * Runs after every test, failed ones included, so dispatchers set in one test never reach the
     * next.
     */
    @After
    fun tearDown() {
        DispatcherProvider.resetMain()
        DispatcherProvider.resetIO()
    }

    @Test
    fun `help shows its sections, View all every category, and a category's article opens in the in-app browser`() = Device().use { device ->
        device.signIn()
        device.tap("Help")
        assertTrue(device.shows("Billing and payments"))
        device.tap("View all")
        // View all is expected to list the telco category as well.
        assertTrue(device.shows("Internet and mobile help"))
        device.back()
        device.tap("Billing and payments")
        device.tap("Understanding your bill")
        // The article is expected as the data of the last launched activity.
        assertEquals("https://www.platform.example/help/bills-explained", device.started.last().dataString)
    }

    @Test
    fun `quick links open the chat and a signed-in page carrying its web token`() = Device().use { device ->
        device.signIn()
        device.tap("Help")
        device.tap("Give app feedback")
        // Feedback is expected to push MessagingController onto the router's backstack rather than
        // launch an activity.
        assertTrue(device.router.backstack.last().controller is MessagingController)
        device.back()
        device.tap("Update login details")
        val page = device.started.last().dataString!!
        // matches needs the whole string to fit: a query of word characters, dots or hyphens, then
        // an access_token fragment, so any token passes as long as one follows "#".
        assertTrue(page, Regex("""https://www\.platform\.example/account/login\?[\w.-]+#access_token=[\w.-]+""").matches(page))
    }

    @Test
    fun `helpful resources open the community page and the accessibility services, whose numbers dial`() = Device().use { device ->
        device.signIn()
        device.tap("Help")
        device.tap("Our community")
        assertEquals("https://community.platform.example/", device.started.last().dataString)
        device.back()
        // The test expects Accessibility services to be tappable only after scrolling right.
        device.scroll("right")
        device.tap("Accessibility services")
        device.tap("TTY (teletypewriter)")
        // The dial intent is expected to carry the number without the spaces it is shown with.
        assertEquals(Intent.ACTION_DIAL to "tel://133677", device.started.last().let { it.action to it.dataString })
    }

    @Test
    fun `accessibility numbers become dialler links without spaces, the relay quote stays text`() {
        // One helpful resource whose map holds spaced numbers and a quote that also contains
        // digits.
        val response = HelpCentreResponse(
            properties = emptyList(), categories = emptyList(), quickLinks = emptyList(), searchHelpUrl = "https://search",
            helpfulResources = listOf(
                HelpCentreResponse.HelpfulResourceResponse(
                    "accessibility", null,
                    mapOf("tty" to "133 677", "overseas" to "+61 3 8633 6001", "interpreter" to "131 450", "ttyQuote" to "Ask for 131 245")
                )
            )
        )
        // single() and the cast fail unless exactly one resource comes back and it is
        // Accessibility. errorLogger drops anything reported while mapping.
        val accessibility = HelpCentreMapper.map(response, errorLogger).helpfulResources.single() as HelpCentre.HelpfulResourceLink.Accessibility
        assertEquals(HelpCentre.Link.Phone("133 677", "tel://133677"), accessibility.tty)
        // The leading "+" survives, and only spaces are removed.
        assertEquals("tel://+61386336001", accessibility.overseasCustomers.uri)
        assertEquals("tel://131450", accessibility.interpreterServices.uri)
        // The quote is left as plain text, not turned into a link, even though it contains a
        // number.
        assertEquals("Ask for 131 245", accessibility.ttyQuote)
    }

    @Test
    fun `quick links and helpful resources go where their link says`() {
        // Unconfined starts coroutine work on the calling thread, so the one flowOf emission
        // reaches the view inside onAttach.
        DispatcherProvider.main = Dispatchers.Unconfined
        DispatcherProvider.io = Dispatchers.Unconfined
        val property = HelpCentre.Link.PropertySelector.Property(WebUrl.Authenticated("https://pay/900"), "900", "1 Main St", listOf("gas"))
        val accessibility = HelpCentre.HelpfulResourceLink.Accessibility(
            HelpCentre.Link.Phone("1", "tel://1"), HelpCentre.Link.Phone("2", "tel://2"), HelpCentre.Link.Phone("3", "tel://3"), "quote"
        )
        // The quick links cover three link kinds: Messaging, External and PropertySelector. The
        // resources are a Neighbourhood link and an Accessibility entry.
        val helpCentre = HelpCentre(
            hasEnergyProperties = true, categories = emptyList(), searchUrl = WebUrl.Simple("https://search"),
            quickLinks = listOf(
                HelpCentre.QuickLink(QuickLinkType.SUBMIT_FEEDBACK, HelpCentre.Link.Messaging),
                HelpCentre.QuickLink(QuickLinkType.UPDATE_LOGIN_DETAILS, HelpCentre.Link.External(WebUrl.Authenticated("https://login"))),
                HelpCentre.QuickLink(QuickLinkType.BILLING_PAYMENT_METHODS, HelpCentre.Link.PropertySelector(listOf(property)))
            ),
            helpfulResources = listOf(HelpCentre.HelpfulResourceLink.Neighbourhood(WebUrl.Simple("https://community")), accessibility)
        )
        val tracked = mutableListOf<String>()
        // The analytics proxy records the name of the AnalyticsData passed as each call's first
        // argument.
        val presenter = HelpCentrePresenter(
            object : HelpCentreData.Repository {
                override fun get() = flowOf(Either.Right(helpCentre))
            },
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Analytics::class.java)) { _, _, args ->
                tracked += (args[0] as AnalyticsData).name
                null
            } as Analytics,
            errorLogger
        )
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        // Each view call is recorded as its name and its argument list, empty for a no-argument
        // call.
        presenter.onAttach(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HelpCentreContract.View::class.java)) { _, method, args ->
            calls += method.name to args.orEmpty().toList()
            null
        } as HelpCentreContract.View)
        // Clearing drops the calls and events from loading, so both lists hold only the selections
        // below.
        calls.clear()
        tracked.clear()

        // Quick links are selected by type in list order, then each helpful resource by object,
        // which fixes the order of the expected calls.
        helpCentre.quickLinks.forEach { presenter.onQuickLinkSelected(it.type) }
        helpCentre.helpfulResources.forEach(presenter::onHelpfulResourceSelected)

        // The property selector gets each property as an AccountSection.Property carrying the CTA
        // that HelpCentreAnalyticsMapper gives for the quick link type, plus that type's selector
        // screen name.
        assertEquals(
            listOf(
                "navigateToMessaging" to listOf("helpCentreTelcoOnly"),
                "navigateToWebLink" to listOf(WebUrl.Authenticated("https://login")),
                "navigateToPropertySelector" to listOf(
                    QuickLinkType.BILLING_PAYMENT_METHODS,
                    listOf(
                        AccountSection.Property(
                            "900", "1 Main St", listOf("gas"), WebUrl.Authenticated("https://pay/900"),
                            HelpCentreAnalyticsMapper.mapQuickLinkCta(QuickLinkType.BILLING_PAYMENT_METHODS)
                        )
                    ),
                    HelpCentreAnalyticsMapper.mapQuickLinkPropertySelectorScreen(QuickLinkType.BILLING_PAYMENT_METHODS)
                ),
                "navigateToWebLink" to listOf(WebUrl.Simple("https://community")),
                "navigateToAccessibilityServices" to listOf(accessibility)
            ),
            calls
        )
        // the selector tracks its choice later; the other quick links and the community link now
        assertEquals(3, tracked.size)
    }

    /**
     * track does nothing, so errors reported while mapping or loading are dropped instead of
     * reaching the nothing() proxies.
     */
    private val errorLogger = object : ErrorLogger(nothing<Monitoring>(), nothing<Analytics>()) {
        override fun track(error: Throwable, attributes: Map<String, Any>) = Unit
    }

    /**
     * Returns null from every method.
     */
    private inline fun <reified T> nothing(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
