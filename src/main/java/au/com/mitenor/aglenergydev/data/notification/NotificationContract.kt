/*
 * Declares the app's notification operations as one interface: channel setup, an enabled check,
 * posting by tag and id, and cancelling.
 */
package au.com.mitenor.aglenergydev.data.notification

import android.app.Notification

object NotificationContract {

    interface Manager {
        fun initialise()
        fun areNotificationsEnabled(): Boolean
        fun notify(tag: String, id: Int, notification: Notification)
        fun clearNotification(id: Int, tag: String)
        fun clearNotifications()
    }
}
