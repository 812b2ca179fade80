/*
 * Wire shape of the preferences payload: a map from preference key to enabled flag, parsed by
 * Moshi.
 */
package au.com.mitenor.aglenergydev.data.notificationpreference.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationPreferenceResponse(
    val preferences: Map<String, Boolean>
)
