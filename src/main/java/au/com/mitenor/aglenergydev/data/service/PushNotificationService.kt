/*
 * Turns Firebase data messages into system notifications and re-registers the device token when
 * Firebase issues a new one. onCreate takes the token repository, notification manager and badge
 * store from the singleton injector, so they are set before any message or token callback uses
 * them. onMessageReceived reads title, body, priority, tag, color, channel and deeplink from the
 * data payload, skips the message when title or body is missing or the user is on the messaging
 * screen, and posts the notification under a tag and number. onNewToken runs on an IO scope whose
 * jobs are cleaned up in onDestroy.
 */
package au.com.mitenor.aglenergydev.data.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.messaging.BadgeStore
import au.com.mitenor.aglenergydev.data.notification.NotificationContract
import au.com.mitenor.aglenergydev.data.token.devicetoken.DeviceTokenContract
import au.com.mitenor.aglenergydev.util.JobsContainer
import au.com.mitenor.aglenergydev.util.LogError
import au.com.mitenor.aglenergydev.util.addTo
import au.com.mitenor.aglenergydev.view.host.HostActivity
import au.com.mitenor.aglenergydev.view.util.singletonInjector
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import timber.log.Timber

class PushNotificationService : FirebaseMessagingService(), LogError {

    companion object {
        const val CHANNEL_ID = "channel_id"
        private const val MESSAGING_CHANNEL_ID = "messaging"
        /**
         * Held in the companion, so the counter survives across service instances within one
         * process.
         */
        private val notificationId = AtomicInteger(0)
    }

    lateinit var deviceTokenRepository: DeviceTokenContract.Repository
    lateinit var notificationManager: NotificationContract.Manager
    private lateinit var badgeStore: BadgeStore

    /**
     * Token work launched here is added to jobsContainer so onDestroy can clean it up.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val jobsContainer = JobsContainer()

    override fun onCreate() {
        deviceTokenRepository = singletonInjector.provideTokenRepository()
        notificationManager = singletonInjector.provideNotificationManager()
        badgeStore = singletonInjector.provideBadgeStore()

        super.onCreate()
    }

    override fun onDestroy() {
        // Cleans up token jobs still in flight before the service goes away.
        jobsContainer.clean()

        super.onDestroy()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // The channel check ignores case and is false when the channel key is absent, so only a
        // messaging push that arrives while the messaging screen is open is suppressed.
        if (badgeStore.isUserInMessagingScreen && message.data[CHANNEL_ID].equals(MESSAGING_CHANNEL_ID, true)) return

        val title = message.data["title"]

        if (title == null) {
            logError(PushNotificationException("No title in the data payload"))
            return
        }

        val body = message.data["body"]

        if (body == null) {
            logError(PushNotificationException("No body in the data payload"))
            return
        }

        // A value such as "abc" is logged and falls back to PRIORITY_HIGH; any parsable integer is
        // passed through unchanged.
        var notificationPriority: Int? = message.data["priority"]?.let { priority ->
            try {
                priority.toInt()
            } catch (e: NumberFormatException) {
                logError(e, "Can't parse notification priority")
                null
            }
        }
        if (notificationPriority == null) notificationPriority = NotificationCompat.PRIORITY_HIGH
        val notificationTag: String = message.data["tag"] ?: "AGL_default_messaging_notification_tag"

        // For example "#FF0000" is parsed, while a malformed value is logged and the ocean_blue
        // resource color is used instead.
        val notificationColor: Int = message.data["color"]?.let { color ->
            try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                logError(e, "Can't parse color in notification")
                null
            }
        } ?: ContextCompat.getColor(this, R.color.ocean_blue)

        notificationManager.initialise()

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, "default_channel_id")

        builder.setContentTitle(title)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
        builder.setSmallIcon(R.drawable.icon_agl_notifications)
        builder.setColor(notificationColor)
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.setPriority(notificationPriority.toInt())
        builder.setAutoCancel(true)

        Timber.d(message.data["deeplink-url"])
        message.data["deeplink-url"]?.let {
            val intent = Intent(this, HostActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(it)
            intent.putExtra(CHANNEL_ID, message.data[CHANNEL_ID])

            // Request code 0 with FLAG_UPDATE_CURRENT means notifications opening the same
            // deeplink URI share one PendingIntent, so its channel extra is refreshed to the
            // latest message.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }

        // Messaging notifications share id 0 so a newer one replaces the previous one
        val notificationNumber = message.data[CHANNEL_ID]?.let { id ->
            if (id == MESSAGING_CHANNEL_ID) {
                // Records the tag so the messaging notification can be found later, and signals
                // listeners that a new messaging push arrived.
                badgeStore.run {
                    messagingNotificationTag = notificationTag
                    shouldShowBadge = true
                    newPushNotification.tryEmit(Unit)
                }
                0
            } else {
                // Non-messaging ids start at 1 and grow across service instances, so they never
                // collide with the messaging id 0 until the counter wraps.
                notificationId.incrementAndGet()
            }
        } ?: notificationId.incrementAndGet()

        val notification: Notification = builder.build()

        // A notification replaces an earlier one only when both the tag and the number match.
        notificationManager.notify(notificationTag, notificationNumber, notification)
    }

    override fun onNewToken(token: String) {
        coroutineScope.launch {
            // The old token is deleted first; the new one is stored only if notifications are
            // enabled, otherwise flowOf(Unit) lets the chain finish. Any error is logged, not
            // rethrown.
            deviceTokenRepository.delete().flatMapConcat {
                if (notificationManager.areNotificationsEnabled()) {
                    deviceTokenRepository.set(token)
                } else {
                    flowOf(Unit)
                }
            }
            .catch { logError(it) }
            .collect()
        }.addTo(jobsContainer)
    }

}
