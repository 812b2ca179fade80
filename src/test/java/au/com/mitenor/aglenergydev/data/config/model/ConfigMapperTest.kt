/*
 * Checks `ConfigMapper.map` for both a successful response and an HTTP failure. A parsed
 * `ConfigResponse` becomes `Config.Authenticated`. An `HttpException` is sorted by status: a 401
 * body is read as `Config.Unauthenticated`, 410 is thrown as `DeprecatedVersionException`, 500 as
 * `ApiException`, and any other status is rethrown as it is. Response bodies are hand-written JSON
 * that shares the `external` block.
 */
package au.com.mitenor.aglenergydev.data.config.model

import au.com.mitenor.aglenergydev.data.common.ApiException
import au.com.mitenor.aglenergydev.data.config.model.response.ConfigResponse
import au.com.mitenor.aglenergydev.data.entity.data.Feature
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import com.squareup.moshi.Moshi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ConfigMapperTest {

    /**
     * These are the four external links every config body in these tests carries. The assertions
     * show "community" arriving as `neighbourhood`.
     */
    private val external =
        """{"community":"https://c","loginSupport":"https://l","mobileSimActivation":"https://s","mobileExcessCharges":"https://e"}"""

    private fun httpError(code: Int, body: String) = HttpException(
        Response.error<Unit>(code, body.toResponseBody("application/json".toMediaType()))
    )

    /**
     * Runs `block` and returns its throwable if it is a `T`, and rethrows any other type. If
     * nothing is thrown, it fails the test. `fail` is declared `void`, so the final `throw` lets
     * the function end without returning a value.
     */
    private inline fun <reified T : Throwable> thrownBy(block: () -> Unit): T {
        try {
            block()
        } catch (e: Throwable) {
            if (e is T) return e
            throw e
        }
        fail("expected ${T::class.java.simpleName}")
        throw AssertionError()
    }

    @Test
    fun `an authenticated config keeps known features the user's contracts support`() {
        // Of the three flags, "NoSuchFlag" is unknown and "UsageEnableBattery" goes with a user
        // whose `hasContractWithBatteryAndSolar` is false. Only `QUICK_TOUR` is expected to
        // remain.
        val json = """{"features":["QuickTourEnable","UsageEnableBattery","NoSuchFlag"],
            "user":{"hashedBpid":"h","aglBpid":"1","nameId":"n","hasContractWithBatteryAndSolar":false,
            "hasMultipleProperties":true,"hasContractWithBasicMeter":true},
            "external":$external,"resources":{"account":"https://a"}}"""
        val response = Moshi.Builder().build().adapter(ConfigResponse::class.java).fromJson(json)!!

        val config = ConfigMapper.map(response) as Config.Authenticated

        assertEquals(setOf(Feature.QUICK_TOUR), config.features)
        assertEquals(WebUrl.Simple("https://c"), config.external.neighbourhood)
        assertEquals(false, config.user.hasContractWithActiveSolarCheck)
    }

    @Test
    fun `a 401 body gives the unauthenticated config with its auth provider`() {
        // On a 401 the body still holds features and external links, plus an "auth" object naming
        // the issuer and client id.
        val error = httpError(
            401,
            """{"features":["LoginEnableSupport"],"external":$external,"auth":{"issuer":"id.example","clientId":"abc"}}"""
        )

        val config = ConfigMapper.map(error) as Config.Unauthenticated

        assertEquals(setOf(Feature.LOGIN_SUPPORT), config.features)
        assertEquals(Config.AuthProvider(issuer = "id.example", clientId = "abc"), config.authProvider)
        assertEquals(WebUrl.Simple("https://e"), config.external.mobileExcessCharges)
    }

    @Test
    fun `410, 500 and other statuses are thrown as the upgrade prompt, an ApiException or as they are`() {
        val deprecated = thrownBy<DeprecatedVersionException> {
            ConfigMapper.map(
                httpError(410, """{"forceUpgrade":{"title":"Update","actionText":"Go","url":"https://store"}}""")
            )
        }
        val serverError = thrownBy<ApiException> {
            // A 500 body with the "error" envelope is thrown as an `ApiException` carrying code
            // "E1".
            ConfigMapper.map(httpError(500, """{"error":{"code":"E1","title":"Down","description":"d","enableRetry":true}}"""))
        }
        val teapot = httpError(418, "")

        // The forceUpgrade object has no "text" field, so `text` comes out null while title and
        // action are filled.
        assertEquals(listOf("Update", null, "Go"), listOf(deprecated.title, deprecated.text, deprecated.action))
        assertEquals(WebUrl.Simple("https://store"), deprecated.url)
        assertEquals("E1", serverError.code)
        // A status with no special meaning, and an empty body, is rethrown as the very same
        // exception.
        assertSame(teapot, thrownBy<HttpException> { ConfigMapper.map(teapot) })
    }
}
