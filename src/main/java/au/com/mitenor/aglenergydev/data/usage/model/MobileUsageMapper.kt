package au.com.mitenor.aglenergydev.data.usage.model

import au.com.mitenor.aglenergydev.data.usage.model.response.MobileUsageResponse
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage

object MobileUsageMapper {

    /**
     * When the response omits the barred flag, the service is treated as barred.
     */
    fun map(usageResponse: MobileUsageResponse): MobileUsage {
        return MobileUsage(
                serviceNumber = usageResponse.serviceNumber,
                startDate = usageResponse.currentUsageSummary.period.start,
                endDate = usageResponse.currentUsageSummary.period.end,
                basePlanUsage = usageResponse.currentUsageSummary.usage.basePlan.run { MobileUsage.DataUsage(dataUsed, dataAllowance) },
                totalDataUsage = usageResponse.currentUsageSummary.usage.totals.run { MobileUsage.DataUsage(dataUsed, dataAllowance) },
                additionalDataUsage = usageResponse.currentUsageSummary.usage.extraData?.run { MobileUsage.DataUsage(dataUsed, dataAllowance) },
                additionalDataCost = usageResponse.currentUsageSummary.usage.extraData?.cost,
                maximumExtraDataAllowance = usageResponse.maximumExtraDataAllowance,
                dataBoostImpediment = mapDataBoostImpediment(
                        extraData = usageResponse.currentUsageSummary.usage.extraData,
                        maximumExtraDataAllowance = usageResponse.maximumExtraDataAllowance,
                        isDataBarred = usageResponse.dataBarred ?: true
                )
        )
    }

    /**
     * There is a maximum amount of data that can be bought for the billing period. That amount is sent as [maximumExtraDataAllowance].
     * The maximum is not reached while the bought extra data ([extraData].dataAllowance) is less than it. Otherwise it is reached
     * while some of the bought data is unused, and exceeded once all of it has been used.
     */
    private fun mapDataBoostImpediment(
            extraData: MobileUsageResponse.MobileUsageSummaryResponse.UsageResponse.ExtraDataResponse?,
            maximumExtraDataAllowance: Double,
            isDataBarred: Boolean
    ): MobileUsage.DataBoostImpediment? {
        // With no extra data bought there is no impediment, and the result is null.
        return extraData?.run {
            when {
                // For example, 2 GB bought against a 5 GB maximum gives NotReached with 2 GB.
                // Allowance is checked first, so the usage checks below only run once the maximum
                // is met.
                dataAllowance < maximumExtraDataAllowance -> MobileUsage.DataBoostImpediment.MaximumExtraAllowanceNotReached(extraData.dataAllowance)
                // At the maximum with 4 GB used out of 5 GB bought, the result is Reached.
                dataUsed < extraData.dataAllowance -> MobileUsage.DataBoostImpediment.MaximumExtraAllowanceReached
                // Using all of the bought data, or more, gives Exceeded, and whether the service
                // is barred is passed along.
                dataUsed >= extraData.dataAllowance -> MobileUsage.DataBoostImpediment.MaximumExtraAllowanceExceeded(isDataBarred)
                else -> null
            }
        }
    }
}
