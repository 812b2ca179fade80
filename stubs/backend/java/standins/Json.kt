// Stand-ins' JSON and HTTP plumbing: Moshi's untyped adapter for the data files and bodies, and small helpers
// for the JDK HTTP server's exchanges.
package standins

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

internal object Json {
    private val moshi = Moshi.Builder().build()
    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java).serializeNulls()
    private val mapAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    fun parse(text: String): Any? = anyAdapter.fromJson(text)
    fun parseObject(text: String): Map<String, Any?> = mapAdapter.fromJson(text) ?: emptyMap()
    fun write(value: Any?): String = anyAdapter.toJson(value)
}

internal fun HttpExchange.send(code: Int, body: String = "", contentType: String = "application/json") =
    sendBytes(code, body.toByteArray(), contentType)

internal fun HttpExchange.sendBytes(code: Int, body: ByteArray, contentType: String) {
    responseHeaders.set("Content-Type", contentType)
    responseHeaders.set("Cache-Control", "no-store")
    if (code == 204 || body.isEmpty()) {
        sendResponseHeaders(code, -1)
    } else {
        sendResponseHeaders(code, body.size.toLong())
        responseBody.write(body)
    }
    close()
}

internal fun HttpExchange.redirect(location: String) {
    responseHeaders.set("Location", location)
    sendResponseHeaders(302, -1)
    close()
}

internal fun HttpExchange.bodyText(): String = requestBody.readBytes().toString(Charsets.UTF_8)

/** Query or form parameters, decoded; the last value wins. */
internal fun parseParameters(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
        val name = pair.substringBefore('=')
        val value = if ('=' in pair) pair.substringAfter('=') else ""
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

internal fun HttpExchange.query(): Map<String, String> = parseParameters(requestURI.rawQuery)
