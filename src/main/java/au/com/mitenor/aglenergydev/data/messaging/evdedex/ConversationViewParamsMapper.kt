/*
 * Builds the messaging SDK's ConversationViewParams from an engagement response. Campaign
 * identifiers come from the first entry of the engagement details list. A welcome message with one
 * option is read from string resources. If that list is null or empty, the function throws instead
 * of returning params without campaign info.
 */
package au.com.mitenor.aglenergydev.data.messaging.evdedex

import android.content.Context

import au.com.mitenor.aglenergydev.R

import com.evdedex.infra.CampaignInfo
import com.evdedex.infra.ConversationViewParams
import com.evdedex.infra.model.LPWelcomeMessage
import com.evdedex.infra.model.MessageOption
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse

object ConversationViewParamsMapper {
    fun mapEngagementResponse(
        context: Context,
        engagement: LPEngagementResponse
    ): ConversationViewParams = engagement.engagementDetailsList?.firstOrNull()?.let { engagementDetails ->
        ConversationViewParams().apply {
            // Missing session or visitor ids become empty strings rather than failing the mapping.
            campaignInfo = CampaignInfo(
                engagementDetails.campaignId.toLong(),
                engagementDetails.engagementId.toLong(),
                engagementDetails.contextId,
                engagementDetails.connectorId,
                engagement.sessionId.orEmpty(),
                engagement.visitorId.orEmpty()
            )
            lpWelcomeMessage = LPWelcomeMessage(context.getString(R.string.messaging_welcome_message)).apply {
                // EVERY_CONVERSATION attaches the welcome message to each conversation rather than
                // only the first.
                messageFrequency = LPWelcomeMessage.MessageFrequency.EVERY_CONVERSATION
                setMessageOptions(
                    listOf(
                        MessageOption(
                            context.getString(R.string.messaging_welcome_message_action),
                            context.getString(R.string.messaging_welcome_message_action_response)
                        )
                    )
                )
            }
        }
    } ?: throw Exception("Failed to initialise due to missing engagement details")
}
