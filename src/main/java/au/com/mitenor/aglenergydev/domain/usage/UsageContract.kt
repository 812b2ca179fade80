/*
 * Declares the domain usage API for energy, mobile, self-powered and savings usage. Most reads
 * return a kotlinx Flow of Either, but the breakdown and self-powered reads return an RxJava
 * Single, so callers must handle both styles. Several calls have a UrlPassed twin that takes a url
 * in place of the contract and period arguments. UsageFacade implements it by forwarding to the
 * data-layer repository.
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

object UsageContract {
    interface Facade {
        fun getUsage(contract: EnergyContract): Flow<Either<UsageSummary>>
        /**
         * Takes a nullable url; UsageFacade falls back to the contract-only getUsage when it is
         * null.
         */
        fun getUsage(url: String?, contract: EnergyContract): Flow<Either<UsageSummary>>
        fun getUsageBreakdown(contract: EnergyContract, period: String, frequency: String): Single<UsageBreakdown>
        fun getUsageBreakdownUrlPassed(url: String): Single<UsageBreakdown>
        fun getPeriod(contract: EnergyContract, period: String): Flow<Either<PeriodSummary.Smart>>
        fun getPeriodUrlPassed(url: String, contract: EnergyContract): Flow<Either<PeriodSummary.Smart>>
        /**
         * Read and written directly, with no Flow or Single around the value, unlike the other
         * calls here.
         */
        fun getPreferredMeasurementUnit(): PreferredMeasurementUnit
        fun setPreferredMeasurementUnit(unit: PreferredMeasurementUnit)
        /**
         * Takes the period as an enum that the implementation turns into a query string, while
         * start and end times are nullable strings.
         */
        fun getGranularUsage(
            contract: EnergyContract,
            period: BatteryEnergyUsagePeriod,
            startDateTime: String?,
            endDateTime: String?
        ): Flow<Either<EnergySystemUsage>>
        fun getBasicUsageBreakdown(contract: EnergyContract, period: String, isCurrentBillPeriod: Boolean): Flow<Either<UsageBreakdown>>
        fun getBasicUsageBreakdownUrlPassed(url: String, isCurrentBillPeriod: Boolean): Flow<Either<UsageBreakdown>>
        fun getMobileUsage(serviceId: String): Flow<Either<MobileUsage>>
        fun getMobileUsageUrlPassed(usageUrl: String): Flow<Either<MobileUsage>>

        /**
         * Nullable, so callers must handle the case where there is no link.
         */
        val mobileExcessChargesLink: WebUrl?

        fun getSelfPoweredDetails(
            contractId: String,
            period: BatteryEnergyUsagePeriod
        ): Single<SelfPoweredDetails>

        fun getSavingsDetails(
            contractId: String,
            period: BatteryEnergyUsagePeriod
        ): Flow<Either<NorveLorDetails>>
    }
}
