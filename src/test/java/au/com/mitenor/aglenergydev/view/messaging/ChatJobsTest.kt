/*
 * Follows the chat from its entry points on the Device harness: the overview, help and payment
 * assistance. It also covers network loss, notifications being off and an expiring chat token,
 * then checks the parts underneath directly. Those are ConversationViewParamsMapper,
 * MessagingPresenter with a hand-built facade, and PresentableExceptionMapperDeprecated. The
 * presenter test replaces DispatcherProvider and the RxJava and RxAndroid schedulers with
 * unconfined and trampoline ones, so all of its work runs on the test thread in call order.
 * tearDown restores them after every test. Fakes are JDK dynamic proxies that answer each
 * interface call by method name.
 */
package au.com.mitenor.aglenergydev.view.messaging

import android.provider.Settings
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.common.ApiException
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.messaging.MessagingContract as MessagingData
import au.com.mitenor.aglenergydev.data.messaging.PromptStore
import au.com.mitenor.aglenergydev.data.messaging.evdedex.ConversationViewParamsMapper
import au.com.mitenor.aglenergydev.data.messaging.evdedex.EvdeDexContract
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.messaging.model.Messaging
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.notification.NotificationContract
import au.com.mitenor.aglenergydev.data.service.ConnectivityException
import au.com.mitenor.aglenergydev.domain.messaging.MessagingContract as MessagingDomain
import au.com.mitenor.aglenergydev.domain.messaging.model.MessagingInfo
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.view.common.PresentableExceptionMapperDeprecated
import au.com.mitenor.aglenergydev.view.common.messagedialog.SessionExpiredErrorController
import com.evdedex.infra.ConversationViewParams
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.monitoring.sdk.responses.EngagementDetails
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse
import io.reactivex.Completable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The chat from its entry points, as the launcher reaches them: the app fetches its messaging info from the
 * backend stand-in, starts the chat SDK stand-in and shows its conversation; then the rules the path rests on.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = Device.SCREEN)
class ChatJobsTest {

    /**
     * Shared by the harness tests, which look for it on screen, and the mapper test, which expects
     * the mapper to produce it.
     */
    private val welcome = "Hi there! How can we help you today?"

    /**
     * The presenter test swaps process-wide dispatchers and scheduler handlers; resetting after
     * every test keeps them from leaking into later tests in the same JVM.
     */
    @After
    fun tearDown() {
        DispatcherProvider.resetMain()
        DispatcherProvider.resetIO()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun `message us on the overview opens the conversation, and End chat resolves it`() = Device().use { device ->
        device.signIn()
        device.tap("Message us")
        assertTrue(device.shows(welcome))
        device.tap("More options")
        device.tap("End chat")
        // End chat is tapped a second time before the conversation shows as resolved.
        device.tap("End chat")
        assertTrue(device.shows("This conversation has been resolved."))
    }

    @Test
    fun `with notifications off the first message offers their settings, and a later conversation doesn't ask again`() =
        Device().use { device ->
            device.signIn()
            // Notifications are turned off after sign-in, so only the chat's first message meets
            // them off.
            device.notifications(false)
            device.tap("Message us")
            device.tap("Ask a question")
            assertTrue(device.shows("You: Ask a question") && device.shows("Notifications are off"))
            device.tap("Notification settings")
            // started records the intents the app launched; the last is the one the settings
            // button fired.
            val settings = device.started.last()
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS to device.app.packageName, settings.action to settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
            device.back()
            device.back()
            device.tap("Message us")
            device.tap("Ask a question")
            // The second conversation, in the same session, must not show the notifications prompt
            // again.
            assertTrue(device.shows("You: Ask a question") && !device.shows("Notifications are off"))
        }

    @Test
    fun `help's message button opens the conversation`() = Device().use { device ->
        device.signIn()
        device.tap("Help")
        device.tap("help_centre_message_button")
        // Checks the controller type as well as the text, so the welcome can't come from some
        // other screen.
        assertTrue(device.router.backstack.last().controller is MessagingController)
        assertTrue(device.shows(welcome))
    }

    @Test
    fun `payment assistance's message us opens the conversation`() = Device().use { device ->
        device.signIn()
        device.tap("Billing")
        device.tap("Gas bill")
        device.tap("Payment assistance")
        device.tap("Message us")
        assertTrue(device.shows(welcome))
    }

    @Test
    fun `with no network the app's offline screen shows, and trying again online opens the conversation`() = Device().use { device ->
        device.signIn()
        // The network is dropped after sign-in so only the chat's start fails.
        device.network(false)
        device.tap("Message us")
        assertTrue(device.shows("You're offline"))
        device.network(true)
        device.tap("Try again")
        assertTrue(device.shows(welcome))
    }

    @Test
    fun `when the chat token expires the app asks the backend for another, and a session ended there shows its screen`() =
        Device().use { device ->
            device.standIns.backend.messagingTokenSeconds = 2
            device.signIn()
            device.tap("Message us")
            assertTrue(device.shows(welcome))
            // With the tokens revoked, the request for a new chat token fails and the
            // session-expired screen is pushed.
            device.standIns.backend.revokeTokens()
            device.wait(3.0)
            assertTrue(device.router.backstack.last().controller is SessionExpiredErrorController)
        }

    @Test
    fun `the offered engagement makes the conversation's campaign and welcome, and none offered fails the start`() {
        val context = RuntimeEnvironment.getApplication()
        val params = ConversationViewParamsMapper.mapEngagementResponse(
            context, LPEngagementResponse(listOf(EngagementDetails("12", "121", "1", "connector")), "session", "visitor")
        )
        // The engagement's ids arrive as strings "12" and "121" and come out as the Longs 12 and
        // 121.
        assertEquals(12L, params.campaignInfo.campaignId)
        assertEquals(121L, params.campaignInfo.engagementId)
        assertEquals(welcome, params.lpWelcomeMessage.welcomeMessage)
        assertEquals(listOf("Ask a question"), params.lpWelcomeMessage.messageOptions.map { it.displayText })
        // An empty engagement list has nothing to build a campaign from, so mapping it throws.
        assertTrue(runCatching { ConversationViewParamsMapper.mapEngagementResponse(context, LPEngagementResponse(emptyList(), null, null)) }.isFailure)
    }

    @Test
    fun `the conversation shows once started, a failed start cleans up and shows the error of its cause, as does a failed reconnect`() {
        // Unconfined and trampoline make every coroutine and Rx step finish inside the call that
        // starts it, so calls holds the whole sequence once onAttach returns.
        DispatcherProvider.main = Dispatchers.Unconfined
        DispatcherProvider.io = Dispatchers.Unconfined
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // One ordered log of view calls, facade cleanup and service calls, compared whole at the
        // end.
        val calls = mutableListOf<String>()
        val messaging = Messaging("production", "90000001", "https://login", "overview", null, "install", "jwt")
        val info = MessagingInfo("n", "90000001", "install", "production", LPAuthenticationParams(), ConversationViewParams(), "jwt", null, null, "overview")
        // initialise returns whatever start holds when it is called, so reassigning it below makes
        // later presenters fail to start.
        var start = flowOf(info)
        // Every reconnect attempt fails with a ConnectivityException.
        val reconnect = flow<Unit> { throw ConnectivityException() }
        val facade = object : MessagingDomain.Facade {
            override fun initialise(messaging: Messaging, metersToRead: List<Meter>?, engagementAttributes: List<EngagementAttributes>?) = start
            override fun reconnectEvdeDex() = reconnect
            override fun cleanup() {
                calls += "cleanup"
            }
        }
        // A fresh presenter per attach; the repository answers "get" with messaging, the service
        // answers endConversation with a Completable that logs, and every other call gets null.
        fun presenter() = MessagingPresenter(
            "overview", null, null, null, errorLogger, facade,
            fake<MessagingData.Repository> { name -> if (name == "get") flowOf(messaging) else null },
            fake<EvdeDexContract.Service> { name -> if (name == "endConversation") Completable.fromAction { calls += "end conversation" } else null },
            fake<PromptStore>(), fake<BadgeStore>(), fake<Analytics>(), fake<NotificationContract.Manager>()
        )
        // Each view call is logged as its method name followed by the simple class name of each
        // Throwable argument, or "info" for any other argument.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MessagingContract.View::class.java)) { _, method, args ->
            calls += (listOf(method.name) + args.orEmpty().map { if (it is Throwable) it.javaClass.simpleName else "info" }).joinToString(" ")
            null
        } as MessagingContract.View

        // A working start logs showLoading then showConversationWindow info.
        presenter().onAttach(view)
        start = flow { throw ConnectivityException() }
        // A failed start logs showLoading, then cleanup and end conversation, then showError with
        // the cause's class.
        presenter().onAttach(view)
        // The same failed start, then onTokenExpired, whose failing reconnect adds only one more
        // showError, with no cleanup.
        presenter().apply { onAttach(view) }.onTokenExpired()

        assertEquals(
            listOf(
                "showLoading", "showConversationWindow info",
                "showLoading", "cleanup", "end conversation", "showError ConnectivityException",
                "showLoading", "cleanup", "end conversation", "showError ConnectivityException", "showError ConnectivityException"
            ),
            calls
        )
    }

    @Test
    fun `the error screen says offline for no connection, the backend's words for its errors, and something went wrong otherwise`() {
        val resources = RuntimeEnvironment.getApplication().resources
        // No connection gives the offline title with retry on.
        val offline = PresentableExceptionMapperDeprecated.map(ConnectivityException(), resources)
        assertEquals("You're offline" to true, offline.title to offline.enableRetry)
        // A backend error shows the backend's title text, and retry is off for this one.
        val refused = PresentableExceptionMapperDeprecated.map(ApiException("locked", "Account locked", "Call us", false), resources)
        assertEquals("Account locked" to false, refused.title to refused.enableRetry)
        // Any other exception falls back to the generic title.
        assertEquals("Something went wrong", PresentableExceptionMapperDeprecated.map(IllegalStateException(), resources).title)
    }

    /**
     * track does nothing, so errors the presenter logs reach neither monitoring nor analytics.
     */
    private val errorLogger = object : ErrorLogger(fake<Monitoring>(), fake<Analytics>()) {
        override fun track(error: Throwable, attributes: Map<String, Any>) = Unit
    }

    /**
     * Each call on the proxy returns answer(method name), and the default answer is null for every
     * method.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T
}
