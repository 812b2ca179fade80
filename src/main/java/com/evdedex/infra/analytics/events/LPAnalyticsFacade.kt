/*
 * Turns each tracked operation's outcome into one analytics event and hands it to the injected
 * AnalyticsService. Each track method picks a fixed EventName.EvdeDex constant, pairs its
 * arguments with string keys from the companion object as EventProperty values, and passes the
 * result to logUserEvent. Every method except trackDisplayConversation and trackInit first passes
 * the brand id to setBrandId and only then logs; the push-handling method also passes the app
 * context. Methods with an error parameter send it as given, null included, except the
 * push-handling, push-tap and logout methods, which build a list and leave out empty optional
 * values.
 */
package com.evdedex.infra.analytics.events

import android.content.Context

import com.evdedex.infra.PushType
import com.evdedex.infra.PushUnregisterType
import com.evdedex.infra.analytics.AnalyticsEvent
import com.evdedex.infra.analytics.AnalyticsService
import com.evdedex.infra.analytics.EventName
import com.evdedex.infra.analytics.EventProperty
import com.evdedex.infra.analytics.LPAPIVersion
import com.evdedex.infra.auth.LPAuthenticationType
import com.evdedex.infra.log.LogLevel

/**
 * Keeps no state beyond the service it forwards to. Subclasses can override only the methods
 * marked open. The seven without the modifier are final: trackDisplayConversation,
 * trackGetUnreadMessageCount, trackHandlePushMessage, trackInit, trackLogout, trackReconnect and
 * trackRegisterLPPusher.
 */
open class LPAnalyticsFacade(private val analyticsService: AnalyticsService) {

    /**
     * Shape shared by the single-outcome methods below: set the brand, then log one event whose
     * only property is the error string. That string may be null and is passed through unchanged.
     */
    open fun trackCheckActiveConversation(brandId: String?, error: String?) {
        // The brand id goes to the service before logUserEvent, so the event is logged only after
        // this call's brand has been handed over.
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.CHECK_ACTIVE_CONVERSATION,
                EventProperty(Error, error)
            )
        )
    }

    open fun trackCheckAgentID(brandId: String?, error: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.CHECK_AGENT_ID,
                EventProperty(Error, error)
            )
        )
    }

    open fun trackCheckConversationIsMarkedAsUrgent(brandId: String?, error: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.CHECK_CONVERSATION_MARKED_URGENT,
                EventProperty(Error, error)
            )
        )
    }

    open fun trackClearHistory(brandId: String?, error: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.CLEAR_HISTORY,
                EventProperty(Error, error)
            )
        )
    }

    /**
     * Takes no brand id and makes no setBrandId call, unlike the brand-aware methods.
     */
    fun trackDisplayConversation(
        version: LPAPIVersion,
        authType: LPAuthenticationType?,
        hasCampaignInfo: Boolean,
        isUsingFragment: Boolean,
        error: String?
    ) {
        // isUsingFragment only picks the event name: true gives SHOW_CONVERSATION_HOST_CONTROL,
        // false gives SHOW_CONVERSATION_LP_CONTROL. The properties are identical in both cases.
        val eventName = if (isUsingFragment) EventName.EvdeDex.SHOW_CONVERSATION_HOST_CONTROL
        else EventName.EvdeDex.SHOW_CONVERSATION_LP_CONTROL

        // version is sent as its value, while authType is sent as the LPAuthenticationType object
        // itself or null, so how it is rendered is left to the service.
        analyticsService.logUserEvent(
            AnalyticsEvent(
                eventName,
                EventProperty(API_VERSION, version.value),
                EventProperty(AUTH_TYPE, authType),
                EventProperty(HAS_CAMPAIGN_INFO, hasCampaignInfo),
                EventProperty(Error, error)
            )
        )
    }

    /**
     * logLevel?.apiName sends null when no level is given. The three log snapshot methods differ
     * only in their event name.
     */
    open fun trackGetLogSnapshot(brandId: String?, logLevel: LogLevel?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.GET_LOG_SNAPSHOT,
                EventProperty(LOG_LEVEL, logLevel?.apiName)
            )
        )
    }

    open fun trackGetLogSnapshotBlock(brandId: String?, logLevel: LogLevel?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.GET_LOG_SNAPSHOT_BLOCK,
                EventProperty(LOG_LEVEL, logLevel?.apiName)
            )
        )
    }

    open fun trackGetLogSnapshotString(brandId: String?, logLevel: LogLevel?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.GET_LOG_SNAPSHOT_STRING,
                EventProperty(LOG_LEVEL, logLevel?.apiName)
            )
        )
    }

    /**
     * sdkVersion is sent under the lp_sdk_version key exactly as given, null included.
     */
    open fun trackGetSDKVersion(brandId: String?, sdkVersion: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.GET_SDK_VERSION,
                EventProperty(LP_SDK_VERSION, sdkVersion)
            )
        )
    }

    /**
     * Reports whether a callback and an app id were supplied as two boolean flags, never the
     * callback or id themselves.
     */
    fun trackGetUnreadMessageCount(
        version: LPAPIVersion,
        brandId: String?,
        hasAppId: Boolean,
        authType: LPAuthenticationType?,
        callBackAvailable: Boolean,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.GET_UNREAD_MESSAGES_COUNT,
                EventProperty(API_VERSION, version.value),
                EventProperty(AUTH_TYPE, authType),
                EventProperty(HAS_CALLBACK, callBackAvailable),
                EventProperty(HAS_APP_ID, hasAppId),
                EventProperty(Error, error)
            )
        )
    }

    fun trackHandlePushMessage(
        version: LPAPIVersion,
        appContext: Context?,
        brandId: String?,
        showNotification: Boolean,
        isOutboundCampaignPush: Boolean,
        backendService: String?,
        error: String?,
        isProactiveRichContent: Boolean
    ) {
        // This is the only method here that also passes an app context to the service, and it does
        // so after the brand id.
        analyticsService.setBrandId(brandId)
        analyticsService.setAppContext(appContext)
        // Builds a list rather than a vararg literal so optional entries can be left out. The
        // first four entries are always present. For example, a non-empty backendService with a
        // null error gives five properties, and both null or empty gives four.
        val props = mutableListOf<EventProperty>().apply {
            add(EventProperty(IS_OUTBOUND_CAMPAIGN_PUSH, isOutboundCampaignPush))
            add(EventProperty(API_VERSION, version.value))
            add(EventProperty(SHOW_NOTIFICATION, showNotification))
            add(EventProperty(IS_PROACTIVE_RICH_CONTENT, isProactiveRichContent))

            // isNullOrEmpty drops both null and "" values, so no backend_service or error key is
            // sent with an empty value.
            if (!backendService.isNullOrEmpty()) {
                add(EventProperty(BACKEND_SERVICE, backendService))
            }
            if (!error.isNullOrEmpty()) {
                add(EventProperty(Error, error))
            }
        }
        // The spread operator feeds the list into AnalyticsEvent's vararg parameter, keeping the
        // order in which the entries were added.
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.HANDLE_PUSH,
                *props.toTypedArray()
            )
        )
    }

    /**
     * Same shape as trackReconnect, but under HIDE_CONVERSATION, and this one can be overridden.
     */
    open fun trackHideConversation(
        version: LPAPIVersion,
        authType: LPAuthenticationType?,
        brandId: String?,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.HIDE_CONVERSATION,
                EventProperty(API_VERSION, version.value),
                EventProperty(AUTH_TYPE, authType),
                EventProperty(Error, error)
            )
        )
    }

    /**
     * No brand id is set here. startUpTime is sent as the Long given, with no unit conversion in
     * this method.
     */
    fun trackInit(version: LPAPIVersion, startUpTime: Long, error: String?) {
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.INITIALIZE,
                EventProperty(API_VERSION, version.value),
                EventProperty(STARTUP_TIME, startUpTime),
                EventProperty(Error, error)
            )
        )
    }

    open fun trackIsDebuggable(brandId: String?, isDebuggable: Boolean) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.IS_DEBUGGABLE,
                EventProperty(DEBUGGABLE, isDebuggable)
            )
        )
    }

    /**
     * hasDeviceToken goes under has_notification_token, the same key trackRegisterLPPusher uses
     * for isPushTokenProvided.
     */
    open fun trackIsPusherRegistered(
        authType: LPAuthenticationType?,
        hasDeviceToken: Boolean,
        brandId: String?,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.IS_PUSHER_REGISTERED,
                EventProperty(AUTH_TYPE, authType),
                EventProperty(HAS_NOTIFICATION_TOKEN, hasDeviceToken),
                EventProperty(Error, error)
            )
        )
    }

    /**
     * Logs an event that carries no properties at all, only the brand set just before.
     */
    open fun trackLoggingClearHistory(brandId: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.LOGGING_CLEAR_HISTORY
            )
        )
    }

    /**
     * Like the push methods, builds a list so that the unregister type and the error can be left
     * out.
     */
    fun trackLogout(
        version: LPAPIVersion,
        brandId: String?,
        executionTime: Long,
        hasAppId: Boolean,
        forceLogOut: Boolean,
        type: PushUnregisterType?,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        val props = mutableListOf<EventProperty>().apply {
            add(EventProperty(API_VERSION, version.value))
            add(EventProperty(EXECUTION_TIME, executionTime))
            add(EventProperty(HAS_APP_ID, hasAppId))
            add(EventProperty(FORCE_LOGOUT, forceLogOut))

            // type?.name is null when type is null, so a missing type skips the entry. An enum
            // constant's name is never empty, so in practice only null skips it. For example, type
            // = null with error = null yields exactly four properties.
            if (!type?.name.isNullOrEmpty()) {
                add(EventProperty(PUSH_UNREGISTER_TYPE, type?.name))
            }
            if (!error.isNullOrEmpty()) {
                add(EventProperty(Error, error))
            }
        }
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.LOGOUT,
                *props.toTypedArray()
            )
        )
    }

    /**
     * isUrgent only chooses between MARK_CONVERSATION_URGENT and MARK_CONVERSATION_NORMAL. Both
     * branches carry just the error.
     */
    open fun trackMarkConversation(isUrgent: Boolean, brandId: String?, error: String?) {
        analyticsService.setBrandId(brandId)
        if (isUrgent) {
            analyticsService.logUserEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.MARK_CONVERSATION_URGENT,
                    EventProperty(Error, error)
                )
            )
        } else {
            analyticsService.logUserEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.MARK_CONVERSATION_NORMAL,
                    EventProperty(Error, error)
                )
            )
        }
    }

    fun trackReconnect(
        version: LPAPIVersion,
        brandId: String?,
        authType: LPAuthenticationType?,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.RECONNECT,
                EventProperty(API_VERSION, version.value),
                EventProperty(AUTH_TYPE, authType),
                EventProperty(Error, error)
            )
        )
    }

    /**
     * pushType is non-nullable, so pushType.platform is always read. That platform property is
     * sent, not the PushType object.
     */
    fun trackRegisterLPPusher(
        version: LPAPIVersion,
        brandId: String?,
        pushType: PushType,
        authType: LPAuthenticationType?,
        isPushTokenProvided: Boolean,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.REGISTER_PUSHER,
                EventProperty(API_VERSION, version.value),
                EventProperty(AUTH_TYPE, authType),
                EventProperty(PUSH_PLATFORM, pushType.platform),
                EventProperty(HAS_NOTIFICATION_TOKEN, isPushTokenProvided),
                EventProperty(Error, error)
            )
        )
    }

    open fun trackResolveConversation(brandId: String?, error: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.RESOLVE_CONVERSATION,
                EventProperty(Error, error)
            )
        )
    }

    /**
     * isSetCallback chooses between SET_CALLBACK and REMOVE_CALLBACK. isListenerAvailable is
     * reported only with SET_CALLBACK and is ignored on removal.
     */
    open fun trackSetCallback(
        brandId: String?,
        isListenerAvailable: Boolean,
        error: String?,
        isSetCallback: Boolean
    ) {
        analyticsService.setBrandId(brandId)
        if (isSetCallback) {
            analyticsService.logUserEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.SET_CALLBACK,
                    EventProperty(HAS_CALLBACK, isListenerAvailable),
                    EventProperty(Error, error),
                )
            )
        } else {
            analyticsService.logUserEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.REMOVE_CALLBACK,
                    EventProperty(Error, error)
                )
            )
        }
    }

    /**
     * dataMasking is sent as the boolean given, under the data_masking key.
     */
    open fun trackSetDataMasking(brandId: String?, dataMasking: Boolean) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.SET_DATA_MASKING,
                EventProperty(DATA_MASKING, dataMasking)
            )
        )
    }

    /**
     * The three image service methods share this shape and differ only in their event name.
     */
    open fun trackSetImageServiceDownloadNotificationBuilder(brandId: String?, error: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.SET_IMAGE_SERVICE_DOWNLOAD_NOTIFICATION_BUILDER,
                EventProperty(Error, error)
            )
        )
    }

    open fun trackSetImageServiceUploadNotificationBuilder(brandId: String?, error: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.SET_IMAGE_SERVICE_UPLOPAD_NOTIFICATION_BUILDER,
                EventProperty(Error, error)
            )
        )
    }

    open fun trackSetImageServicePendingIntent(brandId: String?, error: String?) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.SET_IMAGE_SERVICE_PENDING_INTENT,
                EventProperty(Error, error)
            )
        )
    }

    /**
     * isLogDump true logs GET_LOG_LEVEL and false logs SET_LOG_LEVEL. Both carry the level's
     * apiName, or null when logLevel is null.
     */
    open fun trackSetLogLevel(brandId: String?, logLevel: LogLevel?, isLogDump: Boolean) {
        analyticsService.setBrandId(brandId)
        if (isLogDump) {
            analyticsService.logUserEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.GET_LOG_LEVEL,
                    EventProperty(LOG_LEVEL, logLevel?.apiName)
                )
            )
        } else {
            analyticsService.logUserEvent(
                AnalyticsEvent(
                    EventName.EvdeDex.SET_LOG_LEVEL,
                    EventProperty(LOG_LEVEL, logLevel?.apiName)
                )
            )
        }
    }

    /**
     * Uses the same optional-entry rule as trackHandlePushMessage but without the
     * show_notification or richContent flags. With backendService and error both null or empty, it
     * sends only two properties.
     */
    open fun trackSetPushNotificationTapped(
        version: LPAPIVersion,
        brandId: String?,
        isOutboundCampaignPush: Boolean,
        backendService: String?,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        val props = mutableListOf<EventProperty>().apply {
            add(EventProperty(IS_OUTBOUND_CAMPAIGN_PUSH, isOutboundCampaignPush))
            add(EventProperty(API_VERSION, version.value))

            if (!backendService.isNullOrEmpty()) {
                add(EventProperty(BACKEND_SERVICE, backendService))
            }
            if (!error.isNullOrEmpty()) {
                add(EventProperty(Error, error))
            }
        }
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.SET_PUSH_NOTIFICATIOM_TAPPED,
                *props.toTypedArray()
            )
        )
    }

    /**
     * Reports only whether each profile field was present, as booleans, never the names or phone
     * number themselves.
     */
    open fun trackSetUserProfile(
        version: LPAPIVersion,
        brandId: String?,
        hasAppId: Boolean,
        hasFirstName: Boolean,
        hasLastName: Boolean,
        hasPhoneNumber: Boolean,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.SET_USER_PROFILE,
                EventProperty(API_VERSION, version.value),
                EventProperty(HAS_APP_ID, hasAppId),
                EventProperty(HAS_FIRST_NAME, hasFirstName),
                EventProperty(HAS_LAST_NAME, hasLastName),
                EventProperty(HAS_PHONE_NUMBER, hasPhoneNumber),
                EventProperty(Error, error)
            )
        )
    }

    /**
     * startUpTime goes under the same startup_time key that trackInit uses, so both events share
     * that key.
     */
    open fun trackShutdown(
        version: LPAPIVersion,
        startUpTime: Long,
        brandId: String?,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.SHUTDOWN,
                EventProperty(API_VERSION, version.value),
                EventProperty(STARTUP_TIME, startUpTime),
                EventProperty(Error, error)
            )
        )
    }

    /**
     * hasAppId is the only flag reported here, alongside version and error.
     */
    open fun trackUnRegisterPusher(
        version: LPAPIVersion,
        brandId: String?,
        hasAppId: Boolean,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.UNREGISTER_PUSHER,
                EventProperty(API_VERSION, version.value),
                EventProperty(HAS_APP_ID, hasAppId),
                EventProperty(Error, error)
            )
        )
    }

    /**
     * authType is sent as the object or null, as in the other methods that take an authentication
     * type.
     */
    open fun trackUpdateTokenInBackground(
        authType: LPAuthenticationType?,
        brandId: String?,
        error: String?
    ) {
        analyticsService.setBrandId(brandId)
        analyticsService.logUserEvent(
            AnalyticsEvent(
                EventName.EvdeDex.UPDATE_TOKEN_IN_BACKGROUND,
                EventProperty(AUTH_TYPE, authType),
                EventProperty(Error, error)
            )
        )
    }

    /**
     * Property keys shared by all events. Changing a value changes the key handed to the service
     * for every event that uses that constant.
     */
    companion object {
        private const val API_VERSION = "api_version"
        private const val AUTH_TYPE = "auth_type"
        private const val EXECUTION_TIME = "execution_time"
        private const val FORCE_LOGOUT = "force_logout"
        /**
         * Named Error as it stands. It is the key for the error string in every event that reports
         * one.
         */
        private const val Error = "error"
        private const val HAS_APP_ID = "has_app_id"
        /**
         * The constant name and key differ: HAS_CALLBACK is sent as is_callback_listener.
         */
        private const val HAS_CALLBACK = "is_callback_listener"
        private const val HAS_CAMPAIGN_INFO = "has_campaign_info"
        private const val HAS_FIRST_NAME = "has_first_name"
        private const val HAS_LAST_NAME = "has_last_name"
        private const val HAS_NOTIFICATION_TOKEN = "has_notification_token"
        private const val HAS_PHONE_NUMBER = "has_phone_number"
        private const val IS_OUTBOUND_CAMPAIGN_PUSH = "is_outbound_campaign_push"
        private const val LP_SDK_VERSION = "lp_sdk_version"
        private const val PUSH_PLATFORM = "push_platform"
        private const val PUSH_UNREGISTER_TYPE = "push_unregister_type"
        private const val STARTUP_TIME = "startup_time"
        private const val SHOW_NOTIFICATION = "show_notification"
        private const val BACKEND_SERVICE = "backend_service"
        private const val DEBUGGABLE = "debuggable"
        /**
         * The key for IS_PROACTIVE_RICH_CONTENT is richContent, unlike the snake_case keys around
         * it.
         */
        private const val IS_PROACTIVE_RICH_CONTENT = "richContent"
        private const val DATA_MASKING = "data_masking"
        private const val LOG_LEVEL = "log_level"
    }
}
