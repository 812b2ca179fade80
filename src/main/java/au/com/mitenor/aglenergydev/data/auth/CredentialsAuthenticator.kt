/*
 * Attaches bearer tokens to requests aimed at the configured base URL and reacts when the server
 * rejects them. As an OkHttp interceptor it reads the current credentials from the repository and
 * adds the Authorization header, then broadcasts when a tokened request comes back 401 or 403. As
 * an OkHttp authenticator it runs on challenge responses and asks the repository to refresh only
 * when the sent token cannot be decoded or has expired. Otherwise it logs the rejection and gives
 * up. Flows are bridged to OkHttp's synchronous calls with runBlocking, so both paths block the
 * network thread.
 */
package au.com.mitenor.aglenergydev.data.auth

import au.com.mitenor.aglenergydev.util.ErrorLogger
import au.com.mitenor.aglenergydev.util.tryOrNull
import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.auth0.android.result.Credentials
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class CredentialsAuthenticator(
    private val credentialsRepository: CredentialsContract.Repository,
    private val userUnauthorisedBroadcaster: UserUnauthorisedBroadcaster,
    private val errorLogger: ErrorLogger,
    private val baseUrl: String
) : Authenticator, Interceptor {

    companion object {
        private const val AUTH_HEADER_KEY = "Authorization"
        private const val BEARER_PREFIX = "Bearer"
    }

    private fun authenticationHeader(credentials: Credentials) =
        "$BEARER_PREFIX ${credentials.accessToken}"

    /**
     * Blocks until the refresh flow completes, and the last emitted credentials win. Any failure
     * is logged and null is returned, which tells OkHttp not to retry and to hand back the failed
     * response.
     */
    private fun buildWithRefreshedCredentials(request: Request): Request? {
        var builder: Request? = null
        try {
            runBlocking {
                credentialsRepository.refresh().collect { credentials ->
                    builder = request.newBuilder()
                        .header(
                            AUTH_HEADER_KEY,
                            authenticationHeader(credentials)
                        ).build()
                }
            }
        } catch (e: Throwable) {
            errorLogger.track(e)
        }
        return builder
    }

    private fun hasAuthenticationHeader(request: Request) =
        request.header(AUTH_HEADER_KEY) != null

    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request

        if (hasAuthenticationHeader(request)) {
            val authHeader = request.header(AUTH_HEADER_KEY)!!
            // A header of "Bearer abc" yields "abc"; removePrefix leaves the value unchanged if
            // the prefix is absent.
            val accessToken = authHeader.removePrefix(BEARER_PREFIX).trimStart()
            val jwt = try {
                JWT(accessToken)
            } catch (e: DecodeException) {
                errorLogger.track(Throwable("Unable to decode session token: $e"))
                return buildWithRefreshedCredentials(request)
            }

            // With zero leeway the token counts as expired as soon as its exp time has passed, so
            // a refresh is tried only for stale tokens.
            if (jwt.isExpired(0)) {
                return buildWithRefreshedCredentials(request)
            }

            // A still-valid token was rejected, so the route and seconds left are logged instead
            // of retrying; an expiry 90 000 ms away is logged as 90.
            jwt.expiresAt?.let { expiry ->
                val tokenTtlSec = TimeUnit.MILLISECONDS.toSeconds(expiry.time - System.currentTimeMillis())
                errorLogger.track(
                    Throwable("Unexpected 401"), mapOf(
                        "route" to "${request.method} ${request.url}",
                        "expiry" to tokenTtlSec
                    )
                )
            }
        }

        // Null means no retry. This covers requests without the header and rejections of
        // still-valid tokens.
        return null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val initialRequest = chain.request()
        // Only URLs starting with baseUrl get the token, so other hosts never receive it.
        val request: Request = if (initialRequest.url.toString().startsWith(baseUrl)) {
            val build = initialRequest.newBuilder()
            tryOrNull {
                runBlocking {
                    credentialsRepository.get().collect { credentials ->
                        build.addHeader(AUTH_HEADER_KEY, authenticationHeader(credentials))
                    }
                }
            }
            build.build()
        } else {
            initialRequest
        }

        val response = chain.proceed(request)

        // Only requests that carried a token trigger the broadcast; a 401 or 403 on an untokened
        // request does not.
        if (hasAuthenticationHeader(request) && (response.code == HTTP_UNAUTHORIZED || response.code == HTTP_FORBIDDEN)) {
            userUnauthorisedBroadcaster.broadcast()
        }

        return response
    }
}
