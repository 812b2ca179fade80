/*
 * Wraps the callback-based EvdeDex messaging and monitoring SDK in cold Kotlin Flows, using
 * suspendCancellableCoroutine to suspend until each SDK callback fires. The app id is always built
 * as "packageName-environment": initialise stores it in initialisedAppId, and logout later passes
 * that stored value back to the SDK. resolveConversationViewParams tags the engagement attributes,
 * serialises them with a Moshi adapter, requests an engagement from monitoring through
 * getEngagement, and maps the response to ConversationViewParams. Failures are reported through
 * ErrorLogger, logError or EvdeDexEventLogger.
 */
package au.com.mitenor.aglenergydev.data.messaging.evdedex

import android.content.Context
import au.com.mitenor.aglenergydev.data.messaging.evdedex.model.EngagementAttributeRequest
import au.com.mitenor.aglenergydev.data.messaging.evdedex.model.EngagementAttributesAdapter
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.LogError
import com.evdedex.infra.ConversationViewParams
import com.evdedex.infra.ICallback
import com.evdedex.infra.InitEvdeDexProperties
import com.evdedex.infra.MonitoringInitParams
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.callbacks.InitEvdeDexCallBack
import com.evdedex.infra.log.LogLevel
import com.evdedex.messaging.sdk.api.EvdeDex
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.MonitoringParams
import com.evdedex.monitoring.sdk.api.EvdedexMonitoring
import com.evdedex.monitoring.sdk.callbacks.EngagementCallback
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.sdk.responses.LPEngagementResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Completable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlin.coroutines.resume
import org.json.JSONArray
import org.json.JSONException

/**
 * Service responsible for EvdeDex related functionality
 */
class EvdeDexService(
    private val context: Context,
    private val errorLogger: ErrorLogger,
    private val packageName: String,
) : EvdeDexContract.Service, LogError {

    /**
     * Serialises a list of EngagementAttributeRequest, writing EngagementAttributes values through
     * EngagementAttributesAdapter; the list type is built with Types because the element type is
     * erased at runtime.
     */
    private val adapter = Moshi.Builder()
        .add(
            EngagementAttributes::class.java,
            EngagementAttributesAdapter(),
        )
        .build()
        .adapter<List<EngagementAttributeRequest>>(
            Types.newParameterizedType(
                List::class.java,
                EngagementAttributeRequest::class.java,
            ),
        )

    /**
     * logout reads this id, and initialise overwrites it, so a logout collected before any
     * initialise sends this default value.
     */
    private var initialisedAppId = "example.app.id"

    init {
        EvdeDex.Logging.setSDKLoggingLevel(LogLevel.ERROR)
    }

    override fun reconnectEvdeDex(
        authParams: LPAuthenticationParams,
    ): Flow<Unit> = flow {
        // Nothing runs until the flow is collected, and each new collection calls reconnect again.
        EvdeDex.reconnect(authParams)
        emit(Unit)
    }

    override fun resolveConversationViewParams(
        consumerId: String,
        issuer: String,
        entryPoint: String,
        pageId: String?,
        engagementAttributes: List<EngagementAttributes>,
    ): Flow<ConversationViewParams> {
        val identities = listOf(LPMonitoringIdentity(consumerId, issuer))
        val campaignInfo = JSONArray().apply { put(entryPoint) }
        // Each attribute is wrapped with a type key: VisitorInfo gets "ctmrinfo" and
        // MarketingSource gets "mrktInfo", keeping input order, so [VisitorInfo, MarketingSource]
        // becomes two requests in that order; the when has no else branch, so each subtype needs
        // its own case.
        val engagementAttributesPayload = engagementAttributes.map { attributes ->
            when (attributes) {
                is EngagementAttributes.VisitorInfo -> EngagementAttributeRequest(
                    "ctmrinfo",
                    attributes,
                )

                is EngagementAttributes.MarketingSource -> EngagementAttributeRequest(
                    "mrktInfo",
                    attributes,
                )
            }
        }
        // The Moshi JSON is parsed again into a JSONArray because MonitoringParams takes org.json
        // types; this happens eagerly, so a parse failure throws from
        // resolveConversationViewParams itself rather than from the returned flow.
        val customAttributes = try {
            JSONArray(
                adapter.toJson(
                    engagementAttributesPayload,
                ),
            )
        } catch (e: JSONException) {
            throw Exception("Unable to parse engagement attributes")
        }
        val monitoringParams = MonitoringParams(pageId, campaignInfo, customAttributes)

        // Logged when the method is called, so the attempt is recorded even if the returned flow
        // is never collected.
        EvdeDexEventLogger.recordEngagementRegistrationAttempt(pageId, consumerId, issuer)
        return getEngagement(identities, monitoringParams)
            .map {
                ConversationViewParamsMapper.mapEngagementResponse(context, it)
            }
            .catch {
                // Only MonitoringException carries an SDK error type; after tracking, the error is
                // absorbed, so collectors see the flow complete without emitting anything.
                if (it is MonitoringException) {
                    EvdeDexEventLogger.recordEngagementRegistrationFailure(
                        it.errorType,
                        it.cause as? Exception,
                    )
                }
                errorLogger.track(it)
            }
            .onCompletion {
                // Sits after catch, so it also runs when an error was caught there, as well as on
                // cancellation.
                EvdeDexEventLogger.recordEngagementRegistrationSuccess()
            }
    }

    override fun initialise(
        nameId: String,
        brandId: String,
        appInstallId: String,
        environment: String,
    ) = flow {
        // Set before the SDK call, so the id used by logout changes even if initialisation then
        // fails.
        initialisedAppId = "$packageName-$environment"
        suspendCancellableCoroutine<Unit> { emitter ->
            EvdeDex.initialize(
                context,
                InitEvdeDexProperties(
                    brandId,
                    "$packageName-$environment",
                    MonitoringInitParams(
                        appInstallId,
                    ),
                    object : InitEvdeDexCallBack {
                        override fun onInitFailed(exception: Exception?) {
                            EvdeDexEventLogger.recordInitialisationFailure(
                                nameId,
                                brandId,
                            )
                            // Cancels the suspended call with the SDK exception, or a generic one
                            // when the SDK passes null, so emit(Unit) below is never reached.
                            emitter.cancel(
                                exception ?: Exception(
                                    "Failed to initialise live person",
                                ),
                            )
                        }

                        override fun onInitSucceed() {
                            emitter.resume(Unit)
                        }
                    },
                ),
            )
        }
        emit(Unit)
    }

    override fun resolveAuthParams(mintedToken: String): Flow<LPAuthenticationParams> {
        return flow {
            // Only wraps the token as the host-app JWT; no SDK call happens here.
            val authParams = LPAuthenticationParams().apply {
                hostAppJWT = mintedToken
            }

            emit(authParams)
        }
    }

    override fun registerPushService(
        nameId: String,
        brandId: String,
        environment: String,
        authParams: LPAuthenticationParams,
    ) {
        // Computed from the argument, not from initialisedAppId; for example packageName "a.b" and
        // environment "prod" give "a.b-prod".
        val appId = "$packageName-$environment"
        EvdeDexEventLogger.recordPushRegistrationAttempt(nameId, brandId, appId)

        // Returns immediately; the outcome reaches only the callback, where success is logged as
        // an event and a non-null error is tracked.
        EvdeDex.registerLPPusher(
            brandId,
            appId,
            nameId,
            authParams,
            object : ICallback<Void, Exception> {
                override fun onSuccess(result: Void?) {
                    EvdeDexEventLogger.recordPushRegistrationSuccess(
                        nameId,
                        brandId,
                        appId,
                    )
                }

                override fun onError(exception: Exception?) {
                    exception?.let { errorLogger.track(it) }
                }
            },
        )
    }

    override fun logout(brandId: String) = flow {
        // Both callbacks resume with Unit, so the flow emits once whether or not the SDK logout
        // succeeded; a failure is only recorded through logError.
        suspendCancellableCoroutine<Unit> { emitter ->
            EvdeDex.logOut(
                context,
                brandId,
                initialisedAppId,
                object : LogoutEvdeDexCallback {
                    override fun onLogoutSucceed() {
                        emitter.resume(Unit)
                    }

                    override fun onLogoutFailed() {
                        logError(
                            Exception("EvdeDex log out failed"),
                            "EvdeDex log out failed",
                        )
                        emitter.resume(Unit)
                    }
                },
            )
        }

        emit(Unit)
    }

    override fun endConversation(): Completable {
        // resolveConversation is deferred until subscription, and anything it throws is delivered
        // as the Completable's error.
        return Completable.fromAction {
            EvdeDex.resolveConversation()
        }
    }

    private fun getEngagement(
        identities: List<LPMonitoringIdentity>,
        monitoringParams: MonitoringParams,
    ): Flow<LPEngagementResponse> = flow {
        // Suspends until the monitoring callback fires; onError cancels with a MonitoringException
        // holding the error type and cause, which the catch in resolveConversationViewParams
        // reads.
        val engagementResponse: LPEngagementResponse = suspendCancellableCoroutine { emitter ->
            EvdedexMonitoring.getEngagement(
                context,
                identities,
                monitoringParams,
                object : EngagementCallback {
                    override fun onSuccess(lpEngagementResponse: LPEngagementResponse) {
                        emitter.resume(lpEngagementResponse)
                    }

                    override fun onError(
                        errorType: MonitoringErrorType,
                        exception: Exception?,
                    ) {
                        emitter.cancel(MonitoringException(errorType, exception))
                    }
                },
            )
        }
        emit(engagementResponse)
    }

    /**
     * Carries the EvdeDex monitoring error type of a failed engagement request.
     */
    class MonitoringException(
        val errorType: MonitoringErrorType,
        cause: Exception?,
    ) : Exception(cause)
}
