/*
 * Sends messaging-SDK milestones to New Relic as custom events that all share one event type. In
 * each public method the Name entry of the attribute map identifies the milestone. The milestones
 * covered are initialisation failure, push registration attempt and success, and engagement
 * registration attempt, failure and success. No public method returns the Boolean from
 * recordCustomEvent.
 */
package au.com.mitenor.aglenergydev.data.messaging.evdedex

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.newrelic.agent.android.NewRelic

object EvdeDexEventLogger {

    private const val EVENT_TYPE = "MobilePushNotifications"
    private const val EVENT_NAME = "Name"
    private const val ATTR_NAME_ID = "NameId"
    private const val ATTR_BRAND_ID = "BrandId"
    private const val ATTR_ISSUER = "Issuer"
    private const val ATTR_APP_ID = "AppId"
    private const val ATTR_PAGE_ID = "PageId"

    /**
     * Every public method funnels through here, so all events share EVENT_TYPE and differ only by
     * their attribute maps.
     */
    private fun recordEvent(attributes: Map<String, Any>): Boolean {
        return NewRelic.recordCustomEvent(EVENT_TYPE, attributes)
    }

    fun recordInitialisationFailure(
        nameId: String,
        brandId: String
    ) {
        recordEvent(
            mapOf(
                "Name" to "LPInitializationFailed",
                "NameId" to nameId,
                "BrandId" to brandId
            )
        )
    }

    fun recordPushRegistrationAttempt(
        nameId: String,
        brandId: String,
        appId: String,
    ) {
        recordEvent(
            mapOf(
                "Name" to "LPPushRegistrationAttempt",
                "NameId" to nameId,
                "BrandId" to brandId,
                "AppId" to appId
            )
        )
    }

    fun recordPushRegistrationSuccess(
        nameId: String,
        brandId: String,
        appId: String,
    ) {
        recordEvent(
            mapOf(
                "Name" to "LPPushRegistrationSuccessful",
                "NameId" to nameId,
                "BrandId" to brandId,
                "AppId" to appId
            )
        )
    }

    /**
     * A mutable map is used so PageId is added only when pageId is non-null, which keeps null
     * values out of the attributes. consumerId is logged under the NameId key.
     */
    fun recordEngagementRegistrationAttempt(
        pageId: String?,
        consumerId: String,
        issuer: String,
    ) {
        recordEvent(
            mutableMapOf(
                "Name" to "LPEngagementRegistrationAttempt",
                "NameId" to consumerId,
                "Issuer" to issuer
            ).apply {
                pageId?.let { this["PageId"] = it }
            }
        )
    }

    /**
     * A null exception is logged with fixed fallback text, so the Exception attribute is always
     * present.
     */
    fun recordEngagementRegistrationFailure(
        errorType: MonitoringErrorType,
        exception: Exception?
    ) {
        recordEvent(
            mapOf(
                "Name" to "LPEngagementRegistrationFailed",
                "ErrorType" to errorType.toString(),
                "Exception" to (exception?.toString() ?: "Failed to get engagement")
            )
        )
    }

    fun recordEngagementRegistrationSuccess() {
        recordEvent(
            mapOf(
                "Name" to "LPEngagementRegistrationSuccessful"
            )
        )
    }
}
