/*
 * Implements the usage facade as a thin pass-through to the data-layer usage repository, with no
 * state of its own. Calls that take a BatteryEnergyUsagePeriod first convert it to a query string
 * with mapPeriodQuery; other arguments are forwarded unchanged. Results come back exactly as the
 * repository returns them, whether as Flow of Either or as Single. Any caching, error wrapping or
 * threading is therefore up to the repository.
 */
package au.com.mitenor.aglenergydev.domain.usage

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.battery.BatteryEnergyUsagePeriod
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

/**
 * Only dependency; the data-layer UsageContract is written with its full package because the
 * domain UsageContract implemented here has the same simple name.
 */
class UsageFacade(
    private val repository: au.com.mitenor.aglenergydev.data.usage.UsageContract.Repository
) : UsageContract.Facade {
    /**
     * Maps each period enum value to the string the repository takes as its period query, for
     * example THIS_BILLING_PERIOD becomes "currentBill" and TODAY_SO_FAR becomes "today". The when
     * has no else branch, so adding a value to BatteryEnergyUsagePeriod will not compile here
     * until it is mapped.
     */
    private fun mapPeriodQuery(filterType: BatteryEnergyUsagePeriod): String {
        return when (filterType) {
            BatteryEnergyUsagePeriod.DAY -> "day"
            BatteryEnergyUsagePeriod.YESTERDAY -> "yesterday"
            BatteryEnergyUsagePeriod.TODAY_SO_FAR -> "today"
            BatteryEnergyUsagePeriod.THIS_WEEK -> "thisWeek"
            BatteryEnergyUsagePeriod.LAST_WEEK -> "lastWeek"
            BatteryEnergyUsagePeriod.THIS_YEAR -> "thisYear"
            BatteryEnergyUsagePeriod.THIS_MONTH -> "thisMonth"
            BatteryEnergyUsagePeriod.LAST_MONTH -> "lastMonth"
            BatteryEnergyUsagePeriod.THIS_BILLING_PERIOD -> "currentBill"
            BatteryEnergyUsagePeriod.LAST_BILLING_PERIOD -> "previousBill"
        }
    }

    override fun getUsage(contract: EnergyContract): Flow<Either<UsageSummary>> {
        return repository.getEnergyUsage(contract)
    }

    /**
     * Only a null url triggers the fallback; any non-null url is passed to getUsageSummary along
     * with the contract.
     */
    override fun getUsage(url: String?, contract: EnergyContract): Flow<Either<UsageSummary>> {
        // Without a url, fall back to the default usage for that contract.
        return url?.let { repository.getUsageSummary(url, contract) } ?: getUsage(contract)
    }

    override fun getUsageBreakdown(contract: EnergyContract, period: String, frequency: String): Single<UsageBreakdown> {
        return repository.getUsageBreakdown(contract, period, frequency)
    }

    override fun getUsageBreakdownUrlPassed(url: String): Single<UsageBreakdown> {
        return repository.getUsageBreakdownUrlPassed(url)
    }

    override fun getPeriod(contract: EnergyContract, period: String): Flow<Either<PeriodSummary.Smart>> {
        return repository.getPeriod(contract, period)
    }

    override fun getPeriodUrlPassed(url: String, contract: EnergyContract): Flow<Either<PeriodSummary.Smart>> {
        return repository.getPeriod(url)
    }

    override fun getGranularUsage(
        contract: EnergyContract,
        period: BatteryEnergyUsagePeriod,
        startDateTime: String?,
        endDateTime: String?
    ): Flow<Either<EnergySystemUsage>> {
        // For example, LAST_WEEK is sent as "lastWeek"; the nullable start and end times go
        // through untouched.
        return repository.getGranularUsage(contract, mapPeriodQuery(period), startDateTime, endDateTime)
    }

    override fun getBasicUsageBreakdown(
        contract: EnergyContract,
        period: String,
        isCurrentBillPeriod: Boolean
    ): Flow<Either<UsageBreakdown>> {
        return repository.getBasicUsageBreakdown(contract, period, isCurrentBillPeriod)
    }

    override fun getBasicUsageBreakdownUrlPassed(url: String, isCurrentBillPeriod: Boolean): Flow<Either<UsageBreakdown>> {
        return repository.getBasicUsageBreakdownUrlPassed(url, isCurrentBillPeriod)
    }

    override fun getMobileUsage(serviceId: String): Flow<Either<MobileUsage>> {
        return repository.getMobileUsage(serviceId)
    }

    override fun getMobileUsageUrlPassed(usageUrl: String): Flow<Either<MobileUsage>> {
        return repository.getMobileUsageUrlPassed(usageUrl)
    }

    override fun getPreferredMeasurementUnit(): PreferredMeasurementUnit {
        return repository.getPreferredMeasurementUnit()
    }

    override fun getSelfPoweredDetails(
        contractId: String,
        period: BatteryEnergyUsagePeriod
    ): Single<SelfPoweredDetails> {
        // Takes a contract id rather than an EnergyContract, and returns the repository's Single
        // as is.
        return repository.getSelfPoweredDetails(contractId, mapPeriodQuery(period))
    }

    override fun setPreferredMeasurementUnit(unit: PreferredMeasurementUnit) {
        return repository.setPreferredMeasurementUnit(unit)
    }

    override fun getSavingsDetails(
        contractId: String,
        period: BatteryEnergyUsagePeriod
    ): Flow<Either<NorveLorDetails>> {
        // Same period mapping as getSelfPoweredDetails, but the result is a Flow of Either rather
        // than a Single.
        return repository.getSavingsDetails(
            contractId,
            mapPeriodQuery(period)
        )
    }

    /**
     * Custom getter, so each read asks the repository again rather than keeping a copy taken at
     * construction.
     */
    override val mobileExcessChargesLink: WebUrl?
        get() = repository.mobileExcessChargesLink

}
