/*
 * Exercises `CredentialsAuthenticator` in both of its roles, as an OkHttp interceptor and as an
 * authenticator. For the interceptor role, requests go through a real `OkHttpClient` whose second
 * interceptor plays the server and records the request after the authenticator has changed it. For
 * the authenticator role, 401 responses are built directly and passed to `authenticate`. A fake
 * context collects sent broadcasts and a fake repository counts refresh calls, so assertions check
 * headers, the broadcast list and that count. JUnit builds a new instance for every test, so
 * `broadcasts` and `refreshes` start empty each time.
 */
package au.com.mitenor.aglenergydev.data.auth

import android.content.ContextWrapper
import android.content.Intent
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.monitoring.Monitoring
import au.com.mitenor.aglenergydev.util.ErrorLogger
import com.auth0.android.result.Credentials
import java.lang.reflect.Proxy
import java.util.Base64
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CredentialsAuthenticatorTest {

    private val baseUrl = "https://api.example/bff/"
    private val broadcasts = mutableListOf<Intent>()
    /**
     * Counts calls to the repository's `refresh`, not collections of its flow, because the `also`
     * block runs as soon as `refresh()` is called.
     */
    private var refreshes = 0

    /**
     * The base context is null, so only the two overridden members can be used. Any other
     * `Context` call would delegate to the null base. The package name is checked later on the
     * broadcast intent.
     */
    private val context = object : ContextWrapper(null) {
        override fun getPackageName() = "au.com.example"
        override fun sendBroadcast(intent: Intent) {
            broadcasts += intent
        }
    }

    private val repository = object : CredentialsContract.Repository {
        // Stored credentials carry the access token "stored" and refreshed ones carry "renewed".
        // An Authorization header of "Bearer stored" or "Bearer renewed" therefore shows which
        // path supplied the token.
        override fun get(): Flow<Credentials> = flowOf(credentials("stored"))
        override fun set(credentials: Credentials): Flow<Unit> = flowOf(Unit)
        override fun delete(): Flow<Unit> = flowOf(Unit)
        override fun refresh(): Flow<Credentials> = flowOf(credentials("renewed")).also { refreshes++ }
        override var credentialsClient = CredentialsClient("id", "issuer")
    }

    /**
     * Builds a dynamic proxy for interface `T` whose every method returns null. It only satisfies
     * the `ErrorLogger` constructor, and `Proxy` accepts interfaces only.
     */
    private inline fun <reified T> nothing(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /**
     * `track` does nothing, so an error the authenticator logs never reaches the null-returning
     * proxies.
     */
    private val errorLogger = object : ErrorLogger(nothing<Monitoring>(), nothing<Analytics>()) {
        override fun track(error: Throwable, attributes: Map<String, Any>) = Unit
    }

    private val authenticator =
        CredentialsAuthenticator(repository, UserUnauthorisedBroadcaster(context), errorLogger, baseUrl)

    /**
     * Credentials expire one minute after creation, so they count as current for the length of a
     * test.
     */
    private fun credentials(accessToken: String) =
        Credentials("id-token", accessToken, "Bearer", "refresh-token", Date(System.currentTimeMillis() + 60_000), "openid")

    /**
     * Builds an unsigned three-part token in which only the payload matters. Its `exp` is the
     * current epoch second plus `expiresInSeconds`: -60 gives a token that expired a minute ago,
     * and 3600 one that lasts an hour. Each part is base64url-encoded without padding, as JWT
     * segments are.
     */
    private fun jwt(expiresInSeconds: Long): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val exp = System.currentTimeMillis() / 1000 + expiresInSeconds
        return listOf("""{"alg":"none"}""", """{"exp":$exp}""", "sig")
            .joinToString(".") { encoder.encodeToString(it.toByteArray()) }
    }

    /** Sends [url] through the authenticator to a server that answers [code]; returns the request it saw. */
    private fun send(url: String, code: Int): Request {
        // The variable is `lateinit` because it is assigned inside the server lambda. If the call
        // never reached the server, reading it would throw `UninitializedPropertyAccessException`.
        lateinit var seen: Request
        val server = Interceptor { chain ->
            seen = chain.request()
            Response.Builder().request(seen).protocol(Protocol.HTTP_1_1).code(code).message("")
                .body("".toResponseBody()).build()
        }
        // The authenticator is added before the fake server, so the server sees the request after
        // the authenticator has added or left out the header. `close()` releases the empty
        // response body.
        OkHttpClient.Builder().addInterceptor(authenticator).addInterceptor(server).build()
            .newCall(Request.Builder().url(url).build()).execute().close()
        return seen
    }

    /**
     * Builds a bare 401 for a base-url request, with an Authorization header only when one is
     * given. No call is made.
     */
    private fun challenge(authorization: String?): Response {
        val request = Request.Builder().url("${baseUrl}v2/account")
            .apply { authorization?.let { header("Authorization", it) } }.build()
        return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("").build()
    }

    @Test
    fun `base-url requests carry the stored token and a 401 or 403 on them broadcasts user unauthorised`() {
        val ok = send("${baseUrl}v2/account", 200)
        // Both the 401 here and the 403 on the next line are on the base url, so each should
        // produce one broadcast, two in total.
        send("${baseUrl}v2/account", 401)
        send("${baseUrl}v2/billing", 403)

        assertEquals("Bearer stored", ok.header("Authorization"))
        assertEquals(listOf(UserUnauthorisedBroadcaster.USER_UNAUTHORISED_ACTION, UserUnauthorisedBroadcaster.USER_UNAUTHORISED_ACTION), broadcasts.map { it.action })
        assertEquals("au.com.example", broadcasts.first().`package`)
    }

    @Test
    fun `other hosts get no token and their 401 broadcasts nothing`() {
        // A 401 from a host outside the base url must neither get a token nor trigger a broadcast.
        val request = send("https://elsewhere.example/v2/account", 401)

        assertNull(request.header("Authorization"))
        assertEquals(emptyList<Intent>(), broadcasts)
    }

    @Test
    fun `a 401 on an expired or unreadable token is retried once with renewed credentials`() {
        // The route is null, so the decision rests only on the challenge response and the token in
        // its request.
        val expired = authenticator.authenticate(null, challenge("Bearer ${jwt(-60)}"))
        val unreadable = authenticator.authenticate(null, challenge("Bearer not-a-jwt"))

        assertEquals("Bearer renewed", expired?.header("Authorization"))
        assertEquals("Bearer renewed", unreadable?.header("Authorization"))
        // Each retry renews the credentials once, so the two challenges above give a count of 2.
        assertEquals(2, refreshes)
    }

    @Test
    fun `a 401 on a live token, or on a request without one, is not retried`() {
        // A token with an hour left, or no Authorization header at all, yields null (no retry),
        // and `refresh` is never called.
        assertNull(authenticator.authenticate(null, challenge("Bearer ${jwt(3600)}")))
        assertNull(authenticator.authenticate(null, challenge(null)))
        assertEquals(0, refreshes)
    }
}
