/*
 * Checks that `DynamicUrlInterceptor` redirects base-url requests to URLs learned from earlier
 * responses. A fake server interceptor sits after it, records each URL it actually receives and
 * answers with the JSON set in `bodies`. A config or service hub response sent through the chain
 * primes the interceptor, and the URLs recorded for later requests show where they went. The
 * interceptor instance lives as long as `client`, so whatever it learns in one request applies to
 * the following ones in the same test.
 */
package au.com.mitenor.aglenergydev.data.common.network

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

@Suppress("DEPRECATION")
class DynamicUrlInterceptorTest {

    private val baseUrl = "https://api.example/bff/"
    private val requested = mutableListOf<String>()
    /**
     * Keys are full URLs as the server receives them, after any rewrite. A request with no entry
     * gets "{}".
     */
    private val bodies = mutableMapOf<String, String>()

    /** Stands in for the server: records each URL and answers with the body set for it, else {}. */
    private val server = Interceptor { chain ->
        val url = chain.request().url.toString()
        requested += url
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
            .body((bodies[url] ?: "{}").toResponseBody("application/json".toMediaType())).build()
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor(DynamicUrlInterceptor(baseUrl))
        .addInterceptor(server)
        .build()

    /**
     * `use` closes the response after the body has been read into a string.
     */
    private fun get(path: String): String =
        client.newCall(Request.Builder().url(baseUrl + path).build()).execute().use { it.body!!.string() }

    @Test
    fun `resources from the config send later requests to their own urls, placeholders filled`() {
        // Each resource maps a key to a target URL. `deviceRegistrationDelete` has an
        // `{installationId}` placeholder that the request's last path segment fills, so
        // "v2/deviceregistration/inst-7" becomes ".../installations/inst-7". `deeplink` has
        // `{url}`, filled from the url query parameter, so "v2/deeplink?url=aHR0cA" becomes
        // "resolve?u=aHR0cA".
        bodies["${baseUrl}v2/config"] = """{"features":[],"resources":{
            "account":"https://accounts.example/v1/account",
            "deviceRegistrationDelete":"https://push.example/installations/{installationId}",
            "deeplink":"https://links.example/resolve?u={url}"}}"""

        get("v2/config")
        get("v2/account")
        get("v2/deviceregistration/inst-7")
        get("v2/deeplink?url=aHR0cA")
        get("v2/helpCentre")

        // "v2/helpCentre" has no resource in the config, so it stays on the base url.
        assertEquals(
            listOf(
                "${baseUrl}v2/config",
                "https://accounts.example/v1/account",
                "https://push.example/installations/inst-7",
                "https://links.example/resolve?u=aHR0cA",
                "${baseUrl}v2/helpCentre"
            ),
            requested
        )
    }

    @Test
    fun `links in a service hub response become the contract's meter read and view plan routes`() {
        // The service hub for contract C42 supplies its own "ssmr" and "managePlan" links. Later
        // meter read and view plan requests for C42 should go to them.
        bodies["${baseUrl}servicehub/energy/C42"] =
            """{"usage":"u","ssmr":"https://ssmr.example/C42","managePlan":"https://plans.example/C42"}"""

        get("servicehub/energy/C42")
        get("v2/meterread/C42")
        get("v2/viewplan/C42")

        // `drop(1)` skips the service hub request itself, which went to the base url unchanged.
        assertEquals(
            listOf("https://ssmr.example/C42", "https://plans.example/C42"),
            requested.drop(1)
        )
    }
}
