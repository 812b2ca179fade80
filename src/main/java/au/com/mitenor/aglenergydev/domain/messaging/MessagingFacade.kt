/*
 * Starts a messaging session by chaining flows: EvdeDex is initialised, the analytics marketing id
 * is fetched, then auth parameters and conversation view parameters are resolved and zipped into
 * MessagingInfo. On the way, the caller's engagement attributes are rewritten so the marketing id
 * lands on the visitor and marketing source entries. Each result saves its brand in the messaging
 * repository and registers push. Reconnection reuses the repository's stored token, and cleanup
 * deletes the repository's data.
 */
package au.com.mitenor.aglenergydev.domain.messaging

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.data.EnvironmentRepository
import au.com.mitenor.aglenergydev.data.config.ConfigContract
import au.com.mitenor.aglenergydev.data.messaging.MessagingContract.Repository as MessagingRepository
import au.com.mitenor.aglenergydev.data.messaging.evdedex.EvdeDexContract
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.messaging.model.Messaging
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.domain.messaging.model.MessagingInfo

import com.newrelic.agent.android.NewRelic

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.zip

import java.util.NoSuchElementException

class MessagingFacade(
    private val configRepository: ConfigContract.Repository,
    private val messagingRepository: MessagingRepository,
    private val evdeDexService: EvdeDexContract.Service,
    private val environmentRepository: EnvironmentRepository,
    private val analytics: Analytics
) : MessagingContract.Facade {

    override fun initialise(
        messaging: Messaging,
        metersToRead: List<Meter>?,
        engagementAttributes: List<EngagementAttributes>?
    ): Flow<MessagingInfo> {

        // flatMapConcat runs each step only after the previous one emits, so EvdeDex is
        // initialised before the marketing id is requested.
        return evdeDexService.initialise(
            configRepository.nameId,
            messaging.brandId,
            messaging.appInstallId,
            messaging.environment
        ).flatMapConcat {
            // The value emitted by initialise is discarded. Each marketing id this flow emits,
            // null included, runs the block below once.
            analytics.marketingId
        }.flatMapConcat { marketingId ->
            val authParamsOrError =
                evdeDexService.resolveAuthParams(messaging.mintedToken)
            val environmentName = configRepository.nameId
            val servicingRetailer = messaging.issuer
            val entryPoint = messaging.entryPoint
            val pageId = messaging.pageId

            // A new mutable copy, so the caller's list stays untouched. A null list starts empty
            // and holds only the entries added below.
            val engagementAttribs = (engagementAttributes ?: listOf()).toMutableList()

            // If we have a marketingId, put it on the supplied visitor info or add a new one with it
            if (marketingId != null) {
                // Only the first VisitorInfo is swapped. With marketingId "M1" and a visitor
                // holding storeNumber "S", that visitor is removed and a copy with storeNumber
                // "M1" is appended at the end.
                val visitor = engagementAttribs.find { it is EngagementAttributes.VisitorInfo } as? EngagementAttributes.VisitorInfo
                visitor?.let { _visitor ->
                    // We have a visitor, remove it and put back with this id because it has immutable props
                    engagementAttribs.remove(_visitor)
                    engagementAttribs.add(_visitor.copy(storeNumber = marketingId))
                } ?: engagementAttribs.add(
                    EngagementAttributes.VisitorInfo(storeNumber = marketingId)
                )
            }

            // After this step the list always holds a MarketingSource. The first existing one is
            // replaced by a copy taking the environment's affiliate and the marketing id, keeping
            // its own campaignId when the id is null. If there is none, a new one is added, with a
            // null id when none came.
            val marketingDetails =
                engagementAttribs.find { it is EngagementAttributes.MarketingSource } as? EngagementAttributes.MarketingSource
            marketingDetails?.let { details ->
                engagementAttribs.remove(details)
                engagementAttribs.add(
                    details.copy(
                        environmentRepository.get().affiliate,
                        marketingId ?: details.campaignId
                    )
                )
            } ?: engagementAttribs.add(
                EngagementAttributes.MarketingSource(
                    environmentRepository.get().affiliate,
                    marketingId
                )
            )

            // A missing id does not stop the session; it is only reported to New Relic as a
            // handled exception.
            if (marketingId == null) {
                NewRelic.recordHandledException(NoSuchElementException("Marketing Cloud Id missing"))
            }

            val convViewParamsOrError = evdeDexService.resolveConversationViewParams(
                environmentName,
                servicingRetailer,
                entryPoint,
                pageId,
                engagementAttribs
            )

            // zip pairs emissions by position and stops when either flow ends, so one auth value
            // and one view value give one MessagingInfo, and extra values in the longer flow are
            // dropped.
            return@flatMapConcat authParamsOrError.zip(convViewParamsOrError)
            { authParams, convViewParams ->
                return@zip MessagingInfo(
                    configRepository.nameId,
                    messaging.brandId,
                    messaging.appInstallId,
                    messaging.environment,
                    authParams,
                    convViewParams,
                    messaging.mintedToken,
                    null,
                    metersToRead,
                    entryPoint,
                )
            }.onEach { messagingInfo ->
                messagingRepository.setBrand(messagingInfo.brandId)
                // onEach runs before each MessagingInfo reaches the collector, so the brand is
                // saved and push is registered first.
                evdeDexService.registerPushService(
                    nameId = messagingInfo.nameId,
                    brandId = messagingInfo.brandId,
                    environment = messagingInfo.environment,
                    authParams = messagingInfo.authParams
                )
            }
        }
    }

    override fun cleanup() = messagingRepository.delete()

    /**
     * Each stored token becomes auth params and then a reconnect call, one after another. An empty
     * token flow reconnects nothing.
     */
    override fun reconnectEvdeDex(): Flow<Unit> {
        return messagingRepository.token
            .flatMapConcat { token ->
                evdeDexService.resolveAuthParams(token)
            }
            .flatMapConcat { params ->
                evdeDexService.reconnectEvdeDex(params)
            }
    }
}
