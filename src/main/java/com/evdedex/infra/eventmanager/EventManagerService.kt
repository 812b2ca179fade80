/*
 * Builds JSON event records, caches them per brand through EventManagerPreferences and uploads the
 * cached batch with an EventManagerRequest. logEvent adds to the cache and, for conversation
 * events once a token is held, triggers an upload; setDomain and an authentication change trigger
 * one too. The token and certificate pinning keys come only from the auth-state subscription, and
 * the domain comes from setDomain or an app-level preference. A successful upload clears that
 * brand's cache, while a failed one leaves it for the next trigger.
 */
package com.evdedex.infra.eventmanager

import android.content.Context
import com.evdedex.infra.ICallback
import com.evdedex.infra.callbacks.AuthStateSubscription
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.managers.ConsumerManager
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.infra.model.Consumer
import com.evdedex.infra.network.http.requests.EventManagerRequest
import com.evdedex.infra.preferences.EventManagerPreferences
import org.json.JSONObject

internal open class EventManagerService {

    companion object {

        private const val TAG = "EventManagerService"

        private const val KEY_VERSION = "v"

        private const val KEY_EVENT_TYPE = "eventType"
        private const val KEY_TIMESTAMP = "timestamp"
        private const val KEY_ACCOUNT_ID = "accountId"
        private const val KEY_OUTBOUND_NUMBER = "outboundNumber"
        private const val KEY_TRANSACTION_ID = "transactionId"
        private const val KEY_CONVERSATION_ID = "conversationId"
        private const val KEY_CHANNEL = "channel"
        private const val KEY_REPORTER = "reporter"
        private const val KEY_ERROR_CODE = "errCode"
        private const val KEY_ERROR_MESSAGE = "errMsg"
        private const val KEY_VALUE = "value"

        private const val REPORTER = "mobile_sdk_android"

        private const val CHANNEL = "inapp"

        private const val VERSION = "1.0"
    }

    /**
     * Holds the cached events per brand and needs a Context before use, which init or logEvent
     * supplies.
     */
    private var eventManagerPreferences: EventManagerPreferences = EventManagerPreferences()
    /**
     * Set only by init; setDomain reads it when a token is stored, so init must have run before
     * then or the lateinit access throws.
     */
    private lateinit var brandId: String
    private var isInitialized = false
    /**
     * Empty means not yet known; logEvent fills it from preferences on demand.
     */
    private var appId: String = ""
    private var conversationId: String? = ""
    /**
     * Set only from an authenticated consumer in subscribeToAuthStateChanges; while it is empty,
     * no upload is attempted.
     */
    private var lpToken: String? = ""
    private var certificatePinningKeys: List<String>? = null
    /**
     * Null or empty makes the next upload read the domain from app-level preferences and keep it
     * here.
     */
    private var domain: String? = ""

    fun clearAllEvents() {
        eventManagerPreferences.clearAll()
    }

    fun init(applicationContext: Context, brandId: String, appId: String) {
        this.brandId = brandId
        this.appId = appId
        eventManagerPreferences.init(applicationContext)
        isInitialized = true
    }

    /**
     * Returns without caching when transactionId is null or empty, and catches any Exception so a
     * failure is logged instead of reaching the caller. Example: a CONVERSATION event with
     * transactionId "t1" while a token is stored is cached under brandId, and then the whole brand
     * cache, including that event, is uploaded.
     */
    open fun logEvent(brandId: String, transactionId: String?, isSuccess: Boolean, event: Event, errorCode: String?, errorMessage: String?, context: Context) {
        try {

            // Prepares the preferences from the caller's context when init has not run, since the
            // cache write below needs them.
            if (!isInitialized) {
                eventManagerPreferences.init(context)
            }

            if (transactionId.isNullOrEmpty()) {
                LPLog.d(TAG, "No transactionId found. Ignore event")
                return
            }

            val jsonSingleEvent = JSONObject()
            jsonSingleEvent.put(KEY_EVENT_TYPE, event.getEventName())
            jsonSingleEvent.put(KEY_TIMESTAMP, System.currentTimeMillis())
            jsonSingleEvent.put(KEY_ACCOUNT_ID, brandId)
            jsonSingleEvent.put(KEY_TRANSACTION_ID, transactionId)
            jsonSingleEvent.put(KEY_CHANNEL, CHANNEL)
            jsonSingleEvent.put(KEY_VERSION, VERSION)
            jsonSingleEvent.put(KEY_REPORTER, REPORTER)
            jsonSingleEvent.put(KEY_VALUE, isSuccess)

            // The appId is looked up once per empty value; every event carries the current appId
            // as outboundNumber.
            if (appId.isEmpty() && brandId.isNotEmpty()) {
                LPLog.d(TAG, "logEvent: Missing appId, trying to get it from shared preference.")
                appId = PreferenceManager.getInstance().getStringValue("APP_ID_PREFERENCE_KEY", brandId, "")
            }
            jsonSingleEvent.put(KEY_OUTBOUND_NUMBER, appId)

            // Check if conversation event
            if (event == Event.CONVERSATION && !conversationId.isNullOrEmpty()) {
                jsonSingleEvent.put(KEY_CONVERSATION_ID, conversationId)
            }

            // only if there is an error code add it to event
            if (!errorCode.isNullOrEmpty()) {
                jsonSingleEvent.put(KEY_ERROR_CODE, errorCode)
            }

            // only if there is an error description add it to event
            if (!errorMessage.isNullOrEmpty()) {
                jsonSingleEvent.put(KEY_ERROR_MESSAGE, errorMessage)
            }

            LPLog.d(TAG, "Logging event '${event.getEventName()}' with transactionId: $transactionId")

            // The cache is keyed by the brandId argument, not by the field set in init.
            eventManagerPreferences.addEventToLogPreferences(jsonSingleEvent.toString(), brandId)
            // Only conversation events trigger a send, and only once a token has arrived from an
            // authenticated consumer; the send takes the whole brand cache, this event included.
            if (event == Event.CONVERSATION && !lpToken.isNullOrEmpty()) {
                sendCachedLogsToEventManager(brandId, lpToken!!, certificatePinningKeys)
            }
        } catch (e: Exception) {
            LPLog.e(TAG, ErrorCode.ERR_0000015A, "Failed to log Event Manager event to log preferences")
        }
    }

    /**
     * Parses each cached string back into a JSONObject and uploads them as one list; an empty or
     * null cache only logs. A cached string that is not valid JSON makes the JSONObject
     * constructor throw before anything is sent.
     */
    fun sendCachedLogsToEventManager(brandId: String, token: String, certificatePinningKeys: List<String>?) {
        val set = eventManagerPreferences.fetchLogsFromPreferences(brandId)
        if (set.isNullOrEmpty()) {
            LPLog.i(TAG, "sendLogsToEventManager: No logs found in cache.")
        } else {
            val jsonArray = ArrayList<JSONObject>()
            set.forEach {
                jsonArray.add(JSONObject(it))
            }
            sendLogsToEventManager(brandId, token, jsonArray, certificatePinningKeys)
        }
    }

    /**
     * Returns this so calls can be chained; the id is added only to CONVERSATION events logged
     * afterwards.
     */
    fun setConversationId(conversationId: String?): EventManagerService {
        this.conversationId = conversationId
        return this
    }

    private fun sendLogsToEventManager(brandId: String, lpToken: String, jsonArray: List<JSONObject>, certificatePinningKeys: List<String>?) {
        try {
            // Checks the stored token field rather than the lpToken argument; each caller here
            // passes that same field.
            if (this.lpToken.isNullOrEmpty()) {
                LPLog.e(TAG, ErrorCode.ERR_0000015B, "sendLogsToEventManager: Failed to send logs to Event Manager. Missing Token")
                return
            }

            // A domain found in preferences is kept in the field, so later uploads skip this
            // lookup until setDomain changes it.
            if (domain.isNullOrEmpty()) {
                // Get from shared preferences
                domain = PreferenceManager.getInstance().getStringValue("site_settings_event_manager_domain_preference_key", "appLevelPreferences", null)
                if (domain.isNullOrEmpty()) {
                    LPLog.e(TAG, ErrorCode.ERR_0000015B, "sendLogsToEventManager: Failed to send logs to Event Manager. Missing domain")
                    return
                }
            }

            LPLog.d(TAG, "sendLogsToEventManager: Sending logs to event manager....")
            // Send to event manager
            val request = EventManagerRequest(domain, brandId, lpToken, jsonArray, certificatePinningKeys, object : ICallback<String, Exception> {
                override fun onSuccess(statusCode: String?) {
                    LPLog.i(TAG, "sendLogsToEventManager: Successfully $statusCode events by event manager. Clear events from cache")
                    eventManagerPreferences.clearLogsFromPreferences(brandId)
                }

                // The cache is left as it is, so the same events go out again at the next trigger.
                override fun onError(exception: Exception?) {
                    LPLog.e(TAG, ErrorCode.ERR_0000015B, "sendLogsToEventManager: Failed to send logs to event manager. {$exception}")
                }

            })
            request.execute()
        } catch (e: Exception) {
            LPLog.e(TAG, ErrorCode.ERR_0000015B, "sendLogsToEventManager: Failed to send logs to event manager. {$e}")
        }
    }

    fun setDomain(domain: String?) {
        // Acts unless the new value equals a stored non-empty domain. Example: with "a" stored, a
        // new "a" does nothing, while a new "b" stores "b" and retries the upload when a token is
        // held.
        if (this.domain.isNullOrEmpty() || this.domain != domain) {
            this.domain = domain
            // Try to send cached logs if lpToken
            if (!lpToken.isNullOrEmpty()) {
                sendCachedLogsToEventManager(brandId, lpToken!!, certificatePinningKeys)
            }
        }
    }

    fun subscribeToAuthStateChanges(consumerManager: ConsumerManager) {
        consumerManager.subscribeToAuthStateChanges(object : AuthStateSubscription {
            override fun onAuthStateChanged(
                oldState: ConsumerManager.AuthState,
                newState: ConsumerManager.AuthState,
                oldConsumer: Consumer?,
                newConsumer: Consumer?
            ) {

                // Only the AUTHENTICATED state with a consumer that has both a brandId and a token
                // updates anything; other transitions leave the stored token and keys as they are.
                if (newState == ConsumerManager.AuthState.AUTHENTICATED) {
                    if (newConsumer?.brandId != null && newConsumer.lpToken != null) {
                        lpToken = newConsumer.lpToken
                        certificatePinningKeys = newConsumer.lpAuthenticationParams?.certificatePinningKeys
                        // Flushes the cache for the consumer's brand, which may differ from the
                        // brand given to init.
                        sendCachedLogsToEventManager(newConsumer.brandId, lpToken!!, certificatePinningKeys)
                    }
                }
            }
        })
    }
}
