/*
 * Chooses which extraction routine of the interceptor to run on a response, based on the request
 * path. It checks three exact paths first, then a series of regex patterns; the first branch that
 * matches wins. Any path that matches nothing gets the response back unchanged, so the caller
 * always has a response to use.
 */
package au.com.mitenor.aglenergydev.data.common.network

import okhttp3.Response

internal class DynamicUrlRouteResponse(
    private val path: String,
    private val interceptor: DynamicUrlInterceptor,
    private val response: Response
) : () -> Response? {
    /**
     * A when without a subject stops at the first true branch. If a path matches several patterns,
     * the earliest branch handles it, so reordering the branches can change which extractor runs.
     */
    override fun invoke(): Response? =
        when {
            path == "v2/config" ->
                interceptor.extractConfigResources(response)

            path == "v3/overview" ->
                interceptor.extractOverviewV3Resources(response)

            path == "v2/billing" ->
                interceptor.extractBillingResources(response)

            GET_ENERGY_BILL_DETAILS_PATTERN.matches(path) ->
                interceptor.extractEnergyBillDetailResources(response)

            BATTERY_USAGE_SUMMARY_BREAKDOWN_PATTERN.matches(path) ->
                interceptor.extractBatteryUsageResources(response)

            // The smart usage, basic usage and service hub extractors also receive the path,
            // unlike the other branches.
            GET_SMART_USAGE_BREAKDOWN_PATTERN.matches(path) ->
                interceptor.extractSmartUsageBreakdownResources(path, response)

            GET_SMART_USAGE_PERIOD_PATTERN.matches(path) ->
                interceptor.extractSmartUsagePeriodResources(path, response)

            GET_SMART_USAGE_SUMMARY_PATTERN.matches(path) ->
                interceptor.extractSmartUsageSummaryResources(path, response)

            GET_BASIC_USAGE_SUMMARY_PATTERN.matches(path) ->
                interceptor.extractBasicUsageSummaryResources(path, response)

            DEEPLINK_PATTERN.matches(path) ->
                interceptor.extractDeeplinkResources(response)

            GET_ENERGY_PAYMENT_METHODS_PATTERN.matches(path) ->
                interceptor.extractEnergyPaymentResources(response)

            BATTERY_VIRTUAL_POWER_PLANT_PATTERN.matches(path) ->
                interceptor.extractVirtualPowerPlantResources(response)

            SERVICE_HUB_PATTERN.matches(path) ->
                interceptor.extractServiceHubResources(path, response)

            else -> response
        }
}
