/*
 * Declares the repository for notification preferences: a one-shot Single that fetches all
 * preferences, and a Completable that turns one PreferenceType on or off.
 */
package au.com.mitenor.aglenergydev.data.notificationpreference

import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import io.reactivex.Completable
import io.reactivex.Single

object NotificationPreferenceContract {

    interface Repository {
        fun get(): Single<NotificationPreference>
        fun put(preferenceType: PreferenceType, isEnabled: Boolean): Completable
    }
}
