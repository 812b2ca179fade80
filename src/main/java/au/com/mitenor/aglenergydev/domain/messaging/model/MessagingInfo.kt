package au.com.mitenor.aglenergydev.domain.messaging.model

import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import com.evdedex.infra.ConversationViewParams
import com.evdedex.infra.auth.LPAuthenticationParams

/**
 * metersToRead is var so meters can be attached after construction; mintedToken and tokenUrl may
 * be null. contactReason is the entry point the chat was opened from.
 */
data class MessagingInfo(
    val nameId: String,
    val brandId: String,
    val appInstallId: String,
    val environment: String,
    val authParams: LPAuthenticationParams,
    val conversationParams: ConversationViewParams,
    val mintedToken: String?,
    val tokenUrl: String?,
    var metersToRead: List<Meter>?,
    val contactReason: String?
)
