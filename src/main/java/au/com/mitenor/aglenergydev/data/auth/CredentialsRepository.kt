/*
 * Stores and renews Auth0 credentials behind flows, with an in-memory copy in front of a
 * SecureCredentialsManager. The manager and API client are built lazily from the client id and
 * issuer kept in SharedPreferences, and are rebuilt whenever credentialsClient is assigned. get
 * serves the cached copy while it is unexpired and otherwise loads from the manager. refresh
 * renews with the cached refresh token through the authentication API and saves the result.
 * Callback APIs are turned into single suspending calls with suspendCancellableCoroutine.
 */
package au.com.mitenor.aglenergydev.data.auth

import android.content.Context
import android.content.SharedPreferences
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.callback.BaseCallback
import com.auth0.android.result.Credentials
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * A missing expiry counts as expired, so such credentials are never served from the cache.
 */
private fun Credentials.hasNotExpired() : Boolean {
    return expiresAt?.let { it.time > System.currentTimeMillis() } ?: false
}

class CredentialsRepository(
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) : CredentialsContract.Repository {

    companion object {
        private const val CURRENT_AUTH0_CLIENT_ID = "current_auth_client"
        private const val CURRENT_AUTH0_ISSUER = "current_auth_issuer"
    }

    /**
     * Stays null until initialiseCredentialsManager succeeds; the methods that use it retry
     * initialisation while it is null.
     */
    private var credentialsManager: SecureCredentialsManager? = null
    private var authenticationAPIClient: AuthenticationAPIClient? = null

    /**
     * Written by set and get, and cleared by delete and at the start of refresh collection.
     */
    private var cachedCredentials: Credentials? = null

    /**
     * The flow is cold, so nothing is cached or saved until it is collected. The cache is updated
     * before saving, so it holds the new credentials even if saving then throws.
     */
    override fun set(credentials: Credentials) = flow {
        cachedCredentials = credentials

        if (credentialsManager == null) {
            initialiseCredentialsManager()
        }
        credentialsManager?.saveCredentials(credentials)
        emit(Unit)
    }

    /**
     * The cache is checked when get() is called, not when the flow is collected, so a flow created
     * earlier can still emit credentials that have since expired.
     */
    override fun get(): Flow<Credentials> =
        when (cachedCredentials != null && cachedCredentials!!.hasNotExpired()) {
            true -> flowOf(cachedCredentials!!)
            else -> getCredentials()
                .map {
                    cachedCredentials = it
                    it
                }
        }

    @ExperimentalCoroutinesApi
    override fun refresh(): Flow<Credentials> = flow {
        if (credentialsManager == null) {
            initialiseCredentialsManager()
        }

        // A manager that could not be built counts as invalid, so refresh fails instead of
        // proceeding.
        val credentialsAreValid = credentialsManager?.hasValidCredentials() ?: false
        if (!credentialsAreValid) {
            throw Exception("Credentials are invalid, and can't be refreshed.")
        }

        // With a cached copy, its refresh token is renewed through the API; without one, the
        // stored credentials are loaded from the manager.
        val renewedCredentialsFlow =
            cachedCredentials?.let {
                flowOf(it).flatMapConcat {
                    renewAuth(it)
                }
            } ?: getCredentials()

        // Renewed credentials are emitted but not cached here, so the next get() loads them from
        // the manager, where renewAuth saved them.
        renewedCredentialsFlow
            .onStart {
                cachedCredentials = null
            }
            .catch {
                throw it
            }.collect { emit(it) }
    }

    /**
     * Clearing happens only after get() emits. If no credentials can be read, the flow fails and
     * the stored ones are left in place.
     */
    override fun delete(): Flow<Unit> {
        return get().map {
            if (credentialsManager == null) {
                initialiseCredentialsManager()
            }
            credentialsManager?.clearCredentials()
            cachedCredentials = null
        }
    }

    override var credentialsClient: CredentialsClient
        get() {
            val id = sharedPreferences.getString(CURRENT_AUTH0_CLIENT_ID, "") ?: ""
            val issuer = sharedPreferences.getString(CURRENT_AUTH0_ISSUER, "") ?: ""

            return CredentialsClient(id, issuer)
        }
        set(client) {
            // commit() writes synchronously, so the new values are in place before the manager is
            // rebuilt from them.
            sharedPreferences.edit().run {
                putString(CURRENT_AUTH0_CLIENT_ID, client.id)
                putString(CURRENT_AUTH0_ISSUER, client.issuer)
                commit()
            }
            initialiseCredentialsManager()
        }

    /**
     * Exceptions are swallowed, which leaves the previous manager and client, or null, in place.
     * Callers that find null either retry initialisation or fail.
     */
    private fun initialiseCredentialsManager() {
        try {
            val credentialsClient = this.credentialsClient

            val auth0 = Auth0(credentialsClient.id, credentialsClient.issuer)
            auth0.isOIDCConformant = true

            val client = AuthenticationAPIClient(auth0)

            credentialsManager = SecureCredentialsManager(
                context,
                client,
                SharedPreferencesStorage(context)
            )
            authenticationAPIClient = client
        } catch (_: Exception) {
        }
    }

    private fun getCredentials(): Flow<Credentials> = flow {
        if (credentialsManager == null) {
            initialiseCredentialsManager()
        }

        // Turns the manager's callback into one suspension, so the flow emits exactly one value or
        // throws.
        val credentials = suspendCancellableCoroutine<Credentials> { continuation ->
            if (credentialsManager == null) {
                continuation.resumeWithException(Exception("Could not initialise credentials manager"))
            } else {
                credentialsManager!!.getCredentials(object : BaseCallback<Credentials, CredentialsManagerException> {
                    override fun onSuccess(result: Credentials?) {
                        if (result == null) {
                            continuation.resumeWithException(Exception("Successfully retrieved credentials, but credentials were null"))
                        } else {
                            continuation.resume(result)
                        }
                    }

                    override fun onFailure(error: CredentialsManagerException) {
                        continuation.resumeWithException(error)
                    }
                })
            }
        }

        emit(credentials)
    }

    private fun renewAuth(credentials: Credentials): Flow<Credentials> = flow {
        val refreshedCredentials = suspendCancellableCoroutine<Credentials> { continuation ->
            val callback = object : BaseCallback<Credentials, AuthenticationException> {
                override fun onSuccess(result: Credentials?) {
                    if (result == null) {
                        continuation.resumeWithException(Exception("Successfully retrieved credentials, but credentials were null"))
                    } else {
                        // The old refresh token is carried into the saved credentials instead of
                        // the one in the response.
                        val newCredentials = Credentials(
                            result.idToken,
                            result.accessToken,
                            result.type,
                            credentials.refreshToken,
                            result.expiresAt,
                            result.scope)

                        try {
                            credentialsManager?.saveCredentials(newCredentials)
                            continuation.resume(newCredentials)
                        } catch (e: Exception) {
                            continuation.resumeWithException(e)
                        }
                    }
                }

                override fun onFailure(error: AuthenticationException) {
                    continuation.resumeWithException(error)
                }
            }

            // A missing refresh token fails the flow at once.
            credentials.refreshToken?.let { refreshToken ->
                authenticationAPIClient?.renewAuth(refreshToken)?.start(callback)
            } ?: continuation.resumeWithException(Exception("Refresh token is null"))
        }

        emit(refreshedCredentials)
    }
}
