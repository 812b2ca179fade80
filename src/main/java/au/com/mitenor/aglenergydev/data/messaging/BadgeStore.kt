/*
 * Contract for badge state: stored flags, the notification tag, a push-event flow and a reset.
 */
package au.com.mitenor.aglenergydev.data.messaging

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.Unit

interface BadgeStore {
    fun clearBadge()
    var messagingNotificationTag: String
    var isUserInMessagingScreen: Boolean
    var shouldShowBadge: Boolean
    var newPushNotification: MutableSharedFlow<Unit>
}
