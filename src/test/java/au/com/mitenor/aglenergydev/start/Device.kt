package au.com.mitenor.aglenergydev.start

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import au.com.mitenor.aglenergydev.AglApp
import au.com.mitenor.aglenergydev.data.service.PushNotificationService
import au.com.mitenor.aglenergydev.view.host.HostActivity
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.auth0.android.provider.WebAuthProvider
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.util.ReflectionHelpers
import standins.AndroidKeyStoreStandIn
import timber.log.Timber
import standins.StandIns

/**
 * The host's part, as a device and a person's hand do it: starts the stand-ins, the manifest's providers and
 * the launcher activity, then taps, types, scrolls, opens links, delivers pushes and adds the widget. After
 * each step [settle] runs the app until its screen stops changing, plays the browser for the hosted sign-in
 * and sign-out, and starts the app's own activities that the app asks for; [describe] prints what shows.
 */
class Device(launchLink: String? = null, private val out: (String) -> Unit = {}) : AutoCloseable {
    val app: Application = RuntimeEnvironment.getApplication()
    val standIns: StandIns.Running = StandIns.start()
    // Activities the app runs, oldest first; the last one is on screen.
    private val activities = ArrayDeque<ActivityController<out Activity>>()

    /** Another app's screen over the app's (browser, dialler): Back closes it with a cancelled result. */
    private class OtherApp(val intent: Intent, val under: ActivityController<out Activity>) {
        // Set by settle. Back restarts the covered activity only when this is true.
        var stopped = false
    }
    private val others = ArrayDeque<OtherApp>()

    /** The email the browser types into the hosted login page. */
    var user = "customer@platform.example"

    /** What the app started during the last step, other than its own activities (browser, dialler, viewers). */
    val started = mutableListOf<Intent>()
    private val browsed = mutableListOf<String>()
    // Errors can be logged from any of the app's threads while the test thread reads and clears
    // the list.
    private val errors = java.util.concurrent.CopyOnWriteArrayList<String>()
    /** The app's widgets on the home screen, by id. */
    val widgets = mutableListOf<Int>()
    /** The Play Store's part in updates (PlayStore.kt). */
    val playStore get() = (app as AglApp).singletonInjector.provideAppUpdateManager() as FakeAppUpdateManager

    init {
        // Installed before the providers and the first activity below start.
        AndroidKeyStoreStandIn.install()
        // The display's frames come as the app's clock passes (advance), as a device's do; Robolectric's own come back
        // to back, each moving the clock a frame on, so an animation played out at once however long it was to last.
        ShadowChoreographer.setPaused(true)
        // The app's error log, as a debug build's logcat shows it.
        Timber.uprootAll()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                // Only ERROR and above are kept. A throwable is recorded as its cause chain rather
                // than the message.
                if (priority >= Log.ERROR) errors += t?.let(::cause) ?: message
            }
        })
        // A browser, a dialler, an image picker and the system settings are installed, as on a device; no PDF viewer,
        // app store or other app is, so an intent that nothing takes fails as it does there.
        listOf(
            ComponentName("com.android.settings", "Settings") to IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS),
            ComponentName("com.android.browser", "Browser") to IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
            },
            ComponentName("com.android.dialer", "Dialler") to IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel") },
            ComponentName("com.android.documentsui", "Picker") to IntentFilter(Intent.ACTION_GET_CONTENT, "image/*")
        ).forEach { (component, filter) ->
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            // The activity and its filter are both needed for resolveActivity to find it.
            shadowOf(app.packageManager).addActivityIfNotPresent(component)
            shadowOf(app.packageManager).addIntentFilterForActivity(component, filter)
        }
        // An intent that resolves to no activity now throws ActivityNotFoundException, as on a
        // device.
        shadowOf(app).checkActivities(true)
        // WorkManager with the app's configuration, on its test driver: a periodic job's period passes on [refresh].
        WorkManagerTestInitHelper.initializeTestWorkManager(app, (app as Configuration.Provider).workManagerConfiguration)
        // The Play Store offers an update to this version code (-Dplay.update=CODE).
        System.getProperty("play.update")?.let { playStore.setUpdateAvailable(it.toInt()) }
        // The manifest's content providers, in their init order.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach { info ->
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
            }
        // The launcher starts the app's MAIN/LAUNCHER activity; a browser hands on a link that the app's filters take.
        start(launchLink?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) } ?: app.packageManager
            .queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0)
            .single().activityInfo.let { Intent(Intent.ACTION_MAIN).setClassName(it.packageName, it.name) })
    }

    // The newest activity, which is the one on screen. This throws when no activity is running.
    val activity: Activity get() = activities.last().get()

    /** The root router of the host activity. */
    val router: Router get() {
        // The newest HostActivity, even when another of the app's activities is above it.
        val host = activities.last { it.get() is HostActivity }.get()
        // Conductor gives back the router already attached to that container, so this is the app's
        // own router.
        return Conductor.attachRouter(host, host.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup, null)
    }

    // ---- steps

    /** Signs in through the splash's hosted login and leaves the quick tour where it shows. */
    fun signIn() {
        tap("Sign in")
        // The tour may not show at all; without "Skip", the step ends on the screen after sign-in.
        if (shows("Skip")) {
            tap("Skip")
            tap("Finish")
        }
    }

    fun tap(what: String) {
        // "text#n" picks the n-th match, counting from 1; "Pay#2" is the second view showing
        // "Pay".
        val (text, index) = what.split('#').let { it[0] to (it.getOrNull(1)?.toInt() ?: 1) }
        // What a tap can act on first: a dialog's button before its title of the same words.
        val targets = find(text).map { view -> generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view }
            .sortedBy { !it.isClickable }
        // Clickable targets sort first, and the stable sort otherwise keeps find's order. An index
        // past the last match fails with the screen described.
        touch(targets.drop(index - 1).firstOrNull() ?: fail("Nothing on the screen shows \"$text\""), text)
        settle()
    }

    fun back() {
        // Back closes another app first. The cancelled result goes to the app only when the last
        // other app closes.
        others.removeLastOrNull()?.let { other ->
            if (others.isEmpty()) {
                // The result arrives before the app's screen attaches again, as on a device.
                runCatching { shadowOf(other.under.get()).receiveResult(other.intent, Activity.RESULT_CANCELED, null) }
                // The activity is restarted only if settle stopped it, then resumed.
                other.under.apply { if (other.stopped) restart() }.resume()
            }
            return settle()
        }
        // The last window is the topmost, so an open dialog takes Back before its activity.
        val root = windows().last()
        // Back acts when the key goes up after a tracked down, so both events are sent.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        settle()
    }

    /** Key presses into the focused view, as a keyboard sends them. */
    fun keys(chars: String) {
        val root = windows().last()
        // Each character becomes the key events the virtual keyboard would send, with shift for
        // capitals.
        val events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(chars.toCharArray())
        // The events go to the focused view, or to the window root when nothing has focus.
        events.forEach { (root.findFocus() ?: root).dispatchKeyEvent(it) }
        settle()
    }

    /** Text typed into the field that has the id, hint or text [field]. */
    fun type(field: String, text: String) {
        // Only EditTexts count, so a label with the same words is passed over.
        val edit = find(field).filterIsInstance<EditText>().firstOrNull() ?: fail("No field \"$field\"")
        // Focus is taken first, so a later keys() types into this field.
        edit.requestFocus()
        edit.setText(text)
        settle()
    }

    /**
     * Scrolls the largest scrolling view down a screen ([to] "up": up), or until [to] shows; "right" and "left"
     * swipe the largest row that scrolls sideways (a carousel) by most of its width.
     */
    fun scroll(to: String = "down") {
        // Any other value is text to scroll to: up to 20 screens, stopping as soon as it shows.
        val direction = to in listOf("down", "up", "right", "left")
        val sideways = to == "right" || to == "left"
        repeat(if (direction) 1 else 20) {
            if (!direction && find(to).any()) return
            // Searching for text always scrolls down.
            val sign = if (to == "up" || to == "left") -1 else 1
            // Of the views that can still move that way, the largest by area. When none can move,
            // this turn does nothing.
            val scroller = visibleViews(windows().last()).filter {
                if (sideways) it.canScrollHorizontally(1) || it.canScrollHorizontally(-1)
                else (it is RecyclerView || it is ScrollView || it is NestedScrollView) && it.canScrollVertically(sign)
            }.maxByOrNull { it.width * it.height } ?: return@repeat
            // Each scroll moves 70% of the view, so part of the last screen stays in view: a list
            // 1000 px high moves 700 px.
            if (sideways) scroller.scrollBy((scroller.width * 0.7).toInt() * sign, 0)
            else scroller.scrollBy(0, (scroller.height * 0.7).toInt() * sign)
            settle()
        }
        if (!direction && find(to).none()) fail("Scrolling shows no \"$to\"")
    }

    /** A VIEW intent, as a browser or another app sends the link. */
    fun link(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /** A push message with the given data, as Firebase delivers it to the app's messaging service. */
    fun push(data: Map<String, String>) {
        // Each message gets a new service instance, so nothing in the service carries over between
        // messages.
        val service = Robolectric.buildService(PushNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("${app.packageName}@fcm.googleapis.com").setData(data).build())
        settle()
    }

    fun newToken(token: String) {
        Robolectric.buildService(PushNotificationService::class.java).create().get().onNewToken(token)
        settle()
    }

    /** Opens the latest notification, as the system does when it is tapped. */
    fun openNotification() {
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()
            ?: fail("No notification is posted")
        // The activity this starts is picked up by handleStarted during settle.
        notification.contentIntent.send()
        settle()
    }

    /**
     * A launcher adding the app's widget, as its picker offers it (an enabled receiver with widget provider
     * info): binds a new widget id, then starts the widget's configuration; a cancelled configuration removes it.
     */
    fun addWidget(provider: Class<*>) {
        // As a launcher's picker does, only enabled receivers of this package that answer
        // APPWIDGET_UPDATE and carry provider metadata are offered.
        val receiver = app.packageManager.queryBroadcastReceivers(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), PackageManager.GET_META_DATA
        ).map { it.activityInfo }.firstOrNull {
            it.name == provider.name && it.metaData?.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) == true &&
                app.packageManager.getComponentEnabledSetting(ComponentName(it.packageName, it.name)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        } ?: fail("The launcher offers no widget ${provider.simpleName}")
        val xml = receiver.loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
        // Attributes are read from the current tag, so the parser moves to the root element first.
        while (xml.name != "appwidget-provider") xml.next()
        val info = AppWidgetProviderInfo().apply {
            this.provider = ComponentName(receiver.packageName, receiver.name)
            providerInfo = receiver
            configure = xml.getAttributeValue(ANDROID, "configure")?.let { ComponentName(receiver.packageName, it) }
        }
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // The provider is added only once; later widgets of the same provider reuse it.
        if (AppWidgetManager.getInstance(app).installedProviders.none { it.provider == info.provider }) manager.addInstalledProvider(info)
        // The new id is one past the highest in use: with widgets [1, 3], the next is 4. A removed
        // highest id can come back.
        val id = (widgets.maxOrNull() ?: 0) + 1
        manager.bindAppWidgetId(id, info.provider)
        widgets += id
        // The configure activity gets the id. Its result, checked in advance, decides whether the
        // widget stays.
        start(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
    }

    /** The widget service's broadcast about a widget to its provider (e.g. its new size, in options). */
    fun toWidget(id: Int, action: String, extras: Bundle = Bundle()) {
        deliver(id, action, extras)
        settle()
    }

    private fun deliver(id: Int, action: String, extras: Bundle = Bundle()) {
        // The broadcast goes straight to a new receiver instance of the widget's provider. Both
        // the single id and the id array are set, so either can be read.
        val provider = AppWidgetManager.getInstance(app).getAppWidgetInfo(id).provider
        (Class.forName(provider.className).getConstructor().newInstance() as BroadcastReceiver).onReceive(app,
            Intent(action).setComponent(provider).putExtras(extras).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
    }

    /** The person removes the widget from the home screen. */
    fun removeWidget(id: Int = widgets.last()) {
        // The id is removed before the broadcast, so the description made by its settle leaves
        // this widget out.
        widgets -= id
        toWidget(id, AppWidgetManager.ACTION_APPWIDGET_DELETED)
    }

    /** Taps the widget, as the home screen sends its click. */
    fun tapWidget(id: Int = widgets.last()) {
        (shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id) ?: fail("Widget $id shows nothing")).performClick()
        settle()
    }

    /** A day passes: each periodic job of the app's widgets runs its next period (WorkManager's test driver). */
    fun refresh() {
        val work = WorkManager.getInstance(app)
        // Each widget's periodic work is unique work named by the widget's id. Only unfinished
        // work gets its period met.
        widgets.flatMap { work.getWorkInfosForUniqueWork(it.toString()).get() }.filter { !it.state.isFinished }
            .forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(it.id) }
        settle()
    }

    /** The person's answer to the Play Store's update dialog: accepted, the update downloads. */
    fun updateDialog(accept: Boolean) {
        // Accepting runs the whole download at once.
        if (!accept) playStore.userRejectsUpdate() else playStore.run { userAcceptsUpdate(); downloadStarts(); downloadCompletes() }
        settle()
    }

    /** The device loses its network ([connected] false) or gets it back: the app's network callbacks hear of it. */
    fun network(connected: Boolean) {
        // This is network 1, the same network ConnectedNetwork announces, so onLost refers to the
        // network the app was given.
        val network = ShadowNetwork.newInstance(1)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach {
            if (connected) it.onAvailable(network) else it.onLost(network)
        }
        settle()
    }

    /** The person turns the app's notifications off ([enabled] false) or on in the system settings. */
    fun notifications(enabled: Boolean) {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(enabled)
        settle()
    }

    fun wait(seconds: Double) {
        // seconds is on the app's clock. Each advance moves it 25 ms, so 1.5 s takes 60 advances,
        // about 1.2 s of real time.
        val end = SystemClock.uptimeMillis() + (seconds * 1000).toLong()
        while (SystemClock.uptimeMillis() < end) advance()
        settle()
    }

    // ---- the host's part

    private fun start(intent: Intent) {
        // An explicit component is taken as it is. Otherwise the intent is resolved, and only the
        // app's own activities are kept.
        val component = intent.component ?: app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.takeIf { it.packageName == app.packageName }?.let { ComponentName(it.packageName, it.name) }
        // Intents meant for other apps are only recorded, never run.
        if (component == null || component.packageName != app.packageName) {
            started += intent
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<out Activity>
        // The newest activity of that class that is not finishing.
        val running = activities.lastOrNull { it.get().javaClass == type && !it.get().isFinishing }
        if (running != null && type == HostActivity::class.java) {
            // singleTask: the running host takes the intent
            while (activities.last() !== running) activities.removeLast().pause().stop().destroy()
            running.newIntent(intent)
        } else {
            // An activity that finished (Back at the app's root) is gone when the next one starts.
            if (activities.lastOrNull()?.get()?.isFinishing == true) activities.removeLast().pause().stop().destroy()
            // The activity below is paused, not stopped.
            activities.lastOrNull()?.pause()
            // setup() runs the new activity through create, start and resume, so it shows at once.
            activities.addLast(Robolectric.buildActivity(type, intent.setComponent(component)).setup())
        }
        settle()
    }

    /** Runs the app until its screen has not changed for a while, answering what it starts. */
    fun settle(quiet: Long = 800, limit: Long = 20_000) {
        // last starts empty, so the first description always counts as a change.
        var last = ""
        var since = System.currentTimeMillis()
        // Quiet on the app's clock too, however slow the machine: a looping animation (1 s) has repeated by then.
        var sinceOnClock = SystemClock.uptimeMillis()
        // There is a hard limit of 20 s of real time, after which settle returns without failing.
        val until = since + limit
        // The screen is quiet when the description has not changed for quiet ms of real time and
        // for 1.2 s of the app's clock, and nothing shows as loading.
        while (System.currentTimeMillis() < until) {
            advance()
            handleStarted()
            val now = describe(withLog = false)
            if (now != last) {
                last = now
                since = System.currentTimeMillis()
                sinceOnClock = SystemClock.uptimeMillis()
            } else if (System.currentTimeMillis() - since > quiet && SystemClock.uptimeMillis() - sinceOnClock > 1_200 && LOADING !in now) {
                // Under another app the app stops once that app shows, as on a device: after the work it started.
                val under = others.firstOrNull()?.takeUnless { it.stopped } ?: return
                // Only the first other app's covered activity is stopped, once. The loop goes on,
                // and the next quiet moment returns.
                under.under.stop()
                under.stopped = true
            }
        }
    }

    /** The app's clock follows real time, so its network answers and its animations both arrive. */
    private fun advance() {
        // Each advance gives 20 ms of real time to 25 ms of the app's clock, so network answers on
        // other threads arrive while the looper runs.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        // Finished activities leave; the one below resumes.
        while (activities.size > 1 && activities.last().get().isFinishing) {
            // The bottom activity is never removed here; start clears a finished root.
            val done = activities.removeLast().pause().stop().destroy().get()
            activities.last().resume()
            // The launcher keeps a widget whose configuration ends with OK, and removes it otherwise.
            val id = done.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            // Any result but RESULT_OK removes the widget, including when no result was set.
            if (done.intent.action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE && shadowOf(done).resultCode != Activity.RESULT_OK) {
                widgets -= id
                deliver(id, AppWidgetManager.ACTION_APPWIDGET_DELETED)
            }
        }
    }

    private fun handleStarted() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return
            // Auth0's browser intent carries the authorize URI. browse plays it instead of
            // counting it as another app.
            val authorize = intent.getParcelableExtra<Uri>("com.auth0.android.EXTRA_AUTHORIZE_URI")
            when {
                authorize != null -> browse(authorize.toString())
                // An intent that is explicit to the app, or limited to its package, is one of the
                // app's own activities.
                intent.component?.packageName == app.packageName || intent.`package` == app.packageName -> start(intent)
                else -> {
                    started += intent
                    // The app's activity is paused only once; every other app stacked above it
                    // records the same activity under it.
                    if (others.isEmpty()) activities.last().pause()
                    others += OtherApp(intent, activities.last())
                }
            }
        }
    }

    /** The browser in the hosted sign-in and sign-out: its page is answered, and the redirect goes back to the SDK. */
    private fun browse(url: String) {
        val callback = if (Uri.parse(url).path == "/authorize") {
            StandIns.browse(url, user) { page -> browsed += "browser: $url\n  page: $page" }
        } else {
            val logout = URL(url).openConnection() as HttpURLConnection
            logout.instanceFollowRedirects = false
            browsed += "browser: $url\n  answered ${logout.responseCode}"
            logout.getHeaderField("Location")
        }
        // Without a redirect, nothing is handed back to the SDK.
        if (callback != null) {
            browsed += "  redirect: $callback"
            WebAuthProvider.resume(Intent().setData(Uri.parse(callback)))
        }
    }

    // ---- what shows

    /** The windows of the top activity (its own, then its dialogs), and the app's other windows. */
    fun windows(): List<View> {
        // While another app is on top, asking for the app's windows fails, and the failure message
        // describes that app.
        if (others.isNotEmpty()) fail("Another app shows: ${show(others.last().intent)}")
        val top = activity
        @Suppress("UNCHECKED_CAST")
        val all = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()
        // Windows that belong to no activity are kept; windows of activities other than the top
        // one are dropped.
        return all.filter { it.isAttachedToWindow && it.visibility == View.VISIBLE && activityOf(it).let { a -> a == null || a === top } }
    }

    /** An activity's own window belongs to it through the window (its views' context is the application's). */
    private fun activityOf(root: View): Activity? =
        activityOf(runCatching { ReflectionHelpers.getField<Window>(root, "mWindow").context }.getOrNull() ?: root.context)

    // Unwraps ContextWrappers until an Activity is found, or gives null when there is none.
    private fun activityOf(context: Context): Activity? = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<Activity>().firstOrNull()

    private fun visibleViews(root: View): Sequence<View> = sequence {
        // A hidden view, or one with no part on screen, is skipped together with its children.
        if (!root.isShown || !root.getGlobalVisibleRect(Rect())) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(visibleViews(root.getChildAt(i)))
    }

    /** Views showing [what] as text, hint or description, or having it as their id: the top window's first. */
    fun find(what: String): Sequence<View> {
        // The windows are reversed so the top window's views come first.
        val views = windows().asReversed().asSequence().flatMap { visibleViews(it) }
        // Blank text falls back to the hint, and a view with neither falls back to its content
        // description.
        fun label(view: View) = (view as? TextView)?.let { it.text?.toString()?.takeIf(String::isNotBlank) ?: it.hint?.toString() }
            ?: view.contentDescription?.toString()
        // Exact matches (the trimmed label or the id name) come before views whose label only
        // contains the words; no view is listed in both.
        return views.filter { label(it)?.trim() == what || idName(it) == what } +
            views.filter { label(it)?.contains(what) == true && label(it)?.trim() != what }
    }

    fun shows(text: String) = find(text).any()

    // Ids whose top byte is 0 were generated at runtime and have no resource name. A lookup that
    // fails also gives null.
    private fun idName(view: View): String? = view.id.takeIf { it != View.NO_ID && it ushr 24 != 0 }
        ?.let { runCatching { view.resources.getResourceEntryName(it) }.getOrNull() }

    /** A finger on the middle of the view's visible part, or on [text] where it is a link inside the view's text. */
    private fun touch(view: View, text: String? = null) {
        val root = view.rootView
        val location = IntArray(2).also { view.getLocationInWindow(it) }
        // the visible part in the window's coordinates
        val visible = Rect().also { view.getGlobalVisibleRect(it) }
        // A link point is offset from the view's top-left; otherwise the finger goes on the centre
        // of the visible part.
        val (x, y) = text?.let { linkPoint(view, it) }?.let { (linkX, linkY) -> location[0] + linkX to location[1] + linkY }
            ?: (visible.exactCenterX() to visible.exactCenterY())
        val time = SystemClock.uptimeMillis()
        // Down and up are 50 ms apart at the same point, which makes a tap, not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Where in [view]'s text the words [text] show, when they are a link (a clickable span) there. */
    private fun linkPoint(view: View, text: String): Pair<Float, Float>? {
        val textView = view as? TextView ?: return null
        val spanned = textView.text as? Spanned ?: return null
        // Only the first place the words appear is tried.
        val start = spanned.indexOf(text).takeIf { it >= 0 } ?: return null
        if (spanned.getSpans(start, start + text.length, ClickableSpan::class.java).isEmpty()) return null
        val layout = textView.layout ?: return null
        // This is the middle character of the words: "Terms" starting at offset 10 gives offset
        // 12.
        val middle = start + text.length / 2
        val line = layout.getLineForOffset(middle)
        // Padding and scroll turn layout coordinates into coordinates within the view.
        return (layout.getPrimaryHorizontal(middle) + textView.totalPaddingLeft - textView.scrollX) to
            ((layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + textView.totalPaddingTop - textView.scrollY)
    }

    /** The back stack, the texts on the screen (dialogs too), what the app started, the browser's pages and errors logged. */
    fun describe(withLog: Boolean = true): String = buildString {
        append("activities: ").appendLine(activities.joinToString(" > ") { it.get().javaClass.simpleName })
        // With no HostActivity, the router throws and the back stack line is left out.
        runCatching { router }.getOrNull()?.let { append("back stack: ").appendLine(stack(it)) }
        others.lastOrNull()?.let { appendLine("screen: another app: ${show(it.intent)}") }
        // While another app is on top, the app's own windows are not described.
        if (others.isEmpty()) windows().forEachIndexed { index, root ->
            appendLine(if (index == 0) "screen:" else "window ${root.javaClass.simpleName}:")
            visibleViews(root).forEach { view ->
                val text = when (view) {
                    is EditText -> "[${view.text}]" + (view.hint?.let { " ($it)" } ?: "")
                    is ProgressBar -> LOADING.takeIf { view.isIndeterminate }
                    // a spinner that turns until the app has its answer (it stops, or plays its last turn, then)
                    is LottieAnimationView -> LOADING.takeIf { view.isAnimating && view.repeatCount == LottieDrawable.INFINITE }
                    is CompoundButton -> listOf(view.text.toString().trim(), if (view.isChecked) "(on)" else "(off)")
                        .filter(String::isNotEmpty).joinToString(" ")
                    is TextView -> view.text?.toString()?.trim()?.takeIf(String::isNotEmpty)
                    else -> view.contentDescription?.takeIf { view.isClickable }?.let { "<$it>" }
                }
                // Multi-line text is joined with " / " so each view stays on one line.
                if (text != null) append("  ").append(idName(view)?.let { "$it: " } ?: "").appendLine(text.replace("\n", " / "))
            }
        }
        widgets.forEach { id ->
            val widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
            appendLine("widget $id:")
            widget?.let { visibleTexts(it) }?.forEach { append("  ").appendLine(it) }
        }
        if (playStore.isConfirmationDialogVisible) appendLine("play store: the update dialog (update:accept, update:decline)")
        if (playStore.isInstallSplashScreenVisible) appendLine("play store: installing the update")
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
            val text = it.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) ?: it.extras.getCharSequence(Notification.EXTRA_TEXT)
            appendLine("notification: ${it.extras.getString("android.title")} / $text (channel ${it.channelId})")
        }
        standIns.backend.registrations.forEach { (id, registration) -> appendLine("device registered: $id ${registration["pushtoken"]}") }
        // The log parts are printed once and then cleared, so each description shows only what
        // happened since the last one. settle leaves them out so they never count as a change.
        if (withLog) {
            browsed.forEach { appendLine(it) }
            browsed.clear()
            started.forEach { appendLine("started: ${show(it)}") }
            started.clear()
            errors.forEach { appendLine("error: $it") }
            errors.clear()
        }
    }

    /** The error and where in the app it arose. */
    private fun cause(error: Throwable): String = generateSequence(error) { it.cause }.joinToString(" / ") { t ->
        "${t.javaClass.name}: ${t.message?.take(160)}" +
            (t.stackTrace.firstOrNull { it.className.startsWith("au.com.mitenor") }?.let { " at $it" } ?: "")
    }

    // Only visibility is checked here, because a widget's view is not in any window and has no
    // visible rect.
    private fun visibleTexts(root: View): List<String> = buildList {
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && !view.text.isNullOrBlank()) add((idName(view)?.let { "$it: " } ?: "") + view.text)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
    }

    // Child routers that have a root controller nest in brackets, as in "A > B[C > D]".
    private fun stack(router: Router): String = router.backstack.joinToString(" > ") { transaction ->
        val controller: Controller = transaction.controller
        controller.javaClass.simpleName + controller.childRouters.filter { it.hasRootController() }
            .joinToString("") { "[${stack(it)}]" }
    }

    // A custom tab shows as "(custom tab)" instead of its extras' keys.
    private fun show(intent: Intent) = listOfNotNull(
        intent.action, intent.data?.toString(), intent.type, intent.component?.className,
        if (intent.hasExtra("android.support.customtabs.extra.SESSION")) "(custom tab)"
        else intent.extras?.keySet()?.sorted()?.joinToString(",", "extras ")
    ).joinToString(" ")

    /** The screen as the person sees it: the activity's window, a dimmed layer, then each dialog above it. */
    fun screenshot(file: File) {
        // While another app is on top, the picture is a plain grey screen.
        val roots = if (others.isEmpty()) windows() else emptyList()
        val base = activity.window.decorView
        // At least 1×1, because a bitmap cannot have a zero size.
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(if (others.isEmpty()) Color.WHITE else Color.LTGRAY)
        roots.forEachIndexed { index, root ->
            canvas.save()
            if (index > 0) {
                // ARGB black at alpha 0x66, about 40%.
                canvas.drawColor(0x66000000)
                // Dialogs default to the centre, and bottom-gravity windows sit on the bottom
                // edge.
                val gravity = (root.layoutParams as? WindowManager.LayoutParams)?.gravity ?: Gravity.CENTER
                val x = (bitmap.width - root.width) / 2f
                val y = if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) (bitmap.height - root.height).toFloat()
                else (bitmap.height - root.height) / 2f
                canvas.translate(x.coerceAtLeast(0f), y.coerceAtLeast(0f))
            }
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    // Every failure carries the current screen's description.
    private fun fail(message: String): Nothing = throw AssertionError("$message\n${describe(withLog = false)}")

    companion object {
        private const val LOADING = "(loading)"
        private const val ANDROID = "http://schemas.android.com/apk/res/android"
        /** The screen of the start and the job tests: a phone's. */
        const val SCREEN = "w360dp-h740dp-hdpi"
    }

    override fun close() {
        activities.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        standIns.stop()
        // The app's process ends: FileProvider's paths, kept statically, go with it (the next test has another data folder).
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
        // So do Lottie's compositions and its loading tasks: a task whose result was to reach this test's main looper
        // would otherwise stand for that animation in the next test, and never load it.
        LottieCompositionFactory.clearCache(app)
    }
}
