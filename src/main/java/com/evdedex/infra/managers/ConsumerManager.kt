/*
 * Tracks one brand's consumer authentication: a state, the active consumer, the latest error and
 * one in-flight AuthRequest, all guarded by the manager's monitor. login cancels any previous
 * request, marks AUTH_IN_PROGRESS, queues the caller's callback and starts a request. That
 * request's result is routed to handleAuthSuccessful, handleConsumerChange or handleAuthFailure.
 * Each handler updates the state, caches the consumer in AuthPreferences, notifies every
 * subscription, then fires and clears the queued callbacks. Subscriptions persist across logins
 * until shutdown, while callbacks are one-shot.
 */
package com.evdedex.infra.managers

import android.content.Context
import com.evdedex.infra.auth.LPAuthenticationParams
import com.evdedex.infra.callbacks.AuthCallBack
import com.evdedex.infra.callbacks.AuthStateSubscription
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.model.Consumer
import com.evdedex.infra.model.errors.AuthError
import com.evdedex.infra.network.http.requests.AuthRequest
import com.evdedex.infra.preferences.AuthPreferences

/**
 * Manages consumer authentication for a brand, keeping track of the auth state and the active
 * consumer and notifying callbacks and subscriptions of changes.
 * - brandId: The brand ID to be used in the auth request
 * - appContext: The application context to be used for authentication
 */
open class ConsumerManager internal constructor(private val appContext: Context, private val brandId: String) {

    /**
     * AUTH_IN_PROGRESS is set only by login; the other three are set by the result handlers,
     * shutdown and the two state setters.
     */
    internal enum class AuthState {
        NOT_AUTHENTICATED,
        AUTH_IN_PROGRESS,
        AUTHENTICATED,
        AUTH_FAILED
    }

    /**
     * Holds the per-brand cached consumer. It is read once at init and rewritten on every success,
     * swap or failure.
     */
    private val authPrefs = AuthPreferences.getInstance(appContext)

    private var activeRequest: AuthRequest? = null
    private var authState: AuthState = AuthState.NOT_AUTHENTICATED
    private var mostRecentError: AuthError? = null
    private var activeConsumer: Consumer? = null

    init {
        // With an empty brandId the cache is not read, so activeConsumer starts null.
        if (brandId.isNotEmpty()) {
            activeConsumer = authPrefs.getCachedConsumer(brandId)
        }
    }

    /**
     * These are sets, so adding the same callback or subscription twice makes it receive each
     * notification only once.
     */
    private val callbacks: MutableSet<AuthCallBack> = HashSet()
    private val subscriptions: MutableSet<AuthStateSubscription> = HashSet()

    private fun handleAuthSuccessful(newConsumer: Consumer) {
        LPLog.i(TAG, "Successfully logged in ${LPLog.mask(newConsumer)}")

        // State changes and all notifications happen while the lock is held, so listeners run
        // under it. Because JVM monitors are reentrant, a listener can call back into this manager
        // on the same thread.
        synchronized(this) {
            val oldAuthState = authState
            val oldConsumer: Consumer? = activeConsumer
            authState = AuthState.AUTHENTICATED
            activeConsumer = newConsumer
            mostRecentError = null

            authPrefs.setCachedConsumer(brandId, newConsumer)

            // Subscriptions are told first, then the queued callbacks; the same order is used in
            // the other handlers.
            subscriptions.forEach {
                it.onAuthStateChanged(oldAuthState, authState, oldConsumer, newConsumer)
            }

            callbacks.forEach {
                it.onAuthSuccess(newConsumer)
            }
            // Clearing the set means each queued callback gets exactly one outcome.
            callbacks.clear()
        }
    }

    /**
     * Called when authentication returns a consumer other than the active one. We
     * treat it as having authenticated successfully, but "swap out" the consumer instance.
     */
    private fun handleConsumerChange(newConsumer: Consumer) {
        LPLog.i(TAG, "Encountered unexpected consumerId; performing consumer swap from "
                + "${LPLog.mask(activeConsumer)} to ${LPLog.mask(newConsumer)}.")

        synchronized(this) {
            val oldConsumer : Consumer? = activeConsumer

            authState = AuthState.AUTHENTICATED
            activeConsumer = newConsumer
            mostRecentError = null

            authPrefs.setCachedConsumer(brandId, newConsumer)

            subscriptions.forEach {
                // Reports AUTHENTICATED as both the old and new state, whatever authState held
                // before; only the consumer differs.
                it.onAuthStateChanged(AuthState.AUTHENTICATED, AuthState.AUTHENTICATED, oldConsumer, newConsumer)
            }

            callbacks.forEach {
                // Queued callbacks get onConsumerSwitch instead of onAuthSuccess.
                it.onConsumerSwitch(
                    oldConsumer ?: throw NullPointerException(),
                    newConsumer)
            }
            callbacks.clear()
        }
    }

    private fun handleAuthFailure(authError: AuthError) {
        LPLog.w(TAG, "Auth failed. Reason: $authError")

        synchronized(this) {
            val oldAuthState = authState
            val oldConsumer : Consumer? = activeConsumer

            authState = AuthState.AUTH_FAILED
            // A failure drops the consumer both in memory and in the cache, so a later login
            // starts with no consumer to compare against.
            activeConsumer = null
            mostRecentError = authError

            authPrefs.setCachedConsumer(brandId, null)

            subscriptions.forEach {
                it.onAuthStateChanged(oldAuthState, authState, oldConsumer, null)
            }

            callbacks.forEach {
                it.onAuthFailed(authError)
            }
            callbacks.clear()
        }
    }

    /**
     * Starts a new authentication, cancelling any request still in progress.
     */
    fun login(authParams: LPAuthenticationParams?, idpDomain: String?, hostVersion: String?,
              certs: List<String>?, connectorId: String?, callback: AuthCallBack?) {
        synchronized(this) {
            // Only the request is cancelled. Callbacks queued by earlier logins stay in the set
            // and receive this new request's outcome.
            activeRequest?.cancelAuth()
            activeRequest = null

            val oldAuthState = authState
            authState = AuthState.AUTH_IN_PROGRESS

            // A null callback queues nothing; subscriptions still hear the result.
            callback?.let{ callbacks.add(callback) }
            activeRequest = AuthRequest(appContext, brandId, idpDomain,
                authParams, hostVersion, certs, connectorId, object: AuthCallBack {
                    override fun onAuthFailed(error: AuthError) {
                        handleAuthFailure(error)
                    }

                    override fun onAuthSuccess(consumer: Consumer) {
                        synchronized(this) {
                            // Chooses a swap only when a consumer with a non-empty consumerId is
                            // already active and differs from the result. For example, cached A
                            // and returned B leads to handleConsumerChange. No cached consumer, or
                            // A returned again, leads to handleAuthSuccessful.
                            if (activeConsumer != null && activeConsumer?.consumerId?.isNotEmpty() == true && activeConsumer != consumer) {
                                handleConsumerChange(consumer)
                            } else {
                                handleAuthSuccessful(consumer)
                            }
                        }
                    }

                    // Swaps are detected in onAuthSuccess above, so the request's own switch
                    // notice is not used.
                    override fun onConsumerSwitch(oldConsumer: Consumer, newConsumer: Consumer) {
                        // Ignored
                    }
                })
            activeRequest?.authenticate()

            // Only the state changes here, so the same consumer is passed as both old and new.
            subscriptions.forEach {
                it.onAuthStateChanged(
                    oldAuthState, authState, activeConsumer, activeConsumer)
            }
        }
    }

    /**
     * Resets to NOT_AUTHENTICATED with no consumer and notifies subscriptions one last time. Then
     * it drops queued callbacks without an outcome and removes every subscription. mostRecentError
     * and the cached consumer are left as they are.
     */
    fun shutdown() {
        synchronized(this) {
            activeRequest?.cancelAuth()
            activeRequest = null

            val oldAuthState = authState
            val oldConsumer = activeConsumer

            authState = AuthState.NOT_AUTHENTICATED
            activeConsumer = null

            subscriptions.forEach {
                it.onAuthStateChanged(oldAuthState, authState, oldConsumer, null)
            }

            callbacks.clear()
            subscriptions.clear()
        }
    }

    fun clearDataAndShutdown() {
        synchronized(this) {
            // Preferences are cleared before shutdown, so the cached consumer is gone too; the
            // nested lock is reentrant.
            authPrefs.clearAll()
            shutdown()
        }
    }

    /**
     * Returns the active consumer instance, or null if there is none.
     */
    open fun getActiveConsumer(): Consumer? {
        return synchronized(this) {
            activeConsumer
        }
    }

    open fun hasActiveConsumer(): Boolean {
        return synchronized(this) {
            activeConsumer != null
        }
    }

    fun isAuthenticated(): Boolean {
        return synchronized(this) {
            // Both checks are needed because setIsAuthenticated can set the state while no
            // consumer is present.
            authState == AuthState.AUTHENTICATED && activeConsumer != null
        }
    }

    /**
     * Changes only the state. The consumer, the error and the listeners are untouched, and no
     * subscription is notified.
     */
    fun resetAuthState() {
        synchronized(this) {
            authState = AuthState.NOT_AUTHENTICATED
        }
    }

    fun setIsAuthenticated() {
        synchronized(this) {
            authState = AuthState.AUTHENTICATED
        }
    }

    /**
     * Adds a listener for authentication state changes.
     */
    fun subscribeToAuthStateChanges(subscription: AuthStateSubscription) {
        synchronized(this) {
            subscriptions.add(subscription)
        }
    }

    /**
     * Removes a listener for authentication state changes.
     */
    fun unsubscribeFromAuthStateChanges(subscription: AuthStateSubscription):Boolean {
        // Returns true only if the subscription was registered.
        return synchronized(this) {
            subscriptions.remove(subscription)
        }
    }

    companion object{
        private const val TAG = "ConsumerManager"
    }
}
