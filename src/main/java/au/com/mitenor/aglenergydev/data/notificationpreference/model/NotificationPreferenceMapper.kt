/*
 * Turns the server's string-keyed preference map into a NotificationPreference by reading one key
 * for each PreferenceType.
 */
package au.com.mitenor.aglenergydev.data.notificationpreference.model

object NotificationPreferenceMapper {

    fun map(preferenceResponse: NotificationPreferenceResponse): NotificationPreference {
        val preferences = preferenceResponse.preferences
        // Map.getValue throws NoSuchElementException when a key is absent, so a response missing
        // any of the four keys fails here, while extra keys are ignored.
        return NotificationPreference(
            preferences.getValue(PreferenceType.PRE_DUE.value),
            preferences.getValue(PreferenceType.SSMR.value),
            preferences.getValue(PreferenceType.MESSAGING.value),
            preferences.getValue(PreferenceType.SOLAR_HEALTH_CHECK.value)
        )
    }
}
