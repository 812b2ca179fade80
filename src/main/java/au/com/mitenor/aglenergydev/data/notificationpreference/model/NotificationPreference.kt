/*
 * Holds four on/off notification settings, built by NotificationPreferenceMapper from a server
 * response.
 */
package au.com.mitenor.aglenergydev.data.notificationpreference.model

data class NotificationPreference(
    val isPredueEnabled: Boolean,
    val isSsmrEnabled: Boolean,
    val isMessagingEnabled: Boolean,
    val isSolarHealthEnabled: Boolean
)
