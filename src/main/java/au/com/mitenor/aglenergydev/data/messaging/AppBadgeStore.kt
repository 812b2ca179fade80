/*
 * Backs messaging badge state with SharedPreferences and a notification manager. Each property
 * reads its own key with a default, and each setter saves through apply. clearBadge removes the
 * messaging notification, then wipes the whole preference store. newPushNotification is an
 * in-memory flow held by this instance and is not persisted.
 */
package au.com.mitenor.aglenergydev.data.messaging

import android.content.SharedPreferences
import au.com.mitenor.aglenergydev.data.notification.NotificationContract
import au.com.mitenor.aglenergydev.view.util.PublishFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.Unit

class AppBadgeStore(
    private val sharedPrefs: SharedPreferences,
    private val notificationManager: NotificationContract.Manager
) : BadgeStore {

    companion object {
        private const val MESSAGING_NOTIFICATION_TAG_KEY = "messagingNotificationTagKey"
        private const val IS_USER_IN_MESSAGING_SCREEN_KEY = "isUserInMessagingScreen"
        private const val SHOULD_SHOW_BADGE_KEY = "shouldShowBadgeKey"
    }

    /**
     * The !! relies on the non-null default passed in, which getString returns when the key is
     * absent.
     */
    override var messagingNotificationTag: String
        get() = sharedPrefs.getString(MESSAGING_NOTIFICATION_TAG_KEY, "Acme_default_messaging_notification_tag")!!
        set(value) {
            sharedPrefs.edit().putString(MESSAGING_NOTIFICATION_TAG_KEY, value).apply()
        }

    override var isUserInMessagingScreen: Boolean
        get() = sharedPrefs.getBoolean(IS_USER_IN_MESSAGING_SCREEN_KEY, false)
        set(value) {
            sharedPrefs.edit().putBoolean(IS_USER_IN_MESSAGING_SCREEN_KEY, value).apply()
        }

    override var shouldShowBadge: Boolean
        get() = sharedPrefs.getBoolean(SHOULD_SHOW_BADGE_KEY, false)
        set(value) {
            sharedPrefs.edit().putBoolean(SHOULD_SHOW_BADGE_KEY, value).apply()
        }

    override var newPushNotification: MutableSharedFlow<Unit> = PublishFlow()

    override fun clearBadge() {
        // Reads the tag before the clear below; after the clear, the tag reverts to its default
        // and the stored tag is lost.
        notificationManager.clearNotification(0, messagingNotificationTag)
        // Removes every key in these preferences, so both flags read false afterwards.
        sharedPrefs.edit().clear().apply()
    }
}
