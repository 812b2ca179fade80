// Stand-in for the app's backend (the BFF at https://api.platform.example/mobile/bff/api/): answers every
// endpoint the app's Retrofit interfaces call, from one sample customer's data in stubs/backend/data, looking up
// the contract, bill, period or service a path names (404 for an unknown one), keeping what PUT and POST send and
// answering later reads from it. Every call but v2/config needs a valid, unexpired bearer token from the sign-in
// stand-in; v2/config answers 401 with the sign-in issuer and client id when none comes.
package standins

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.security.MessageDigest
import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class BackendStandIn(dataDir: File, private val tokens: Tokens, private val signIn: SignInStandIn) {

    /**
     * One data file per resource kind (stubs/backend/data/NAME.json), read at start. The sample is written as of
     * [SAMPLE_DAY]; its dates are moved by the days since, so its current bills, usage and periods are current.
     */
    private val data: Map<String, Any?> = dataDir.listFiles { file -> file.name.endsWith(".json") }!!.associate { file ->
        val days = ChronoUnit.DAYS.between(SAMPLE_DAY, LocalDate.now())
        val shifted = Regex("""\b\d{4}-\d{2}-\d{2}(?=[T"])""").replace(file.readText()) { LocalDate.parse(it.value).plusDays(days).toString() }
        // a period's day and month labels follow its date
        file.name.removeSuffix(".json") to Json.parse(DAY_MONTH.replace(shifted) { match ->
            val (first, second, date) = match.destructured
            val day = LocalDate.parse(date)
            "\"day\": \"%02d\",$first\"month\": \"%s\",$second\"date\": \"$date\"".format(
                day.dayOfMonth, day.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
        })
    }

    /** What the app sent: device registrations by installation id, payments by receipt, reads, offer events. */
    val registrations = ConcurrentHashMap<String, Map<String, Any?>>()
    val payments = ConcurrentHashMap<String, Map<String, Any?>>()
    val meterReads = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()
    val offerEvents = CopyOnWriteArrayList<Map<String, Any?>>()
    private val preferences: MutableMap<String, Any?> =
        ConcurrentHashMap(obj(obj(data["notification-preferences"])["preferences"]))
    /** Features left out of the config's list (system property standins.featuresOff, comma-separated). */
    @Volatile var featuresOff: Set<String> =
        System.getProperty("standins.featuresOff").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    /** The oldest app version v2/config accepts (system property standins.minimumVersion, else upgrade.json's). */
    @Volatile var minimumVersion: String = System.getProperty("standins.minimumVersion") ?: obj(data["upgrade"])["minimumVersion"] as String
    /** How long the chat tokens it mints last (system property standins.messagingTokenSeconds, else 900). */
    @Volatile var messagingTokenSeconds: Long = System.getProperty("standins.messagingTokenSeconds")?.toLong() ?: 900
    private val receipts = AtomicInteger(0)
    private val seenTokens = ConcurrentHashMap.newKeySet<String>()
    private val refusedTokens = ConcurrentHashMap.newKeySet<String>()
    private val meterState: MutableMap<String, Any?> = ConcurrentHashMap(obj(data["meter-reads"]))

    /** A GET answered from a data file: path parameters, then the named query parameters, pick the entry. */
    private class Lookup(template: String, val file: String, val queries: List<String> = emptyList(), val field: String? = null) {
        val parts = template.split('/')
        fun match(segments: List<String>, query: Map<String, String>): List<String>? {
            if (segments.size != parts.size || queries.any { it !in query }) return null
            val keys = mutableListOf<String>()
            parts.zip(segments).forEach { (part, segment) ->
                if (part.startsWith("{")) keys += segment else if (part != segment) return null
            }
            return keys + queries.map { query.getValue(it) }
        }
    }

    private val lookups = listOf(
        Lookup("v3/overview", "overview"),
        Lookup("v2/offer", "offers", field = "offer"),
        Lookup("v2/offers", "offers", field = "offers"),
        Lookup("v2/account", "account"),
        Lookup("v2/billing", "billing"),
        Lookup("v3/billing", "billing-v3"),
        Lookup("v2/billing/energy/{billIdentifier}", "energy-bills"),
        Lookup("v2/billing/telco/{billIdentifier}", "telco-bills"),
        Lookup("v2/payment/methods/{contractId}", "payment-methods"),
        Lookup("v2/paymentAssistance/{accountNumber}/{contractNumber}", "payment-assistance"),
        Lookup("v2/sales", "sales"),
        Lookup("v2/helpCentre", "help-centre"),
        Lookup("v2/me/productHoldings", "product-holdings"),
        Lookup("v2/viewplan/{contractNumber}", "view-plans"),
        Lookup("servicehub/energy/{contractNumber}", "service-hub-energy"),
        Lookup("servicehub/telco/{serviceId}", "service-hub-telco"),
        Lookup("v2/solarhealth/{contractNumber}/status", "solar-health"),
        Lookup("v2/battery/{contractId}/stateofcharge", "state-of-charge"),
        Lookup("v2/usage/smart/{contractId}", "usage-smart"),
        Lookup("v2/usage/smart", "usage-smart", listOf("contractNumber")),
        Lookup("v2/usage/smart/{contractId}/{period}", "usage-smart-breakdowns", listOf("frequency")),
        Lookup("v2/usage/smart/{contractId}/{period}", "usage-smart-periods"),
        Lookup("v2/usage/basic/{contractId}", "usage-basic"),
        Lookup("v2/usage/basic/{contractId}/{period}", "usage-basic-periods"),
        Lookup("v2/battery/{contractId}/usage/summary", "battery-summary"),
        Lookup("v2/battery/{contractId}/usage/selfPowered", "battery-self-powered", listOf("period")),
        Lookup("v2/battery/{contractId}/usage/virtualPowerPlant", "battery-virtual-power-plant"),
        Lookup("v2/battery/{contractId}/usage/stateOfCharge", "battery-state-of-charge"),
        Lookup("v2/battery/{contractId}/usage/savings", "battery-savings", listOf("period")),
        Lookup("v2/battery/{contractId}/usage/energySystem", "battery-energy-system", listOf("period")),
        Lookup("v2/usage/telco/services/{serviceId}", "mobile-usage"),
        Lookup("v2/widget/contracts", "widget-contracts"),
        Lookup("v2/widget/bill/{contractNumber}", "widget-bills"),
    )

    fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (!path.startsWith(BASE_PATH)) return notFound(exchange, "No such endpoint: $path")
        val route = path.removePrefix(BASE_PATH).trimEnd('/')
        val segments = route.split('/')
        val method = exchange.requestMethod
        val claims = bearerClaims(exchange)

        if (method == "GET" && route == "v2/config") return config(exchange, claims)
        if (claims == null) return exchange.send(401, Json.write(mapOf("code" to "unauthorised", "message" to "A valid bearer token is required")))

        when {
            method == "POST" && route == "v2/deviceregistration" -> register(exchange)
            method == "DELETE" && segments.size == 3 && route.startsWith("v2/deviceregistration/") ->
                if (registrations.remove(segments[2]) != null) exchange.send(204) else notFound(exchange, "Unknown installation ${segments[2]}")
            method == "PUT" && route == "v2/notificationPreferences" -> updatePreference(exchange)
            method == "GET" && route == "v2/notificationPreferences" -> exchange.send(200, Json.write(mapOf("preferences" to preferences)))
            method == "POST" && route == "v2/offer/event" -> {
                offerEvents += Json.parseObject(exchange.bodyText()); exchange.send(204)
            }
            method == "POST" && segments.size == 4 && segments[0] == "v2" && segments[1] == "meterread" && segments[3] == "submit" ->
                submitMeterRead(exchange, segments[2])
            method == "POST" && segments.size == 3 && route.startsWith("v2/payment/") -> pay(exchange, segments[2])
            method == "GET" && route == "v2/account/token" -> webToken(exchange, claims)
            method == "GET" && route == "v2/deeplink" -> deeplink(exchange)
            method == "GET" && route == "v2/messaging" -> {
                val entry = obj(data["messaging"])[exchange.query()["entryPoint"]]
                    ?: return notFound(exchange, "Unknown messaging entry point ${exchange.query()["entryPoint"]}")
                exchange.send(200, Json.write(obj(entry) + mapOf("mintedToken" to mint(claims, "messaging", messagingTokenSeconds))))
            }
            method == "GET" && route == "v2/messaging/mintedtoken" ->
                exchange.send(200, Json.write(mapOf("mintedToken" to mint(claims, "messaging", messagingTokenSeconds))))
            method == "GET" && segments.size == 6 && route.startsWith("v2/billing/energy/download/") ->
                download(exchange, "energy-bills", segments[5]) { _, bill ->
                    val contract = obj(obj(obj(bill)["property"])["contract"])
                    contract["contractNumber"] == segments[4] && obj(contract["bill"])["printDocumentNumber"] == segments[5]
                }
            method == "GET" && segments.size == 5 && route.startsWith("v2/billing/telco/download/") ->
                download(exchange, "telco-bills", segments[4]) { billIdentifier, _ -> billIdentifier == segments[4] }
            method == "GET" && segments.size == 3 && route.startsWith("v2/meterread/") ->
                meterState[segments[2]]?.let { exchange.send(200, Json.write(it)) } ?: notFound(exchange, "Unknown contract ${segments[2]}")
            method == "GET" -> lookup(exchange, segments)
            else -> exchange.send(405, Json.write(mapOf("code" to "methodNotAllowed")))
        }
    }

    private fun lookup(exchange: HttpExchange, segments: List<String>) {
        val query = exchange.query()
        for (lookup in lookups) {
            val keys = lookup.match(segments, query) ?: continue
            var value: Any? = data[lookup.file] ?: return notFound(exchange, "No data for ${lookup.file}")
            if (lookup.field != null) value = obj(value)[lookup.field]
            for (key in keys) {
                value = (value as? Map<*, *>)?.get(key) ?: return notFound(exchange, "Unknown ${segments.joinToString("/")} ${query.values.joinToString(" ")}".trim())
            }
            return exchange.send(200, Json.write(value))
        }
        notFound(exchange, "No such endpoint: ${segments.joinToString("/")}")
    }

    private fun config(exchange: HttpExchange, claims: Map<String, Any?>?) {
        // The app names its version in its Client-Flavor header: app.Android.public.<version>-<build>.
        val version = exchange.requestHeaders.getFirst("Client-Flavor").orEmpty().substringAfter("public.").substringBefore('-')
        if (compareVersions(version, minimumVersion) < 0) {
            return exchange.send(410, Json.write(mapOf("forceUpgrade" to obj(data["upgrade"])["forceUpgrade"])))
        }
        val config = obj(data["config"]).let { it + mapOf("features" to (it["features"] as List<*>).filter { feature -> feature !in featuresOff }) }
        if (claims == null) {
            exchange.send(
                401,
                Json.write(
                    mapOf(
                        "features" to config["features"], "external" to config["external"],
                        "auth" to mapOf("issuer" to signIn.issuer, "clientId" to signIn.clientId)
                    )
                )
            )
        } else {
            exchange.send(200, Json.write(config))
        }
    }

    /** Refuses from now on every token it has accepted so far, as for a session the sign-in service ended. */
    fun revokeTokens() {
        refusedTokens += seenTokens
    }

    /** The token's claims when it is this sign-in stand-in's, unexpired and not refused; null otherwise. */
    private fun bearerClaims(exchange: HttpExchange): Map<String, Any?>? {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return null
        if (!header.startsWith("Bearer ")) return null
        val token = header.removePrefix("Bearer ").trim()
        if (token in refusedTokens) return null
        val claims = tokens.verify(token) ?: return null
        val expiry = (claims["exp"] as? Number)?.toLong() ?: return null
        return claims.takeIf { it["iss"] == signIn.issuer && expiry > Tokens.seconds() }?.also { seenTokens += token }
    }

    private fun register(exchange: HttpExchange) {
        val body = Json.parseObject(exchange.bodyText())
        val token = body["pushtoken"] as? String
        if (token.isNullOrEmpty() || body["platform"] != "android") {
            return exchange.send(400, Json.write(mapOf("code" to "invalidRegistration")))
        }
        val installationId = UUID.nameUUIDFromBytes(token.toByteArray()).toString()
        registrations[installationId] = body
        exchange.send(200, Json.write(mapOf("installationId" to installationId)))
    }

    private fun updatePreference(exchange: HttpExchange) {
        val body = Json.parseObject(exchange.bodyText())
        val type = body["type"] as? String
        val enabled = body["enabled"] as? Boolean
        if (type == null || enabled == null) return exchange.send(400, Json.write(mapOf("code" to "invalidPreference")))
        if (type !in preferences) return notFound(exchange, "Unknown preference $type")
        preferences[type] = enabled
        exchange.send(204)
    }

    private fun submitMeterRead(exchange: HttpExchange, contractId: String) {
        val meters = meterState[contractId] ?: return notFound(exchange, "Unknown contract $contractId")
        val known = (obj(meters)["meters"] as List<*>).map { obj(it) }
        val submission = (Json.parseObject(exchange.bodyText())["meters"] as? List<*>).orEmpty().map { obj(it) }
        // Each read must name a known meter and register, and not go below the register's last read.
        var valid = submission.isNotEmpty()
        var usage = 0.0
        val checked = submission.map { meter ->
            val knownMeter = known.firstOrNull { it["meterSerial"] == meter["meterSerial"] }
            mapOf("meterSerial" to meter["meterSerial"], "registers" to (meter["registers"] as? List<*>).orEmpty().map { register ->
                val reading = obj(register)["reading"] as? String
                val last = (knownMeter?.get("registers") as? List<*>)?.map { obj(it) }
                    ?.firstOrNull { it["registerId"] == obj(register)["registerId"] }?.get("lastMeterRead")?.toString()?.toDoubleOrNull()
                val value = reading?.toDoubleOrNull()
                val ok = last != null && value != null && value >= last.toDouble()
                if (ok) usage += value!! - last!! else valid = false
                mapOf("registerId" to obj(register)["registerId"], "reading" to (reading ?: ""), "isValid" to ok)
            })
        }
        if (!valid) {
            return exchange.send(400, Json.write(mapOf("type" to "invalid-sap", "engagementAttributes" to null, "meters" to checked)))
        }
        val overview = obj(obj(data["meter-read-overviews"])[contractId])
        val rate = (overview["rate"] as? Number)?.toDouble() ?: 0.3
        // A read whose usage would cost more than the period's projection isn't taken online: the customer is asked
        // to leave a message, with their visitor details for the chat.
        if (usage * rate > ((obj(overview["projection"])["amount"] as? Number)?.toDouble() ?: Double.MAX_VALUE)) {
            return exchange.send(400, Json.write(mapOf("type" to "open-messaging", "engagementAttributes" to listOf(data["visitor"]), "meters" to checked)))
        }
        meterReads.getOrPut(contractId) { CopyOnWriteArrayList() } += mapOf("meters" to submission)
        // Later reads of this contract's meters show the submitted reads as the last ones.
        meterState[contractId] = obj(meters) + mapOf("meters" to known.map { meter ->
            val sent = submission.firstOrNull { it["meterSerial"] == meter["meterSerial"] }
            meter + mapOf("registers" to (meter["registers"] as List<*>).map { register ->
                val read = (sent?.get("registers") as? List<*>)?.map { obj(it) }?.firstOrNull { it["registerId"] == obj(register)["registerId"] }
                obj(register) + (read?.let { mapOf("lastMeterRead" to it["reading"]) } ?: emptyMap())
            })
        })
        exchange.send(
            200,
            Json.write(
                overview - "rate" + mapOf(
                    "usage" to mapOf("amount" to Math.round(usage * rate * 100) / 100.0, "quantity" to usage, "unitOfMeasurement" to "kWh")
                )
            )
        )
    }

    private fun pay(exchange: HttpExchange, paymentMethodId: String) {
        val request = Json.parseObject(exchange.bodyText())
        val contract = request["contractNumber"] as? String
        val methods = obj(obj(data["payment-methods"])[contract])
        val method = (methods["paymentMethods"] as? List<*>)?.map { obj(it) }?.firstOrNull { it["paymentMethodId"] == paymentMethodId }
            ?: return notFound(exchange, "Unknown payment method $paymentMethodId for contract $contract")
        val amount = (request["amount"] as? Number)?.toDouble()
        val validation = obj(methods["validation"])
        val min = (validation["min"] as? Number)?.toDouble() ?: 0.0
        val max = (validation["max"] as? Number)?.toDouble() ?: Double.MAX_VALUE
        if (amount == null || amount < min || amount > max) {
            return exchange.send(400, Json.write(mapOf("code" to "invalidAmount", "message" to "The amount must be between $min and $max")))
        }
        // The receipt names the method type and contract, a running number, and a digest of the request.
        val digest = MessageDigest.getInstance("SHA-256").digest("$contract|$paymentMethodId|$amount".toByteArray())
            .take(3).joinToString("") { "%02X".format(it) }
        val receipt = "%s-%s-%04d-%s".format(
            (method["type"] as? String ?: "PAY").uppercase().take(4), contract, receipts.incrementAndGet(), digest
        )
        payments[receipt] = request
        exchange.send(200, Json.write(mapOf("receiptNumber" to receipt)))
    }

    /** The app sends the link Base64-encoded in the url parameter; the data file is keyed by the link itself. */
    private fun deeplink(exchange: HttpExchange) {
        val encoded = exchange.query()["url"] ?: return exchange.send(400, Json.write(mapOf("code" to "missingUrl")))
        val url = runCatching { String(Base64.getDecoder().decode(encoded), Charsets.UTF_8) }.getOrNull()
            ?: return exchange.send(400, Json.write(mapOf("code" to "invalidUrl")))
        obj(data["deeplinks"])[url]?.let { exchange.send(200, Json.write(it)) } ?: notFound(exchange, "Unknown deep link $url")
    }

    private fun webToken(exchange: HttpExchange, claims: Map<String, Any?>) {
        val idToken = exchange.requestHeaders.getFirst("Id-Token")?.let { tokens.verify(it) }
        if (idToken == null || idToken["sub"] != claims["sub"]) {
            return exchange.send(401, Json.write(mapOf("code" to "invalidIdToken")))
        }
        val bearer = mint(claims, "web")
        exchange.send(200, Json.write(mapOf("bearer" to bearer, "fragment" to "access_token=$bearer")))
    }

    private fun mint(claims: Map<String, Any?>, audience: String, seconds: Long = 900): String {
        val now = Tokens.seconds()
        return tokens.sign(mapOf("iss" to signIn.issuer, "sub" to claims["sub"], "aud" to audience, "iat" to now, "exp" to now + seconds))
    }

    /** The PDF of the bill in the data file that the request names: by contract and print document (energy) or by bill (telco). */
    private fun download(exchange: HttpExchange, file: String, document: String, names: (String, Any?) -> Boolean) {
        if (obj(data[file]).none { (billIdentifier, bill) -> names(billIdentifier, bill) }) return notFound(exchange, "Unknown bill $document")
        exchange.sendBytes(200, pdf("Bill $document"), "application/pdf")
    }

    /** A one-page PDF showing the text. */
    private fun pdf(text: String): ByteArray {
        val content = "BT /F1 18 Tf 72 720 Td (${text.replace("(", "\\(").replace(")", "\\)")}) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { index, body ->
            out.length.also { out.append("${index + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private fun compareVersions(a: String, b: String): Int {
        val left = a.split('.').map { it.toIntOrNull() ?: 0 }
        val right = b.split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(left.size, right.size)).map { left.getOrElse(it) { 0 }.compareTo(right.getOrElse(it) { 0 }) }
            .firstOrNull { it != 0 } ?: 0
    }

    private fun notFound(exchange: HttpExchange, message: String) =
        exchange.send(404, Json.write(mapOf("code" to "notFound", "message" to message)))

    @Suppress("UNCHECKED_CAST")
    private fun obj(value: Any?): Map<String, Any?> = value as? Map<String, Any?> ?: emptyMap()

    companion object {
        const val BASE_PATH = "/mobile/bff/api/"
        val SAMPLE_DAY: LocalDate = LocalDate.of(2024, 5, 20)
        private val DAY_MONTH = Regex(""""day": "\d+",(\s*)"month": "\w+",(\s*)"date": "([\d-]+)"""")
    }
}
