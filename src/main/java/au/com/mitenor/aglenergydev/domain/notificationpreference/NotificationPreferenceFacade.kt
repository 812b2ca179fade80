/*
 * Serves notification preferences by combining a preference repository, product holdings, the
 * device notification setting and a feature flag. The telco check only reads product holdings when
 * the feature flag is on. Reading preferences first checks that notifications are enabled, and
 * otherwise fails with NotificationDisabled. Updates go straight to the repository.
 */
package au.com.mitenor.aglenergydev.domain.notificationpreference

import au.com.mitenor.aglenergydev.data.entity.data.isAccountTelecommunicationInfoEnabled
import au.com.mitenor.aglenergydev.data.notification.NotificationContract
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import au.com.mitenor.aglenergydev.data.productholdings.ProductHoldingsContract
import au.com.mitenor.aglenergydev.data.productholdings.model.hasMinimumOneActiveOrInflightProductType
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.domain.notificationpreference.model.NotificationDisabled
import au.com.mitenor.aglenergydev.util.ErrorLogger
import io.reactivex.Completable
import io.reactivex.Single

class NotificationPreferenceFacade(
    private val repository: au.com.mitenor.aglenergydev.data.notificationpreference.NotificationPreferenceContract.Repository,
    private val productHoldingsRepository: ProductHoldingsContract.Repository,
    private val notificationManager: NotificationContract.Manager,
    private val featureRepository: FeatureRepository,
    private val errorLogger: ErrorLogger
) : NotificationPreferenceContract.Facade {

    override fun isTelcoCustomer(): Single<Boolean> {
        // When the telecommunication info feature is off, the answer is false and product holdings
        // are never fetched.
        return if (featureRepository.enabled.isAccountTelecommunicationInfoEnabled()) {
            // A failed holdings fetch is logged and then treated as an empty list, so the Single
            // emits a boolean instead of an error.
            productHoldingsRepository.get()
                .doOnError { errorLogger.track(it) }
                .onErrorReturnItem(emptyList())
                .map { it.hasMinimumOneActiveOrInflightProductType() }
        } else {
            Single.just(false)
        }
    }

    override fun retrievePreference(): Single<NotificationPreference> {
        // The check happens when this method is called, not when the Single is subscribed. If
        // notifications are off, the repository is not queried and subscribers get a
        // NotificationDisabled error.
        if (notificationManager.areNotificationsEnabled()) {
            return repository.get()
        }

        return Single.error(NotificationDisabled())
    }

    override fun updatePreference(
        preferenceType: PreferenceType,
        isEnabled: Boolean
    ): Completable {
        // No notification-enabled check is made here, unlike on reads.
        return repository.put(preferenceType, isEnabled)
    }
}
