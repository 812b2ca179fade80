// Stand-in for the app's sign-in server (an Auth0 tenant): the endpoints the Auth0 Android SDK 1.29 calls for the
// hosted login (/authorize and its login page), the code exchange and refresh (/oauth/token), the key set
// (/.well-known/jwks.json) and logout (/v2/logout). It signs in whoever completes its login page, but for the users
// that its data (users.json) marks blocked, whom it refuses as the sign-in service does.
package standins

import com.sun.net.httpserver.HttpExchange
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class SignInStandIn(
    /** The issuer, "https://<host>/": the Auth0 domain the app is given, and the tokens' "iss". */
    val issuer: String,
    val clientId: String,
    private val tokens: Tokens,
    private val blocked: Set<String> = emptySet()
) {
    /** Lifetime of the access tokens issued from now on, in seconds. */
    @Volatile var accessTokenLifetime: Long = 3600
    private val idTokenLifetime: Long = 36000

    /** How many code exchanges and refreshes were answered with tokens. */
    val exchanges = AtomicInteger()
    val refreshes = AtomicInteger()
    val logouts = AtomicInteger()

    private class Authorization(val parameters: Map<String, String>, var user: String? = null)
    private class Grant(val user: String, val scope: String, val audience: String?)

    private val pending = ConcurrentHashMap<String, Authorization>()
    private val codes = ConcurrentHashMap<String, Authorization>()
    private val refreshTokens = ConcurrentHashMap<String, Grant>()

    fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            exchange.requestMethod == "GET" && path == "/authorize" -> authorize(exchange)
            exchange.requestMethod == "POST" && path == "/login" -> login(exchange)
            exchange.requestMethod == "POST" && path == "/oauth/token" -> token(exchange)
            exchange.requestMethod == "GET" && path == "/.well-known/jwks.json" -> exchange.send(200, Json.write(tokens.keySet()))
            exchange.requestMethod == "GET" && path == "/v2/logout" -> logout(exchange)
            else -> exchange.send(404, Json.write(mapOf("error" to "not_found", "error_description" to "No such endpoint: $path")))
        }
    }

    private fun authorize(exchange: HttpExchange) {
        val query = exchange.query()
        val problem = when {
            query["client_id"] != clientId -> "Unknown client: ${query["client_id"]}"
            // Only the authorization-code flow passes this check, so a response_type that Auth0
            // also serves, such as token, gets a 400 page here.
            query["response_type"] != "code" -> "Unsupported response_type: ${query["response_type"]}"
            // Any non-empty redirect_uri is accepted here, unlike Auth0, which refuses a
            // redirect_uri that is not among the application's allowed callback URLs.
            query["redirect_uri"].isNullOrEmpty() -> "Missing redirect_uri"
            query["code_challenge"].isNullOrEmpty() || query["code_challenge_method"] != "S256" -> "PKCE (S256) is required"
            else -> null
        }
        if (problem != null) {
            exchange.send(400, "<html><body><p>${escape(problem)}</p></body></html>", "text/html; charset=utf-8")
            return
        }
        val request = UUID.randomUUID().toString()
        pending[request] = Authorization(query)
        val signUp = query["register"] == "true"
        exchange.send(
            200,
            """<html><head><title>Sign in</title></head><body>
              |<h1>${if (signUp) "Create your account" else "Sign in"}</h1>
              |<form method="post" action="/login">
              |<input type="hidden" name="request" value="$request">
              |<label>Email <input type="email" name="username" value=""></label>
              |<label>Password <input type="password" name="password" value=""></label>
              |<button type="submit">Continue</button>
              |</form></body></html>""".trimMargin(),
            "text/html; charset=utf-8"
        )
    }

    private fun login(exchange: HttpExchange) {
        val form = parseParameters(exchange.bodyText())
        val authorization = form["request"]?.let { pending.remove(it) }
        if (authorization == null) {
            exchange.send(400, "<html><body><p>This sign-in page has expired.</p></body></html>", "text/html; charset=utf-8")
            return
        }
        // The password field is read by nobody, so whoever submits the form is signed in under the
        // typed email, or under a fixed address when it is blank. Auth0 checks the password
        // against the account and refuses a wrong one.
        authorization.user = form["username"].takeUnless { it.isNullOrBlank() } ?: "customer@platform.example"
        val redirect = authorization.parameters.getValue("redirect_uri")
        val state = authorization.parameters["state"]
        val result = if (authorization.user in blocked) {
            "error=unauthorized&error_description=" + encode("user is blocked").replace("+", "%20")
        } else {
            val code = UUID.randomUUID().toString()
            codes[code] = authorization
            "code=" + encode(code)
        }
        exchange.redirect(redirect + (if ('?' in redirect) "&" else "?") + result + (state?.let { "&state=" + encode(it) } ?: ""))
    }

    private fun token(exchange: HttpExchange) {
        val text = exchange.bodyText()
        val body: Map<String, Any?> =
            if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/json")) Json.parseObject(text)
            else parseParameters(text)
        if (body["client_id"] != clientId) return tokenError(exchange, 401, "invalid_client", "Unknown client")
        when (body["grant_type"]) {
            "authorization_code" -> {
                val authorization = (body["code"] as? String)?.let { codes.remove(it) }
                    ?: return tokenError(exchange, 403, "invalid_grant", "Invalid authorization code")
                val parameters = authorization.parameters
                if (body["redirect_uri"] != parameters["redirect_uri"]) {
                    return tokenError(exchange, 403, "invalid_grant", "redirect_uri does not match")
                }
                val verifier = body["code_verifier"] as? String ?: ""
                val challenge = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
                if (challenge != parameters["code_challenge"]) {
                    return tokenError(exchange, 403, "invalid_grant", "Failed to verify code verifier")
                }
                val scope = parameters["scope"] ?: "openid"
                val grant = Grant(authorization.user!!, scope, parameters["audience"])
                val refreshToken = if ("offline_access" in scope.split(' ')) {
                    UUID.randomUUID().toString().also { refreshTokens[it] = grant }
                } else null
                exchanges.incrementAndGet()
                exchange.send(200, Json.write(issue(grant, parameters["nonce"], refreshToken)))
            }
            "refresh_token" -> {
                val grant = (body["refresh_token"] as? String)?.let { refreshTokens[it] }
                    ?: return tokenError(exchange, 403, "invalid_grant", "Unknown or invalid refresh token.")
                refreshes.incrementAndGet()
                exchange.send(200, Json.write(issue(grant, null, null)))
            }
            else -> tokenError(exchange, 403, "unsupported_grant_type", "Unsupported grant type: ${body["grant_type"]}")
        }
    }

    private fun issue(grant: Grant, nonce: String?, refreshToken: String?): Map<String, Any?> {
        val now = Tokens.seconds()
        // The subject is a name-based UUID of the email, so the same email always gets the same
        // "sub". Auth0 assigns its user ids itself rather than deriving them from the email.
        val subject = "auth0|" + UUID.nameUUIDFromBytes(grant.user.toByteArray())
        val accessToken = tokens.sign(
            mapOf(
                "iss" to issuer, "sub" to subject, "aud" to listOfNotNull(grant.audience, issuer + "userinfo"),
                "azp" to clientId, "scope" to grant.scope, "iat" to now, "exp" to now + accessTokenLifetime
            )
        )
        val idToken = tokens.sign(
            mapOf(
                "iss" to issuer, "sub" to subject, "aud" to clientId, "iat" to now, "exp" to now + idTokenLifetime,
                "email" to grant.user, "name" to grant.user, "nonce" to nonce
            ).filterValues { it != null }
        )
        return mapOf(
            "access_token" to accessToken, "id_token" to idToken, "token_type" to "Bearer",
            "expires_in" to accessTokenLifetime, "scope" to grant.scope, "refresh_token" to refreshToken
        ).filterValues { it != null }
    }

    private fun logout(exchange: HttpExchange) {
        logouts.incrementAndGet()
        // Any returnTo is followed as given, unlike Auth0, which redirects only to URLs in its
        // allowed logout URLs.
        val returnTo = exchange.query()["returnTo"]
        if (returnTo.isNullOrEmpty()) exchange.send(200, "<html><body><p>Signed out.</p></body></html>", "text/html; charset=utf-8")
        else exchange.redirect(returnTo)
    }

    private fun tokenError(exchange: HttpExchange, code: Int, error: String, description: String) =
        exchange.send(code, Json.write(mapOf("error" to error, "error_description" to description)))

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
    private fun escape(value: String) = value.replace("&", "&amp;").replace("<", "&lt;")
}
