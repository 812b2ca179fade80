/*
 * Models the usage summary payload as a sealed pair of Moshi-mapped shapes, Smart and Basic. Each
 * shape carries tooltips plus the current bill period and past usage, read from the JSON keys
 * billPeriod and pastUsage.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import au.com.mitenor.aglenergydev.data.common.tooltips.TooltipsResponse
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Sealed, so a when over a summary can cover Smart and Basic without an else branch.
 */
sealed class UsageSummaryResponse {

    @JsonClass(generateAdapter = true)
    data class Smart(
        val tooltips: TooltipsResponse,
        @Json(name="billPeriod") val currentPeriod: CurrentUsage,
        @Json(name="pastUsage") val pastPeriods: List<String>?
    ) : UsageSummaryResponse() {
        /**
         * Only period may be null; state is non-null, so a billPeriod object without it fails to
         * decode.
         */
        @JsonClass(generateAdapter = true)
        data class CurrentUsage(
            val state: String,
            @Json(name="current") val period: PeriodSummary.Smart?
        )
    }

    /**
     * Only tooltips is non-null here; the other three parts stay null when their keys are absent.
     */
    @JsonClass(generateAdapter = true)
    data class Basic(
        val tooltips: TooltipsResponse,
        val ssmr: EnterInfo?,
        @Json(name="billPeriod") val currentPeriod: PeriodSummary.Basic?,
        @Json(name="pastUsage") val pastPeriods: BasicPastUsageWrapper?
    ) : UsageSummaryResponse() {
        @JsonClass(generateAdapter = true)
        data class EnterInfo(
            val title: String,
            val subtitle: String?,
            val meterRead: MeterReadInfo
        ) {
            /**
             * Maps the JSON key authenticated onto the property external.
             */
            @JsonClass(generateAdapter = true)
            data class MeterReadInfo(
                @Json(name="authenticated") val external: String?
            )
        }
    }

}
