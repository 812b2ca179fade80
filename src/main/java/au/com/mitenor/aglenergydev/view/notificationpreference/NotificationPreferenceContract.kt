/*
 * Pairs a Presenter, told of each preference toggle change, settings requests and retries, with a
 * View that the presenter drives to show preferences, loading, errors and per-type update results
 * or failures.
 */
package au.com.mitenor.aglenergydev.view.notificationpreference

import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

public object NotificationPreferenceContract {

    public interface Presenter : LifecyclePresenter<View> {

        /**
         * Each toggle callback carries the new enabled state for one preference;
         * onOpenSettingsSelected and onRetry carry none.
         */
        public fun onPredueSettingUpdated(enabled: Boolean)
        public fun onSsmrSettingUpdated(enabled: Boolean)
        public fun onMessagingSettingUpdated(enabled: Boolean)
        public fun onSolarHealthCheckUpdated(enabled: Boolean)
        public fun onOpenSettingsSelected()
        public fun onRetry()
    }

    public interface View {

        public fun showNotificationPreferences(preference: NotificationPreference)

        public fun navigateToSystemNotificationSettings()

        /**
         * Updates one preference by PreferenceType, whereas showNotificationPreferences takes the
         * whole NotificationPreference.
         */
        public fun updateNotificationPreference(
            preferenceType: PreferenceType,
            enabled: Boolean
        )

        public fun showNotificationPreferencesDisabled()

        public fun showUpdatePreferenceFailed(
            preferenceType: PreferenceType,
            enableOp: Boolean
        )

        public fun showTelcoNotificationPreferences()

        public fun showLoading()

        public fun showError(cause: Throwable)
    }
}
