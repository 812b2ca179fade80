/*
 * Implements NotificationContract.Manager by passing each call on to NotificationManagerCompat. On
 * Android O and later, initialise creates the single high-importance default channel. It should
 * run before notifications are posted there, because areNotificationsEnabled also checks that
 * channel. Posting and clearing identify a notification by its tag and id pair.
 */
package au.com.mitenor.aglenergydev.data.notification

import android.app.Notification
import android.app.NotificationChannel
import android.os.Build
import androidx.core.app.NotificationManagerCompat

class NotificationManager constructor(
        private val notificationManagerCompat: NotificationManagerCompat
) : NotificationContract.Manager {

    override fun initialise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    DEFAULT_CHANNEL_ID,
                    DEFAULT_CHANNEL_NAME,
                    android.app.NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = CHANNEL_DESCRIPTION
                setShowBadge(true)
            }
            notificationManagerCompat.createNotificationChannel(channel)
        }
    }

    override fun areNotificationsEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the app-level permission is not enough, because the default channel
            // must also not be set to IMPORTANCE_NONE. If the channel does not exist yet,
            // getNotificationChannel yields null, and null != IMPORTANCE_NONE is true, so the
            // result falls back to the app-level flag alone.
            notificationManagerCompat.areNotificationsEnabled() &&
                    notificationManagerCompat.getNotificationChannel(DEFAULT_CHANNEL_ID)?.importance != android.app.NotificationManager.IMPORTANCE_NONE
        } else {
            notificationManagerCompat.areNotificationsEnabled()
        }
    }

    override fun notify(tag: String, id: Int, notification: Notification) {
        notificationManagerCompat.notify(tag, id, notification)
    }

    override fun clearNotification(id: Int, tag: String) {
        // The order here is the reverse of the interface's parameters, because the compat cancel
        // takes the tag first and then the id.
        notificationManagerCompat.cancel(tag, id)
    }

    override fun clearNotifications() {
        notificationManagerCompat.cancelAll()
    }

    companion object {
        const val DEFAULT_CHANNEL_ID = "default_channel_id"
        private const val DEFAULT_CHANNEL_NAME = "Allow notifications"
        private const val CHANNEL_DESCRIPTION = "Voltaro push notification"

        const val DEFAULT_MESSAGING_NOTIFICATION_TAG = "AGL_default_messaging_notification_tag"
        const val DEFAULT_MESSAGING_NOTIFICATION_ID = 0
    }
}
