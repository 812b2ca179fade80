/*
 * Declares the service contract around the messaging SDK. It covers initialising, turning a minted
 * token into authentication params, registering for push, and building conversation view params
 * for an entry point. It also covers reconnecting, ending a conversation and logging out by brand.
 * Five operations return a Flow, endConversation returns an RxJava Completable, and
 * registerPushService returns nothing.
 */
package au.com.mitenor.aglenergydev.data.messaging.evdedex

import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes

import com.evdedex.infra.ConversationViewParams
import com.evdedex.infra.auth.LPAuthenticationParams

import io.reactivex.Completable

import kotlinx.coroutines.flow.Flow

object EvdeDexContract {
    interface Service {
        fun initialise(
            nameId: String,
            brandId: String,
            appInstallId: String,
            environment: String
        ): Flow<Unit>

        fun registerPushService(
            nameId: String,
            brandId: String,
            environment: String,
            authParams: LPAuthenticationParams
        )

        fun resolveAuthParams(mintedToken: String): Flow<LPAuthenticationParams>
        fun resolveConversationViewParams(
            consumerId: String,
            issuer: String,
            entryPoint: String,
            pageId: String?,
            engagementAttributes: List<EngagementAttributes>
        ): Flow<ConversationViewParams>

        fun reconnectEvdeDex(authParams: LPAuthenticationParams): Flow<Unit>
        fun endConversation(): Completable
        fun logout(brandId: String): Flow<Unit>
    }
}
