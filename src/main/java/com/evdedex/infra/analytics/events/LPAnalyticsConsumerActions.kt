/*
 * Turns consumer actions into analytics events. Each track method builds an AnalyticsEvent from
 * one EventName.ConsumerAction constant and a series of EventProperty pairs, then passes it to the
 * injected AnalyticsService through logUserEvent. Property keys come from the private companion
 * constants, so callers supply only values. Every method puts auth_type and language first, then
 * its own fields in a fixed order. The class keeps no state besides the service, so its methods
 * can be called in any order.
 */
package com.evdedex.infra.analytics.events

import com.evdedex.infra.analytics.AnalyticsEvent
import com.evdedex.infra.analytics.AnalyticsService
import com.evdedex.infra.analytics.EventName
import com.evdedex.infra.analytics.EventProperty
import com.evdedex.infra.auth.LPAuthenticationType

open class LPAnalyticsConsumerActions(private val analyticsService: AnalyticsService) {

    /**
     * These are the key strings written into events, and some differ from the constant name:
     * IS_SUCCESS maps to isSuccessRequest and ERROR_START_CONVO maps to error_message. Anyone
     * reading the events must use the string values.
     */
    companion object {
        private const val AUTH_TYPE = "auth_type"
        private const val LANGUAGE = "language"
        private const val CONVERSATION_ID = "conversation_id"
        private const val IS_SUCCESS = "isSuccessRequest"
        private const val ERROR_START_CONVO = "error_message"
        private const val ERROR = "error"
        private const val IMAGE_URL = "url"
        private const val SC_ACTION_TYPE = "action"
        private const val IS_OUTBOUND_CAMPAIGN_CONVERSATION = "isOutBoundCampaignConversation"
        private const val IS_PROACTIVE_RICH_CONTENT = "richContent"
        private const val TRANSACTION_ID = "transaction_id"
    }

    fun trackClickStructuredContent(authType: LPAuthenticationType?,
                                    language: String,
                                    isProactiveRichContent: Boolean,
                                    scActionType: String) {
        // A null authType is not dropped here; it becomes an EventProperty whose value is null.
        analyticsService.logUserEvent(AnalyticsEvent(EventName.ConsumerAction.CLICK_STRUCTURED_CONTENT,
                EventProperty(AUTH_TYPE, authType),
                EventProperty(LANGUAGE, language),
                EventProperty(IS_PROACTIVE_RICH_CONTENT, isProactiveRichContent),
                EventProperty(SC_ACTION_TYPE, scActionType)))
    }

    /**
     * The failure text goes under the key error, whereas trackStartNewConversation uses
     * error_message. A null error is still attached, as a property with a null value.
     */
    fun trackLoadSCImageFailed(authType: LPAuthenticationType?,
                                    language: String,
                                    imageUrl: String,
                                    error: String?) {
        analyticsService.logUserEvent(AnalyticsEvent(EventName.ConsumerAction.LOAD_SC_IMAGE_FAILED,
                EventProperty(AUTH_TYPE, authType),
                EventProperty(LANGUAGE, language),
                EventProperty(IMAGE_URL, imageUrl),
                EventProperty(ERROR, error)
        ))
    }

    /**
     * Attaches five properties in this order: auth_type, language, isOutBoundCampaignConversation,
     * richContent, transaction_id. A null authType and a null transactionId still give five
     * entries, two of them null.
     */
    fun trackRequestConversation(authType: LPAuthenticationType?,
                                 language: String,
                                 isOutBoundCampaignConversation: Boolean,
                                 isProactiveRichContent: Boolean,
                                 transactionId: String?) {
        analyticsService.logUserEvent(AnalyticsEvent(EventName.ConsumerAction.REQUEST_CONVERSATION,
                EventProperty(AUTH_TYPE, authType),
                EventProperty(LANGUAGE, language),
                EventProperty(IS_OUTBOUND_CAMPAIGN_CONVERSATION, isOutBoundCampaignConversation),
                EventProperty(IS_PROACTIVE_RICH_CONTENT, isProactiveRichContent),
                EventProperty(TRANSACTION_ID, transactionId)))
    }

    /**
     * Carries the same fields as trackRequestConversation except the outbound-campaign flag, under
     * SHOW_PROACTIVE_MESSAGE_IN_CONVERSATION.
     */
    fun trackShowProactiveAsWelcomeMessage(authType: LPAuthenticationType?,
                                 language: String,
                                 isProactiveRichContent: Boolean,
                                 transactionId: String?) {
        analyticsService.logUserEvent(AnalyticsEvent(EventName.ConsumerAction.SHOW_PROACTIVE_MESSAGE_IN_CONVERSATION,
                EventProperty(AUTH_TYPE, authType),
                EventProperty(LANGUAGE, language),
                EventProperty(IS_PROACTIVE_RICH_CONTENT, isProactiveRichContent),
                EventProperty(TRANSACTION_ID, transactionId)))
    }
    
    /**
     * Attaches six properties. For example, a failed start with isSuccess=false and error
     * "timeout" yields isSuccessRequest=false and error_message="timeout". conversationId is
     * non-null, so a value must be passed even on failure.
     */
    fun trackStartNewConversation(authType: LPAuthenticationType?, 
                                  language: String,
                                  isSuccess: Boolean, 
                                  conversationId: String,
                                  transactionId: String?,
                                  error: String?) {
        analyticsService.logUserEvent(AnalyticsEvent(EventName.ConsumerAction.START_NEW_CONVERSATION,
                EventProperty(AUTH_TYPE, authType),
                EventProperty(LANGUAGE, language),
                EventProperty(IS_SUCCESS, isSuccess),
                EventProperty(CONVERSATION_ID, conversationId),
                EventProperty(TRANSACTION_ID, transactionId),
                EventProperty(ERROR_START_CONVO, error)))
    }
    
}
