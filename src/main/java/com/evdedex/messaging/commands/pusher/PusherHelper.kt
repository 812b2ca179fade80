/*
 * Resolves the values that a push-service request needs for one brand. The token, auth type,
 * pinning keys and consumer id come first from the brand's account data and fall back to Infra's
 * active consumer. The domain instead falls back to a stored preference. Every property is
 * recomputed on each read, so it reflects the account and consumer state at that moment.
 */
package com.evdedex.messaging.commands.pusher

import com.evdedex.infra.Infra
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.messaging.Messaging

class PusherHelper(val brandId: String,
                       val messagingController: Messaging) {
    /**
     * A null or empty account token falls back to the active consumer's lpToken. With no active
     * consumer, the account's own null or empty value is returned.
     */
    val authToken: String?
        get() {
            val accountToken = messagingController.mAccountsController.getToken(brandId)
            if (accountToken.orEmpty().isNotEmpty()) {
                return accountToken
            }
            val infra = Infra.instance
            if (infra.consumerManager.hasActiveConsumer()) {
                return infra.consumerManager.getActiveConsumer()?.lpToken
            }
            return accountToken
        }

    /**
     * Any non-null authentication params on the account win, even when their authType is null, and
     * the result is then null without checking the consumer.
     */
    val authType: String?
        get() {
            val accountAuthType = messagingController.mAccountsController?.getAccount(brandId)?.lpAuthenticationParams
            if (accountAuthType != null) {
                return accountAuthType.authType?.name
            }
            val infra = Infra.instance
            if (infra.consumerManager.hasActiveConsumer()) {
                return infra.consumerManager.getActiveConsumer()?.lpAuthenticationParams?.authType?.name
            }
            return null
        }

    /**
     * A null or empty key list from the account falls back to the active consumer's keys.
     */
    val certificatePinningKeys: List<String>?
        get() {
            val accountKeys: List<String>? = messagingController.mAccountsController.getCertificatePinningKeys(brandId)
            if (!accountKeys.isNullOrEmpty()) {
                return accountKeys
            }
            val infra = Infra.instance
            if (infra.consumerManager.hasActiveConsumer()) {
                return infra.consumerManager.getActiveConsumer()?.lpAuthenticationParams?.certificatePinningKeys
            }
            return accountKeys
        }

    /**
     * The consumer id comes from amsUsers, not from the accounts controller; orEmpty makes the
     * check treat null and empty alike.
     */
    val consumerId: String?
        get() {
            val accountConsumerId: String? = messagingController.amsUsers.getConsumerId(brandId)
            if (!accountConsumerId.orEmpty().isNullOrEmpty()) {
                return accountConsumerId
            }
            val infra = Infra.instance
            if (infra.consumerManager.hasActiveConsumer()) {
                return infra.consumerManager.getActiveConsumer()?.consumerId
            }
            return accountConsumerId
        }

    /**
     * Uses the account's pusher service URL if set, otherwise the stored pusher domain
     */
    val pusherDomain: String?
        get() {
            val brandDomain = messagingController.mAccountsController.getServiceUrl(brandId, "pusher")
            if (!brandDomain.isNullOrEmpty()) {
                return brandDomain
            }
            // Reads the stored pusher value for brandId, with null as the default when nothing is
            // stored.
            return PreferenceManager.getInstance().getStringValue("pusher", brandId, null)
        }
}
