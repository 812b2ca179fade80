/*
 * Drives the account tab through a Device: it signs in, taps by visible text, and checks what was
 * started, what tops the router's back stack or what is shown. It then tests the rules underneath
 * directly: TokenMapper's URL rewriting, AccountPresenter's choice of signed-in or plain link, and
 * NotificationPreferencePresenter's view calls. The direct tests swap coroutine dispatchers and Rx
 * schedulers for ones that run inline, so each call has finished before the next line, and
 * tearDown puts them back. Views are dynamic proxies that record the calls of interest, and
 * nothing() fills each dependency a test does not use.
 */
package au.com.mitenor.aglenergydev.view.account

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.account.AccountContract as AccountData
import au.com.mitenor.aglenergydev.data.account.model.AccountResponse
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import au.com.mitenor.aglenergydev.data.token.webtoken.model.WebTokenResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.notificationpreference.NotificationPreferenceContract as NotificationPreferenceDomain
import au.com.mitenor.aglenergydev.domain.notificationpreference.model.NotificationDisabled
import au.com.mitenor.aglenergydev.domain.token.TokenMapper
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.start.Device
import au.com.mitenor.aglenergydev.util.DispatcherProvider
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.view.account.model.AccountSection
import au.com.mitenor.aglenergydev.view.messaging.MessagingController
import au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferenceContract
import au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferencePresenter
import au.com.mitenor.aglenergydev.view.notificationpreference.PreferenceToggle
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/**
 * The account tab's jobs from the launcher (sign-out has its own in StartTest), then the rules they rest on. Text is
 * laid out as on a device (native graphics), so a finger finds the link inside the broadband text.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
class AccountJobsTest {

    /**
     * Undoes the dispatcher and scheduler overrides that the direct presenter tests set, so later
     * tests in the same process see the defaults again. It runs after every test, including tests
     * that set nothing.
     */
    @After
    fun tearDown() {
        DispatcherProvider.resetMain()
        DispatcherProvider.resetIO()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun `a property opens its signed-in page`() = Device().use { device ->
        device.signIn()
        device.tap("Account")
        device.tap("Properties")
        device.tap("1 Sample Street, Sydney NSW 2000")
        // Only the address up to and including '?' is fixed; the query after it is not checked.
        assertTrue(device.started.last().dataString!!.startsWith("https://www.platform.example/account/properties/9100000001?"))
    }

    @Test
    fun `a notification preference toggled is kept by the backend and read back`() = Device().use { device ->
        device.signIn()
        device.tap("Account")
        device.tap("Notifications")
        // The toggle starts unchecked. Leaving with back and opening Notifications again builds
        // the screen anew, so the final check sees what was read back, not the old toggle's state.
        assertFalse(messagesToggle(device).isChecked())
        device.tap("Messages")
        device.back()
        device.tap("Notifications")
        assertTrue(messagesToggle(device).isChecked())
    }

    /**
     * single() fails the test when the id matches no view or more than one, and the cast fails if
     * that view is not a PreferenceToggle.
     */
    private fun messagesToggle(device: Device) = device.find("preference_toggle_messaging").single() as PreferenceToggle

    @Test
    fun `the accounts menu opens an account's page, and the unavailable telco accounts row opens the chat`() = Device().use { device ->
        device.signIn()
        device.tap("Account")
        device.tap("Accounts")
        device.tap("2100000001")
        assertTrue(device.started.last().dataString!!.startsWith("https://www.platform.example/account/2100000001?"))
        device.back()
        assertTrue(device.shows("Account details are unavailable right now"))
        // "#2" picks the second view that matches the text, because at least two "Message us"
        // matches are on this screen.
        device.tap("Message us#2")
        // The chat opens inside the app: the top of the router's back stack is a
        // MessagingController, not a started page.
        assertTrue(device.router.backstack.last().controller is MessagingController)
    }

    @Test
    fun `help and support opens the contact page and the chat`() = Device().use { device ->
        device.signIn()
        device.tap("Account")
        device.tap("Help and support")
        device.tap("Contact us")
        assertEquals("https://www.platform.example/contact", device.started.last().dataString)
        device.back()
        device.tap("Chat with us")
        assertTrue(device.router.backstack.last().controller is MessagingController)
    }

    @Test
    fun `broadband's message us link opens the chat`() = Device().use { device ->
        device.signIn()
        device.tap("Account")
        assertTrue(device.shows("Broadband and mobile"))
        // "message us" is a link inside the broadband text, not a view of its own, so the tap has
        // to land on those words in the laid-out text.
        device.tap("message us")
        assertTrue(device.router.backstack.last().controller is MessagingController)
    }

    @Test
    fun `acknowledgements open the licences screen`() = Device().use { device ->
        device.signIn()
        device.tap("Account")
        device.tap("Acknowledgements")
        // The licences screen is a separate activity. Back returns to the account tab, which the
        // sign-out row shows.
        assertTrue(device.activity is OssLicensesMenuActivity)
        device.back()
        assertTrue(device.shows("Sign out"))
    }

    @Test
    fun `a web token replaces the page's query and sets its fragment, and what it lacks is kept`() {
        // The token "tok" replaces the whole query "x=1", and the fragment "access_token=tok"
        // replaces "top": .../a?x=1#top becomes .../a?tok#access_token=tok.
        assertEquals(
            "https://www.platform.example/a?tok#access_token=tok",
            TokenMapper.map(WebTokenResponse("tok", "access_token=tok"), "https://www.platform.example/a?x=1#top")
        )
        // With both parts null, the page keeps its own query and fragment unchanged.
        assertEquals(
            "https://www.platform.example/a?x=1#top",
            TokenMapper.map(WebTokenResponse(null, null), "https://www.platform.example/a?x=1#top")
        )
    }

    @Test
    fun `an account's page opens signed in only when the item says so`() {
        // Unconfined runs the presenter's coroutines inline on this thread, so each selection is
        // handled before the next line; tearDown restores both.
        DispatcherProvider.main = Dispatchers.Unconfined
        DispatcherProvider.io = Dispatchers.Unconfined
        val opened = mutableListOf<Any?>()
        // The repository returns an empty flow, so attaching gives the view no account data and
        // only the web-link selections below reach it.
        val presenter = AccountPresenter(
            object : AccountData.Repository {
                override fun get(): Flow<Either<AccountResponse>> = emptyFlow()
            },
            object : BadgeStore {
                override fun clearBadge() = Unit
                override var messagingNotificationTag = ""
                override var isUserInMessagingScreen = false
                override var shouldShowBadge = false
                override var newPushNotification = MutableSharedFlow<Unit>()
            },
            errorLogger, nothing(), "Accounts", emptyList(), "app:account"
        )
        // The view is a proxy that answers every call with null and records only the argument of
        // navigateToWebLink, the one call this test checks.
        presenter.onAttach(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AccountContract.View::class.java)) { _, method, args ->
            if (method.name == "navigateToWebLink") opened += args[0]
            null
        } as AccountContract.View)
        // The same item is selected twice, first with its authenticated flag true and then false;
        // nothing else differs.
        listOf(true, false).forEach { authenticated ->
            presenter.onAccountWebLinkSelected(
                AccountSection.Account.AccountWebLink("2100000001", emptyList(), null, null, authenticated, "https://www.platform.example/account/2100000001")
            )
        }
        // True gives WebUrl.Authenticated and false gives WebUrl.Simple, for the same address and
        // in selection order.
        assertEquals(
            listOf(WebUrl.Authenticated("https://www.platform.example/account/2100000001"), WebUrl.Simple("https://www.platform.example/account/2100000001")),
            opened
        )
    }

    @Test
    fun `a toggle is confirmed when the backend keeps it and turned back when it fails, and notifications off disable them all`() {
        // Trampoline runs Rx work at once on the calling thread, so each presenter call has
        // reached the view before the next line; tearDown resets both plugins.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // The facade reads update and preference on each call, so reassigning these vars below
        // changes what later calls get without a new facade.
        var update = Completable.complete()
        var preference = Single.just(NotificationPreference(true, true, false, true))
        val facade = object : NotificationPreferenceDomain.Facade {
            override fun isTelcoCustomer() = Single.just(false)
            override fun updatePreference(preferenceType: PreferenceType, isEnabled: Boolean) = update
            override fun retrievePreference() = preference
        }
        val calls = mutableListOf<String>()
        // Each view call except showLoading is recorded as its method name followed by its
        // arguments' toString, joined by spaces, to match the lines in the final list.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NotificationPreferenceContract.View::class.java)) { _, method, args ->
            if (method.name != "showLoading") calls += (listOf(method.name) + args.orEmpty().map { it.toString() }).joinToString(" ")
            null
        } as NotificationPreferenceContract.View
        val presenter = NotificationPreferencePresenter(facade, errorLogger, nothing(), null)
        presenter.onAttach(view)
        // This update succeeds because update is still complete. The next one fails with
        // "refused", so the pre-due change is reported as failed, with its type and the value that
        // was asked for.
        presenter.onMessagingSettingUpdated(true)
        update = Completable.error(IllegalStateException("refused"))
        presenter.onPredueSettingUpdated(false)
        // Detaching and attaching again makes the presenter read the preference anew. The read now
        // fails with NotificationDisabled, and the view gets showNotificationPreferencesDisabled.
        presenter.onDetach()
        preference = Single.error(NotificationDisabled())
        presenter.onAttach(view)

        // The first line is the initial read on attach, with the four flags in the order given to
        // NotificationPreference.
        assertEquals(
            listOf(
                "showNotificationPreferences NotificationPreference(isPredueEnabled=true, isSsmrEnabled=true, isMessagingEnabled=false, isSolarHealthEnabled=true)",
                "updateNotificationPreference MESSAGING true",
                "showUpdatePreferenceFailed PRE_DUE false",
                "showNotificationPreferencesDisabled"
            ),
            calls
        )
    }

    /**
     * An ErrorLogger whose track does nothing, built on Monitoring and Analytics proxies that
     * answer null, so the errors the presenters report are dropped.
     */
    private val errorLogger = object : ErrorLogger(nothing<Monitoring>(), nothing<Analytics>()) {
        override fun track(error: Throwable, attributes: Map<String, Any>) = Unit
    }

    /**
     * Builds a proxy of interface T whose every method returns null. Java's Proxy accepts only
     * interfaces, so T must be one.
     */
    private inline fun <reified T> nothing(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
