/*
 * Declares the notification preference operations offered to callers as RxJava streams: a
 * telco-customer check, reading preferences, and setting one preference type on or off.
 */
package au.com.mitenor.aglenergydev.domain.notificationpreference

import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import io.reactivex.Completable
import io.reactivex.Single

object NotificationPreferenceContract {

    interface Facade {
        fun isTelcoCustomer(): Single<Boolean>
        fun updatePreference(
            preferenceType: PreferenceType,
            isEnabled: Boolean
        ): Completable

        fun retrievePreference(): Single<NotificationPreference>
    }
}
