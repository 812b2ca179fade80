/*
 * Moshi JSON model of one mobile service's data usage: the service number and barring flag, the
 * current period's start and end dates, and used-against-allowance figures for the base plan, any
 * extra data and their totals. Each class has a generated adapter, so JSON keys must match the
 * property names.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class MobileUsageResponse(
    val serviceNumber: String,
    val dataBarred: Boolean?,
    val currentUsageSummary: MobileUsageSummaryResponse,
    val maximumExtraDataAllowance: Double,
) {
    @JsonClass(generateAdapter = true)
    data class MobileUsageSummaryResponse(
        val period: CurrentUsagePeriodResponse,
        val usage: UsageResponse,
    ) {
        @JsonClass(generateAdapter = true)
        data class CurrentUsagePeriodResponse(
            val start: LocalDate,
            val end: LocalDate,
        )

        /**
         * extraData may be absent or null, but basePlan and totals must be present for parsing to
         * succeed.
         */
        @JsonClass(generateAdapter = true)
        data class UsageResponse(
            val basePlan: DataUsedResponse,
            val extraData: ExtraDataResponse?,
            val totals: DataUsedResponse
        ) {
            @JsonClass(generateAdapter = true)
            data class DataUsedResponse(
                val dataUsed: Double,
                val dataAllowance: Double,
            )

            @JsonClass(generateAdapter = true)
            data class ExtraDataResponse(
                val dataUsed: Double,
                val cost: Double?,
                val dataAllowance: Double,
            )
        }
    }
}
