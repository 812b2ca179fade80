/*
 * Rewrites outgoing requests from fixed relative paths to server-supplied URLs, and learns those
 * URLs from the JSON of earlier responses. Each request URL, minus baseUrl, is fully matched
 * against the mappings set; the last match supplies a new URL, placeholders in it are filled from
 * path segments or query parameters, and the request goes on with that URL. After a successful
 * response, a path-specific extractor reads the JSON body through a peek and adds MappedUrl
 * entries; most extractors also return a copy whose body has URLs removed or replaced by short
 * tokens that the app sends back in later paths. The config response clears every mapping and
 * resets the frequency counter, so it has to come before the responses that build on it: the
 * overview registers usage paths, and their responses register further ones. All state lives in
 * the instance, in a concurrent sorted set and an atomic counter.
 */
package au.com.mitenor.aglenergydev.data.common.network

import android.net.Uri
import androidx.annotation.VisibleForTesting
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.util.tryOrNull
import com.newrelic.agent.android.instrumentation.Instrumented
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Learned mappings belong to this instance, so every client that should share them needs the same
 * interceptor object; baseUrl is the prefix cut from each request URL before matching.
 */
@Deprecated("Shouldn't be used for future work, see Documentation/Dynamic Url Resolver.md")
@Instrumented
class DynamicUrlInterceptor(private val baseUrl: String) : Interceptor {

    /**
     * Created on first parse and shared by toMap and toResponseBody.
     */
    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }
    private val jsonMediaType: MediaType by lazy {
        "application/json; charset=utf-8".toMediaType()
    }
    /**
     * Type token for Map<String, Any>, so JSON objects decode to nested maps and lists of plain
     * values rather than model classes.
     */
    private val jsonMapType: ParameterizedType by lazy {
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    }
    /**
     * Names breakdown URLs whose last segment is not a known frequency: each fallback takes the
     * current value and then increments it, giving 0, 1, 2 and so on. Tokens therefore stay
     * distinct until a config response resets the counter to zero.
     */
    private val frequencyDepth = AtomicInteger(0)

    /**
     * The set is sorted by pattern text through MappedUrl.compareTo and treats entries with equal
     * pattern text as one, so adding an entry whose pattern is already present leaves the earlier
     * url in place. Being concurrent, it lets calls on several OkHttp threads add and read entries
     * without locking.
     */
    @VisibleForTesting
    val mappings: MutableSet<MappedUrl> = ConcurrentSkipListSet()

    /**
     * Returns the response to the possibly rewritten request; for a successful response at a known
     * path, the result may be a copy with a rewritten body.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // The relative path keeps its query string, which the deeplink, frequency and period
        // matching rely on. With baseUrl equal to everything before v2/config, a config call
        // becomes the path v2/config. The patterns start with segments such as v2/, so baseUrl has
        // to include the trailing slash for anything to match.
        val stringUrl = request.url.toString().replace(baseUrl, "")

        // The last mapping whose pattern matches wins, and the set iterates in pattern-string
        // order, so when two patterns both match, the lexically larger one is used.
        val mapping = mappings.lastOrNull { it.pattern.matches(stringUrl) }?.url?.let {
            // Chooses how to fill placeholders by testing the path again, top to bottom, whichever
            // mapping matched; the first matching branch wins, and a path that meets none keeps
            // the mapped url unchanged.
            when {
                DELETE_NOTIFICATION_TOKEN_PATTERN.matches(stringUrl) -> {
                    // For example, v2/deviceregistration/abc puts abc in place of
                    // {installationId}.
                    it.replace("{installationId}", stringUrl.split("/").last())
                }
                // Everything after v2/deeplink?url= is copied as it appears in the request URL,
                // still in its encoded form.
                DEEPLINK_PATTERN.matches(stringUrl) -> it.replace("{url}", stringUrl.replace(DEEPLINK_BASE_PATH, ""))
                // v2/meterread/123 splits into v2, meterread and 123, so index 2 is the contract
                // number.
                SUBMIT_METER_READ_PATTERN.matches(stringUrl) -> {
                    it.replace("{contractNumber}", stringUrl.split("/")[2])
                }
                // This branch must stay above the bill detail branch, because v2/billing/energy/.*
                // also matches download paths.
                DOWNLOAD_ENERGY_BILL_PATTERN.matches(stringUrl) -> {
                    val parts = stringUrl.split("/")

                    // v2/billing/energy/bills/C1/D9 splits into six parts; index 4 gives C1 and
                    // index 5 gives D9.
                    it.replace("{contractNumber}", parts[4])
                        .replace("{printDocumentNumber}", parts[5])
                }
                // Takes the final segment, so v2/billing/energy/B5 supplies B5 as the bill
                // identifier.
                GET_ENERGY_BILL_DETAILS_PATTERN.matches(stringUrl) -> {
                    it.replace("{billIdentifier}", stringUrl.split("/").last())
                }
                // Telco bill download URLs also match the bill detail pattern, so the download
                // branch comes first and takes the segment before "download" as the bill identifier.
                DOWNLOAD_TELCO_BILL_PATTERN.matches(stringUrl) -> {
                    // v2/billing/telco/bills/B7/download splits so that index 4 is B7.
                    it.replace("{billIdentifier}", stringUrl.split("/")[4])
                }
                GET_TELCO_BILL_DETAILS_PATTERN.matches(stringUrl) -> {
                    it.replace("{billIdentifier}", stringUrl.split("/").last())
                }
                // In a regex, .* also spans slashes, so the legacy pattern matches every
                // v2/messaging/ path. Excluding the three-segment form leaves the shorter paths
                // here. They are filled with a fixed authorized state and the request's own query
                // values, or with empty text when a parameter is absent.
                GET_LEGACY_MESSAGING_PATTERN.matches(stringUrl) && !GET_MESSAGING_PATTERN.matches(stringUrl) -> {
                    it.replace(
                        "{authorizationState}",
                        "authorized"
                    ).replace(
                        "{wantsWelcomeMessage}",
                        request.url.queryParameter("wantsWelcomeMessage") ?: ""
                    ).replace(
                        "{engagementAttribute}",
                        request.url.queryParameter("engagementAttribute") ?: ""
                    )
                }
                // Replaces the literal period=Day in the mapped url with the request's period
                // query value.
                ENERGY_SYSTEM_EVENT_PATTERN.matches(stringUrl) -> {
                    it.replace("""period=Day""", "period=${request.url.queryParameter("period")}")
                }
                // The mapped url here comes from the battery usage breakdown. This pattern
                // requires period=Today in the path, so the request's period value, Today, goes in
                // place of period=Today.
                ENERGY_SYSTEM_PATTERN.matches(stringUrl) -> {
                    it.replace("""period=Today""", "period=${request.url.queryParameter("period")}")
                }
                // Appends the request's entryPoint query value to the mapped url after a question
                // mark.
                GET_MESSAGING_PATTERN.matches(stringUrl) -> {
                     "$it?entryPoint=${request.url.queryParameter("entryPoint")}"
                }
                // v2/paymentassistance/A1/C2 gives A1 as the contract account number from index 2
                // and C2 as the contract number from index 3.
                PAYMENT_ASSISTANCE_PATTERN.matches(stringUrl) -> {
                    val parts = stringUrl.split("/")

                    it.replace("{contractAccountNumber}", parts[2])
                        .replace("{contractNumber}", parts[3])
                }
                else -> it
            }
        }

        // The request is replaced only when a mapping was found, and the copy keeps its method,
        // headers and body. OkHttp rejects a mapped url that is not an absolute http or https URL
        // by throwing IllegalArgumentException.
        mapping?.let { newUrl ->
            request.newBuilder()
                .url(newUrl)
                .build()
        }?.let { interceptedRequest ->
            request = interceptedRequest
        }

        // Extraction happens only after the network call, so mappings learned from this response
        // serve later requests, never this one.
        var response = chain.proceed(request)

        // Error responses pass through unchanged and add no mappings.
        if (response.isSuccessful) {
            // A null result from tryOrNull leaves the original response in place; a null can come
            // from an extractor or from a path that has no extractor.
            response = tryOrNull {
                // Branches are tried in order, and the order matters where patterns overlap. The
                // smart period and breakdown tests must come before the smart summary test,
                // because v2/usage/smart/.* also matches v2/usage/smart/42/period and its
                // ?frequency= variants.
                when {
                    stringUrl == CONFIG_BASE_PATH -> extractConfigResources(response = response)
                    stringUrl == OVERVIEW_V3_BASE_PATH -> extractOverviewV3Resources(response = response)
                    // Residential usage paths; the path is passed so that new patterns can be
                    // built beneath it.
                    GET_BASIC_USAGE_SUMMARY_PATTERN.matches(stringUrl) -> extractBasicUsageSummaryResources(
                        path = stringUrl,
                        response = response
                    )
                    GET_SMART_USAGE_PERIOD_PATTERN.matches(stringUrl) -> extractSmartUsagePeriodResources(
                        path = stringUrl,
                        response = response
                    )
                    GET_SMART_USAGE_BREAKDOWN_PATTERN.matches(stringUrl) -> extractSmartUsageBreakdownResources(
                        path = stringUrl,
                        response = response
                    )
                    GET_SMART_USAGE_SUMMARY_PATTERN.matches(stringUrl) -> extractSmartUsageSummaryResources(
                        path = stringUrl,
                        response = response
                    )
                    stringUrl == BILLING_LIST_V2_BASE_PATH -> extractBillingResources(response = response)
                    DEEPLINK_PATTERN.matches(stringUrl) -> extractDeeplinkResources(response = response)
                    BATTERY_VIRTUAL_POWER_PLANT_PATTERN.matches(stringUrl) -> extractVirtualPowerPlantResources(
                        response = response
                    )
                    // A battery summary breakdown response registers the detail urls for the
                    // separate battery views.
                    BATTERY_USAGE_SUMMARY_BREAKDOWN_PATTERN.matches(stringUrl) -> extractBatteryUsageResources(response = response)
                    GET_ENERGY_BILL_DETAILS_PATTERN.matches(stringUrl) -> extractEnergyBillDetailResources(response = response)
                    GET_ENERGY_PAYMENT_METHODS_PATTERN.matches(stringUrl) -> extractEnergyPaymentResources(response = response)
                    SERVICE_HUB_PATTERN.matches(stringUrl) -> extractServiceHubResources(path = stringUrl, response = response)
                    else -> null
                }
            } ?: response
        }

        return response
    }

    /**
     * Rewrites a residential usage summary. URLs removed from the body become mappings under the
     * requested path, and the body gets tokens, such as current or an item index, that the app
     * appends to that path. Returns null when the body is missing or decodes to null, which keeps
     * the original response.
     */
    internal fun extractBasicUsageSummaryResources(path: String, response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["billPeriod"] as? MutableMap<String, Any>)?.let { billPeriod ->

                    (billPeriod.remove("historicalReads") as? String)?.let { url ->
                        mappings.add(
                            MappedUrl(
                                pattern = Regex("$path/current"),
                                url = url
                            )
                        )

                        // The app then requests path/current, which the mapping just added sends
                        // to the historical reads url; for example, path v2/usage/residential/42
                        // gives v2/usage/residential/42/current.
                        billPeriod["period"] = "current"
                    }

                    map["billPeriod"] = billPeriod
                }

                (map["ssmr"] as? MutableMap<String, Any>)?.let { ssmr ->

                    val meterRead = ssmr["meterRead"] as MutableMap<String, Any>

                    (meterRead.remove("native") as? String)?.let { url ->
                        mappings.add(
                            MappedUrl(
                                pattern = Regex("v2/meterread/${path.split("/").last()}"),
                                url = url
                            )
                        )
                    }

                    // meterRead must be an object whenever ssmr is present. Its native url has
                    // been taken out of the body and registered as v2/meterread followed by the
                    // last segment of the path, so the same path 42 gives v2/meterread/42.
                    ssmr["meterRead"] = meterRead

                    map["ssmr"] = ssmr
                }

                (map["viewPlan"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("v2/viewplan/${path.split("/").last()}"),
                            url = url
                        )
                    )
                }

                (map["pastUsage"] as MutableMap<String, Any>).let { pastUsage ->

                    pastUsage["items"] = (pastUsage["items"] as List<MutableMap<String, Any>>).mapIndexed { index, item ->

                        (item.remove("historicalReads") as? String)?.let { url ->
                            mappings.add(
                                MappedUrl(
                                    pattern = Regex("$path/$index"),
                                    url = url
                                )
                            )

                            // Under path v2/usage/residential/42, the item at index 1 gets period
                            // 1 and the mapping v2/usage/residential/42/1; items without a
                            // historicalReads url get no period.
                            item["period"] = "$index"
                        }

                        item
                    }

                    map["pastUsage"] = pastUsage
                }

                // The copy keeps the original status and headers, with the edited map serialised
                // as its new JSON body.
                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /*
    Additional dynamic urls that will be set from this.
     */
    internal fun extractConfigResources(response: Response): Response {
        // Rebuilds the mapping set from the config's resources object. Clearing drops every
        // mapping learned from earlier responses, and the frequency counter restarts at 0. Each
        // resource key present adds one mapping for a fixed path or pattern; absent keys add
        // nothing.
        response.body?.let { body ->
            toMap(body = body)?.let { map ->
                (map["resources"] as Map<String, String>).let { resources ->

                    mappings.clear()
                    frequencyDepth.set(0)

                    resources["deviceRegistrationPost"]?.let { registrationPost ->
                        mappings.add(MappedUrl(pattern = Regex(NOTIFICATIONS_BASE_PATH), url = registrationPost))
                    }

                    resources["deviceRegistrationDelete"]?.let { registrationDelete ->
                        mappings.add(MappedUrl(pattern = DELETE_NOTIFICATION_TOKEN_PATTERN, url = registrationDelete))
                    }

                    // Registering the overview url lets v3/overview requests reach the server; the
                    // overview extractor then adds the per-contract mappings.
                    resources["overview"]?.let { overview ->
                        mappings.add(MappedUrl(pattern = Regex(OVERVIEW_V3_BASE_PATH), url = overview))
                    }

                    resources["usage"]?.let { usage ->
                        mappings.add(MappedUrl(pattern = Regex(USAGE_V2_BASE_PATH), url = usage))
                    }

                    resources["billing"]?.let { billing ->
                        mappings.add(MappedUrl(pattern = Regex(BILLING_LIST_V2_BASE_PATH), url = billing))
                    }

                    resources["billDetail"]?.let { billDetail ->
                        mappings.add(MappedUrl(pattern = GET_ENERGY_BILL_DETAILS_PATTERN, url = billDetail))
                    }

                    resources["telcoBillDetail"]?.let { telcoBillDetail ->
                        mappings.add(MappedUrl(pattern = GET_TELCO_BILL_DETAILS_PATTERN, url = telcoBillDetail))
                    }

                    // Matching covers the whole path, so v2/account and v2/account/token never
                    // shadow each other.
                    resources["account"]?.let { account ->
                        mappings.add(MappedUrl(pattern = Regex("v2/account"), url = account))
                    }

                    resources["accountToken"]?.let { accountToken ->
                        mappings.add(MappedUrl(pattern = Regex("v2/account/token"), url = accountToken))
                    }

                    resources["offer"]?.let { offer ->
                        mappings.add(MappedUrl(pattern = Regex("v2/offer"), url = offer))
                    }

                    resources["multipleOffers"]?.let { multipleOffers ->
                        mappings.add(MappedUrl(pattern = Regex("v2/offers"), url = multipleOffers))
                    }

                    resources["offerEvent"]?.let { offerEvent ->
                        mappings.add(MappedUrl(pattern = Regex("v2/offer/event"), url = offerEvent))
                    }

                    resources["pushPreferences"]?.let { pushPreferences ->
                        mappings.add(MappedUrl(pattern = Regex("v2/notificationPreferences"), url = pushPreferences))
                    }

                    resources["helpCentre"]?.let { helpCentre ->
                        mappings.add(MappedUrl(pattern = Regex("v2/helpCentre"), url = helpCentre))
                    }

                    resources["productHoldings"]?.let { productHoldings ->
                        mappings.add(MappedUrl(pattern = Regex("v2/me/productHoldings"), url = productHoldings))
                    }

                    resources["billDownload"]?.let { billDownload ->
                        mappings.add(MappedUrl(pattern = DOWNLOAD_ENERGY_BILL_PATTERN, url = billDownload))
                    }

                    resources["telcoBillDownload"]?.let { telcoBillDownload ->
                        mappings.add(MappedUrl(pattern = DOWNLOAD_TELCO_BILL_PATTERN, url = telcoBillDownload))
                    }

                    resources["deeplink"]?.let { deeplink ->
                        mappings.add(MappedUrl(pattern = DEEPLINK_PATTERN, url = deeplink))
                    }

                    resources["submitMeter"]?.let { submitMeter ->
                        mappings.add(MappedUrl(pattern = SUBMIT_METER_READ_PATTERN, url = submitMeter))
                    }

                    resources["messaging"]?.let { legacyMessaging ->
                        mappings.add(MappedUrl(pattern = GET_LEGACY_MESSAGING_PATTERN, url = legacyMessaging))
                    }

                    // The same messaging url is stored under two patterns. For a three-segment
                    // path both match, and the longer pattern text sorts later, so lastOrNull
                    // picks this entry and the placeholder step takes the entryPoint branch.
                    resources["messaging"]?.let { messaging ->
                        mappings.add(MappedUrl(pattern = GET_MESSAGING_PATTERN, url = messaging))
                    }

                    resources["mintedToken"]?.let { mintedToken ->
                        mappings.add(MappedUrl(pattern = Regex("v2/messaging/mintedtoken"), url = mintedToken))
                    }

                    resources["paymentAssistanceEligibility"]?.let { paymentAssistanceEligibility ->
                        mappings.add(
                            MappedUrl(
                                pattern = PAYMENT_ASSISTANCE_PATTERN,
                                url = paymentAssistanceEligibility
                            )
                        )
                    }

                    resources["sales"]?.let { sales ->
                        mappings.add(MappedUrl(pattern = Regex("v2/sales"), url = sales))
                    }

                    resources["widgetContracts"]?.let { widgetContracts ->
                        mappings.add(MappedUrl(pattern = Regex("v2/widget/contracts"), url = widgetContracts))
                    }
                }
            }
        }

        // The body was read through a peek, so the unchanged response still carries the full
        // config for the app.
        return response
    }

    /**
     * Registers usage, solar, battery and service hub paths for each contract, and usage paths for
     * each telco service, in the overview. It then returns the response unchanged, so the body
     * keeps its URLs. accounts must be a list; contracts and services may be absent.
     */
    internal fun extractOverviewV3Resources(response: Response): Response {
        response.body?.let { body ->
            toMap(body = body)?.let { map ->
                (map["accounts"] as MutableList<MutableMap<String, Any>>).forEach { account ->
                    (account["contracts"] as? MutableList<MutableMap<String, Any>>)?.let { contracts ->
                        contracts.forEach { contract ->

                            val contractNumber = contract["contractNumber"] as? String

                            (contract["usage"] as? String)?.let { url ->
                                val meterType = (contract["meterType"] as? String)?.lowercase(Locale.ENGLISH)

                                // Skips contracts that lack a number, meter type or url. Meter
                                // type SMART with number 42 produces v2/usage/smart/42, whose
                                // response then goes to the smart summary extractor.
                                if (!contractNumber.isNullOrEmpty() && !meterType.isNullOrEmpty() && !url.isNullOrEmpty()) {
                                    mappings.add(
                                        MappedUrl(
                                            pattern = Regex("${USAGE_V2_BASE_PATH}/$meterType/$contractNumber"),
                                            url = url
                                        )
                                    )
                                }
                            }

                            ((contract["solarHealth"] as? MutableMap<String, Any>)?.get("detail") as? String)?.let { solarUrl ->
                                mappings.add(
                                    MappedUrl(
                                        pattern = Regex("v2/solarhealth/${contract["contractNumber"]}/status"),
                                        url = solarUrl
                                    )
                                )
                            }

                            ((contract["battery"] as? MutableMap<String, Any>)?.get("detail") as? MutableMap<String, Any>)?.let { battery ->

                                (battery["stateOfCharge"] as String).let { batteryStateOfChargeUrl ->
                                    mappings.add(
                                        MappedUrl(
                                            pattern = Regex("v2/battery/${contract["contractNumber"]}/stateofcharge"),
                                            url = batteryStateOfChargeUrl
                                        )
                                    )
                                }

                                (battery["batterySummary"] as String).let { batterySummaryUrl ->
                                    mappings.add(
                                        MappedUrl(
                                            pattern = Regex("v2/battery/$contractNumber/usage/summary"),
                                            url = batterySummaryUrl
                                        )
                                    )
                                }
                            }

                            (contract["serviceHub"] as? String)?.let { url ->
                                mappings.add(
                                    MappedUrl(
                                        pattern = Regex("servicehub/energy/${contract["contractNumber"]}"),
                                        url = url
                                    )
                                )
                            }
                        }
                    }

                    (account["services"] as? MutableList<MutableMap<String, Any>>)?.let { services ->
                        services.forEach { service ->

                            (service["usage"] as? String)?.let { url ->
                                val serviceNumber = service["serviceNumber"] as? String

                                // Service number S1 yields v2/usage/telco/services/S1; an empty
                                // number or url adds nothing.
                                if (!serviceNumber.isNullOrEmpty() && !url.isNullOrEmpty()) {
                                    mappings.add(
                                        MappedUrl(
                                            pattern = Regex("${USAGE_V2_BASE_PATH}/telco/services/$serviceNumber"),
                                            url = url
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        return response
    }

    /**
     * Handles a smart usage period response. The breakdown url becomes a mapping keyed by a
     * frequency query on the same path, and the body's breakdown becomes that frequency token.
     * Example: for path v2/usage/smart/42/period, an unknown last segment and the counter at 0,
     * the token is 0, so a later request to v2/usage/smart/42/period?frequency=0 goes to the
     * breakdown url.
     */
    internal fun extractSmartUsagePeriodResources(path: String, response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["breakdown"] as? String)?.let { url ->
                    val frequency = Uri.parse(url).lastPathSegment
                        ?.takeIf { it in SUPPORTED_FREQUENCIES }
                        ?: frequencyDepth.getAndIncrement().toString()

                    // The question mark is escaped because the pattern is a regex; the path itself
                    // is inserted unescaped.
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("$path\\?frequency=$frequency"),
                            url = url
                        )
                    )

                    map["breakdown"] = frequency
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Handles a smart breakdown response. For each item with a breakdown url, it registers
     * v2/usage/smart/<period>/<periodId>?frequency=<token> and writes periodId into the item,
     * leaving the url itself in the body. sections and each items list must be lists.
     */
    internal fun extractSmartUsageBreakdownResources(path: String, response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["sections"] as MutableList<MutableMap<String, Any>>).forEach { section ->

                    (section["items"] as MutableList<MutableMap<String, Any>>).forEachIndexed { index, item ->

                        (item["breakdown"] as? String)?.let { url ->

                            GET_SMART_USAGE_PERIOD_PATTERN_GROUP.find(path)?.let { result ->
                                val period = result.groupValues[1]
                                // period is the text between v2/usage/smart/ and /period in the
                                // request path, for example 42 for
                                // v2/usage/smart/42/period?frequency=0; the greedy group reaches
                                // up to the last /period.
                                val uri = Uri.parse(url)

                                // The period id is taken from the breakdown url, falling back to the item's position
                                val periodId = tryOrNull { uri.pathSegments[uri.pathSegments.size - 2] } ?: "$index"
                                // A breakdown url with path segments a, p7 and f gives periodId
                                // p7. Because f is not a known frequency, the frequency is the
                                // current counter value.
                                val frequency = uri.lastPathSegment
                                    ?.takeIf { it in SUPPORTED_FREQUENCIES }
                                    ?: frequencyDepth.getAndIncrement().toString()

                                mappings.add(
                                    MappedUrl(
                                        pattern = Regex("v2/usage/smart/$period/$periodId\\?frequency=$frequency"),
                                        url = url
                                    )
                                )

                                // Only items whose request path yields a period group get a
                                // periodId.
                                item["periodId"] = periodId
                            }
                        }
                    }
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Handles a smart usage summary for a path such as v2/usage/smart/42. billPeriod is required,
     * and its uri is mapped as path/current. The current breakdown is mapped as
     * path/current?frequency=<token>. Each pastUsage url is replaced in the body by its period
     * token and mapped as path/<token>.
     */
    internal fun extractSmartUsageSummaryResources(path: String, response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["billPeriod"] as MutableMap<String, Any>).let { period ->

                    (period.remove("uri") as? String)?.let { url ->
                        mappings.add(
                            MappedUrl(
                                pattern = Regex("$path/current"),
                                url = url
                            )
                        )
                    }

                    (period["current"] as? MutableMap<String, Any>)?.let { current ->

                        (current.remove("breakdown") as? String)?.let { url ->
                            val frequency = Uri.parse(url).lastPathSegment
                                ?.takeIf { it in SUPPORTED_FREQUENCIES }
                                ?: frequencyDepth.getAndIncrement().toString()

                            // With token 2, a request to v2/usage/smart/42/current?frequency=2 is
                            // sent to the breakdown url removed above.
                            mappings.add(
                                MappedUrl(
                                    pattern = Regex("$path/current\\?frequency=$frequency"),
                                    url = url
                                )
                            )

                            current["breakdown"] = frequency
                        }
                    }

                    map["billPeriod"] = period
                }

                (map["viewPlan"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("v2/viewplan/${path.split("/").last()}"),
                            url = url
                        )
                    )
                }

                (map["pastUsage"] as List<String>).let { historical ->

                    map["pastUsage"] = historical.mapIndexed { index, url ->
                        val period = tryOrNull { Uri.parse(url).lastPathSegment } ?: "$index"

                        // A pastUsage entry at index 3 whose url ends in segment p3 gets token p3
                        // and the mapping v2/usage/smart/42/p3; a url with no path segments falls
                        // back to 3.
                        mappings.add(
                            MappedUrl(
                                pattern = Regex("$path/$period"),
                                url = url
                            )
                        )

                        // The list of urls becomes a list of tokens, and that list is what the
                        // rewritten pastUsage holds.
                        period
                    }
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Moves each energy contract's paymentUrl out of the billing list body and maps
     * v2/payment/methods/<contractNumber> to it. The energy object and its properties are
     * optional, but each property's contracts list is required.
     */
    internal fun extractBillingResources(response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["energy"] as? MutableMap<String, Any>)?.let { energy ->

                    (energy["properties"] as? MutableList<MutableMap<String, Any>>)?.let { properties ->

                        energy["properties"] = properties.map { property ->

                            property["contracts"] = (property["contracts"] as MutableList<MutableMap<String, Any>>).map { contract ->
                                val paymentUrl = contract.remove("paymentUrl") as? String
                                // getValue throws NoSuchElementException when contractNumber is
                                // absent, and the value must be a string.
                                val contractNumber = contract.getValue("contractNumber") as String

                                paymentUrl?.let { url ->
                                    mappings.add(
                                        MappedUrl(
                                            pattern = Regex("${PAYMENT_METHODS_V2_BASE_PATH}/$contractNumber"),
                                            url = url
                                        )
                                    )
                                }

                                contract
                            }

                            property
                        }
                    }

                    map["energy"] = energy
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Handles a deeplink response. A usage object maps both the usage path and the energy service
     * hub path for its contract to one uri. A meterRead object is either registered as a native
     * meter read path or, for any other type, has its uri placed under external in the body.
     */
    internal fun extractDeeplinkResources(response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["usage"] as? MutableMap<String, Any>)?.let { usage ->

                    val contractNumber = usage["contractNumber"] as String
                    // Lower-casing makes meter type SMART produce v2/usage/smart/<contract>, the
                    // same form the overview registers.
                    val meterType = (usage["meterType"] as String).lowercase(Locale.ENGLISH)

                    mappings.add(
                        MappedUrl(
                            pattern = Regex("$USAGE_V2_BASE_PATH/$meterType/$contractNumber"),
                            url = usage["uri"] as String
                        )
                    )

                    // SERVICE_HUB_BASE_PATH already ends with a slash, giving servicehub/energy/42
                    // for contract 42.
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("${SERVICE_HUB_BASE_PATH}energy/$contractNumber"),
                            url = usage["uri"] as String
                        )
                    )
                }

                (map["meterRead"] as? MutableMap<String, Any>)?.let { meterRead ->

                    val type = (meterRead.remove("type") as String).lowercase(Locale.ENGLISH)
                    val contractNumber = meterRead["contractNumber"] as String
                    val url = meterRead.remove("uri") as String

                    // type and uri are removed before this check, so the rewritten meterRead keeps
                    // neither key; only a non-native read exposes the url, under external.
                    when (type) {
                        "native" -> mappings.add(
                            MappedUrl(
                                pattern = Regex("v2/meterread/$contractNumber"),
                                url = url
                            )
                        )
                        else -> meterRead["external"] = url
                    }

                    map["meterRead"] = meterRead
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Registers one energy system url per virtual power plant event, keyed by the exact query for
     * that event's time window; the battery contract segment can be anything through (.*).
     */
    internal fun extractVirtualPowerPlantResources(response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["data"] as? MutableMap<String, Any>)?.let { data ->

                    (data["events"] as? MutableList<MutableMap<String, Any>>)?.let { events ->

                        events.forEach { event ->

                            val energySystem = event.remove("energySystem") as String
                            // URLEncoder applies form encoding, so a colon becomes %3A; a request
                            // matches only with the times in that encoded form and its parameters
                            // in the order period, start, end.
                            val startDateTime = URLEncoder.encode(event.getValue("startDateTime") as String, Charsets.UTF_8.toString())
                            val endDateTime = URLEncoder.encode(event.getValue("endDateTime") as String, Charsets.UTF_8.toString())

                            mappings.add(
                                MappedUrl(
                                    pattern = Regex("^$BATTERY_V2_BASE_PATH/(.*)/usage/energySystem\\?period=day&startDateTime=$startDateTime&endDateTime=$endDateTime$"),
                                    url = energySystem
                                )
                            )
                        }
                    }
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Registers detail urls for the battery views from a usage summary breakdown. stateOfCharge,
     * selfPowered, energySystem and savings must all be objects, while each detail url is
     * optional. The patterns use (.*) for the contract segment, so one entry serves every
     * contract, and a later response with the same pattern text keeps the url stored first.
     */
    internal fun extractBatteryUsageResources(response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                ((map["stateOfCharge"] as MutableMap<String, Any>)["detail"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("${BATTERY_V2_BASE_PATH}/(.*)/usage/stateOfCharge"),
                            url = url
                        )
                    )
                }

                ((map["stateOfCharge"] as MutableMap<String, Any>)["virtualPowerPlantDetail"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("$BATTERY_V2_BASE_PATH/(.*)/usage/virtualPowerPlant"),
                            url = url
                        )
                    )
                }

                ((map["selfPowered"] as MutableMap<String, Any>)["detail"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("$BATTERY_V2_BASE_PATH/(.*)/usage/selfPowered"),
                            url = url
                        )
                    )
                }

                ((map["energySystem"] as MutableMap<String, Any>)["detail"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = ENERGY_SYSTEM_PATTERN,
                            url = url
                        )
                    )
                }

                ((map["savings"] as MutableMap<String, Any>)["detail"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("$BATTERY_V2_BASE_PATH/(.*)/usage/savings"),
                            url = url
                        )
                    )
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Applies the same payment url move as the billing list to the single contract of a bill
     * detail; property is optional, but its contract object is required.
     */
    internal fun extractEnergyBillDetailResources(response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["property"] as? MutableMap<String, Any>)?.let { property ->

                    (property["contract"] as MutableMap<String, Any>).let { contract ->
                        val paymentUrl = contract.remove("paymentUrl") as? String
                        val contractNumber = contract.getValue("contractNumber") as String

                        paymentUrl?.let { url ->
                            mappings.add(
                                MappedUrl(
                                    pattern = Regex("${PAYMENT_METHODS_V2_BASE_PATH}/$contractNumber"),
                                    url = url
                                )
                            )
                        }
                    }
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Maps v2/payment/<paymentMethodId> to each method's url, skipping methods without an id; url
     * is required whenever an id is present. The id is inserted in its string form, so a JSON
     * number, which Moshi decodes as a Double, appears as 5.0 rather than 5.
     */
    internal fun extractEnergyPaymentResources(response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["paymentMethods"] as MutableList<MutableMap<String, Any>>).forEach { method ->

                    method["paymentMethodId"]?.let { paymentMethodId ->

                        (method.getValue("url") as String).let { url ->
                            mappings.add(
                                MappedUrl(
                                    pattern = Regex("${PAYMENT_V2_BASE_PATH}/$paymentMethodId"),
                                    url = url
                                )
                            )
                        }
                    }
                }

                // The map is serialised back without edits, so the body changes only by being
                // encoded again.
                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * For path servicehub/energy/42, ssmr maps v2/meterread/42 and managePlan maps v2/viewplan/42;
     * both urls also stay in the body.
     */
    internal fun extractServiceHubResources(path: String, response: Response): Response? {
        return response.body?.let { body ->
            toMap(body = body)?.let { map ->

                (map["ssmr"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("v2/meterread/${path.split("/").last()}"),
                            url = url
                        )
                    )
                }

                (map["managePlan"] as? String)?.let { url ->
                    mappings.add(
                        MappedUrl(
                            pattern = Regex("v2/viewplan/${path.split("/").last()}"),
                            url = url
                        )
                    )
                }

                response.newBuilder()
                    .body(map.toResponseBody())
                    .build()
            }
        }
    }

    /**
     * Reads through a peeked source, which leaves the body's bytes unconsumed so the original
     * response can still be read. Returns null for a JSON null body and throws on malformed JSON.
     */
    private fun toMap(body: ResponseBody): MutableMap<String, Any?>? {
        return moshi.adapter<MutableMap<String, Any?>>(jsonMapType).fromJson(body.source().peek())
    }

    /**
     * Serialises the map with the same adapter and labels the result as UTF-8 JSON.
     */
    private fun Map<String, Any?>.toResponseBody(): ResponseBody {
        return moshi.adapter<Map<String, Any?>>(jsonMapType).toJson(this).toResponseBody(jsonMediaType)
    }

    /**
     * The set relies on compareTo, which orders entries by pattern text and ignores url; hashCode
     * also uses only the pattern text.
     */
    data class MappedUrl(val pattern: Regex, val url: String) : Comparable<MappedUrl> {
        override fun equals(other: Any?): Boolean {
            return when(other) {
                is MappedUrl -> pattern == other.pattern
                else -> false
            }
        }

        override fun hashCode(): Int {
            return pattern.toString().hashCode()
        }

        /**
         * Plain string order: v2/messaging/(.*) sorts before v2/messaging/(.*)/(.*)/(.*) because
         * it is a prefix of it.
         */
        override fun compareTo(other: MappedUrl): Int {
            return pattern.toString().compareTo(other.pattern.toString())
        }
    }

    /**
     * Patterns are compiled on first use. The paths they embed are compile-time constants, so
     * declaring those constants further down is fine. Each pattern is used with matches, which
     * must cover the whole relative path including any query, except the period group, which is
     * used with find.
     */
    companion object {
        private val BATTERY_USAGE_SUMMARY_BREAKDOWN_PATTERN: Regex by lazy { Regex("$BATTERY_V2_BASE_PATH/.*/usage/summary/breakdown") }

        private val DELETE_NOTIFICATION_TOKEN_PATTERN: Regex by lazy { Regex("$NOTIFICATIONS_BASE_PATH/.*") }

        /**
         * Requires period?frequency= after the smart prefix, so it matches requests built from the
         * period mappings but not the plain period path.
         */
        private val GET_SMART_USAGE_BREAKDOWN_PATTERN: Regex by lazy { Regex("$USAGE_V2_BASE_PATH/smart.*period\\?frequency=.*") }

        /**
         * Same as the period pattern, but captures the text between smart/ and /period for the
         * breakdown extractor.
         */
        private val GET_SMART_USAGE_PERIOD_PATTERN_GROUP: Regex by lazy { Regex("$USAGE_V2_BASE_PATH/smart/(.*)/period") }

        private val GET_SMART_USAGE_PERIOD_PATTERN: Regex by lazy { Regex("$USAGE_V2_BASE_PATH/smart/.*/period") }

        /**
         * Matches every path under v2/usage/smart/, including period and breakdown paths, which is
         * why it is tested after them.
         */
        private val GET_SMART_USAGE_SUMMARY_PATTERN: Regex by lazy { Regex("$USAGE_V2_BASE_PATH/smart/.*") }

        private val GET_BASIC_USAGE_SUMMARY_PATTERN: Regex by lazy { Regex("$USAGE_V2_BASE_PATH/residential/.*") }

        /**
         * Each .* can span slashes, so any path with at least two more segments after bills/
         * matches.
         */
        private val DOWNLOAD_ENERGY_BILL_PATTERN: Regex by lazy { Regex("$BILLING_LIST_V2_BASE_PATH/energy/bills/.*/.*") }

        private val GET_ENERGY_BILL_DETAILS_PATTERN: Regex by lazy { Regex("$BILLING_LIST_V2_BASE_PATH/energy/.*") }

        private val DOWNLOAD_TELCO_BILL_PATTERN: Regex by lazy { Regex("$BILLING_LIST_V2_BASE_PATH/telco/bills/.*/download") }

        private val GET_TELCO_BILL_DETAILS_PATTERN: Regex by lazy { Regex("$BILLING_LIST_V2_BASE_PATH/telco/bills/.*") }

        private val DEEPLINK_PATTERN: Regex by lazy { Regex("v2/deeplink\\?url=.*") }

        private val SUBMIT_METER_READ_PATTERN: Regex by lazy { Regex("v2/meterread/(.*)") }

        private val GET_ENERGY_PAYMENT_METHODS_PATTERN: Regex by lazy { Regex("$PAYMENT_METHODS_V2_BASE_PATH/.*") }

        /**
         * Has only one group, but .* crosses slashes, so this also matches three-segment messaging
         * paths.
         */
        private val GET_LEGACY_MESSAGING_PATTERN: Regex by lazy { Regex("v2/messaging/(.*)") }

        private val GET_MESSAGING_PATTERN: Regex by lazy { Regex("v2/messaging/(.*)/(.*)/(.*)") }

        /**
         * The escaped question mark makes the query literal, so only requests with period=Today
         * match.
         */
        private val ENERGY_SYSTEM_PATTERN: Regex by lazy { Regex("$BATTERY_V2_BASE_PATH/(.*)/usage/energySystem\\?period=Today") }

        private val ENERGY_SYSTEM_EVENT_PATTERN: Regex by lazy { Regex("$BATTERY_V2_BASE_PATH/(.*)/usage/energySystem") }

        private val BATTERY_VIRTUAL_POWER_PLANT_PATTERN: Regex by lazy { Regex("$BATTERY_V2_BASE_PATH/(.*)/usage/virtualPowerPlant\$") }

        private val PAYMENT_ASSISTANCE_PATTERN: Regex by lazy { Regex("v2/paymentassistance/(.*)/(.*)") }

        /**
         * \w+ allows only letters, digits and underscore in each of the two segments after
         * servicehub/.
         */
        private val SERVICE_HUB_PATTERN: Regex by lazy { Regex("${SERVICE_HUB_BASE_PATH}\\w+/\\w+") }

        /**
         * Holds the smart usage granularity names in lower case, matched against the last URL
         * segment.
         */
        private val SUPPORTED_FREQUENCIES: Set<String> by lazy {
            UsageBreakdown.Smart.Granularity.values().map { it.name.lowercase(Locale.ENGLISH) }.toHashSet()
        }

        private const val BATTERY_V2_BASE_PATH = "v2/battery"
        private const val CONFIG_BASE_PATH = "v2/config"
        private const val NOTIFICATIONS_BASE_PATH = "v2/deviceregistration"
        private const val OVERVIEW_V3_BASE_PATH = "v3/overview"
        private const val USAGE_V2_BASE_PATH = "v2/usage"
        private const val BILLING_LIST_V2_BASE_PATH = "v2/billing"
        private const val PAYMENT_METHODS_V2_BASE_PATH = "v2/payment/methods"
        /**
         * Includes the query key, so removing this text from a deeplink path leaves only the
         * target.
         */
        private const val DEEPLINK_BASE_PATH = "v2/deeplink?url="
        private const val VIEW_PLAN_BASE_PATH = "v2/viewplan/"
        private const val SERVICE_HUB_BASE_PATH = "servicehub/"
        private const val PAYMENT_V2_BASE_PATH = "v2/payment"
    }
}
