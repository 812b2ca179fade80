/*
 * Implements analytics and lifecycle metrics on top of the Adobe mobile SDK. Building an instance
 * registers the SDK extensions and starts the core, and logs the error instead of throwing if
 * registration fails. The customer ID and the default event data are held in mutable fields:
 * setting or resetting the customer syncs the identifier as authenticated or logged out, and tags
 * that are not persisted are merged into the defaults sent with every tracked state or action. The
 * marketing ID is read through a cold flow that waits for the SDK callback.
 */
package au.com.mitenor.aglenergydev.analytics

import android.annotation.SuppressLint
import android.app.Activity
import au.com.mitenor.aglenergydev.util.LogError
import au.com.mitenor.aglenergydev.util.plusNullable
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.adobe.marketing.mobile.VisitorID
import com.adobe.marketing.mobile.InvalidInitException
import kotlin.coroutines.resume
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import timber.log.Timber

class AdobeAnalytics : Analytics, LifecycleMetrics, LogError {

    init {
        // init Adobe AEM SDK
        try {
            com.adobe.marketing.mobile.Analytics.registerExtension()
            UserProfile.registerExtension()
            Identity.registerExtension()
            Lifecycle.registerExtension()
            Signal.registerExtension()
            MobileCore.start {
                MobileCore.configureWithAppID("YOUR_ADOBE_LAUNCH_APP_ID")
            }
        } catch (exception: InvalidInitException) {
            logError(exception, "Failed to initialise AEM")
        }
    }

    private var customerId: String? = null
    private var defaultData: Map<String, String>? = null

    override val marketingId: Flow<String?>
        get() = flow {
            // If the callback has not arrived within 5000 ms, the flow emits null instead of
            // waiting forever.
            emit(withTimeoutOrNull(TIMEOUT_MARKETING_ID) {
                suspendCancellableCoroutine { cancellableContinuation ->
                    Identity.getExperienceCloudId {
                        cancellableContinuation.resume(it)
                    }
                }
            })
        }

    /**
     * Delegates to LogError's default implementation.
     */
    @SuppressLint("TimberExceptionLogging")
    override fun logError(throwable: Throwable, msg: String) = super<LogError>.logError(throwable, msg)

    /**
     * The logged-out sync happens only if a customer was set; with no ID, the field is just
     * cleared.
     */
    override fun resetCustomerId() {
        customerId?.let {
            Identity.syncIdentifier(BPID_KEY, it, VisitorID.AuthenticationState.LOGGED_OUT)
        }
        customerId = null
    }

    override fun setCustomerId(id: String) {
        Identity.syncIdentifier(BPID_KEY, id, VisitorID.AuthenticationState.AUTHENTICATED)
        customerId = id
    }

    override fun setDefaultData(data: Map<String, String>?) {
        defaultData = data
    }

    override fun tag(name: String, value: String, persist: Boolean) {
        if (persist) {
            UserProfile.updateUserAttribute(name, value)
        } else {
            // Tags that are not persisted collect in defaultData, so they go out with every event
            // tracked afterwards.
            defaultData = defaultData.plusNullable(mapOf(name to value))
        }
    }

    override fun startCollectingLifecycleData(activity: Activity) {
        // Passing null sends no extra context data with the lifecycle start.
        MobileCore.lifecycleStart(null)
    }

    override fun stopCollectingLifecycleData() {
        MobileCore.lifecyclePause()
    }

    override fun track(data: AnalyticsData) {
        // The `when` covers both enum values, so STATE events go to trackState and ACTION events
        // go to trackAction.
        val function: (String, Map<String, String>) -> Unit = when (data.kind) {
            AnalyticsKind.STATE -> MobileCore::trackState
            AnalyticsKind.ACTION -> MobileCore::trackAction
        }
        Timber.d("Tracked event: $data for customer: $customerId")
        // Event data is merged over the defaults, and the elvis operator makes sure a non-null map
        // is always passed.
        function(data.name, defaultData.plusNullable(data.data) ?: emptyMap())
    }

    companion object {
        /**
         * Time limit in milliseconds for the marketing ID lookup.
         */
        private const val TIMEOUT_MARKETING_ID = 5000L
        /**
         * Key under which the customer ID is synced with the identity service.
         */
        private const val BPID_KEY = "agl_bpid"
    }
}
