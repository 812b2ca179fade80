/*
 * Declares the usage operations that callers depend on as one Repository interface nested in an
 * object. Several reads come in pairs, one building the request from an EnergyContract or id and a
 * period, the other taking a ready URL string. Results arrive either as a Flow of Either or as an
 * RxJava Single, so callers handle both styles. The interface also carries mutable state through a
 * settable link property and a preferred measurement unit.
 */
package au.com.mitenor.aglenergydev.data.usage

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant

import io.reactivex.Single

import kotlinx.coroutines.flow.Flow

object UsageContract {
    interface Repository {
        /**
         * Takes both a URL and a contract, unlike the paired reads that take one or the other.
         */
        fun getUsageSummary(url: String, contract: EnergyContract): Flow<Either<UsageSummary>>
        /**
         * Returns a Single, not a Flow, and frequency may be null.
         */
        fun getUsageBreakdown(contract: EnergyContract, period: String, frequency: String?): Single<UsageBreakdown>
        fun getUsageBreakdownUrlPassed(url: String): Single<UsageBreakdown>

        fun getPeriod(contract: EnergyContract, period: String): Flow<Either<PeriodSummary.Smart>>
        /**
         * Overload told apart from the one above only by its parameter types.
         */
        fun getPeriod(url: String): Flow<Either<PeriodSummary.Smart>>
        fun getEnergyUsage(contract: EnergyContract): Flow<Either<UsageSummary>>
        fun getGranularUsage(contract: EnergyContract, period: String, startDateTime: String?, endDateTime: String?): Flow<Either<EnergySystemUsage>>

        /**
         * Overrides cannot redeclare this default, so omitting isCurrentBillPeriod always passes
         * false.
         */
        fun getBasicUsageBreakdown(contract: EnergyContract, period: String, isCurrentBillPeriod: Boolean = false): Flow<Either<UsageBreakdown>>
        fun getBasicUsageBreakdownUrlPassed(url: String, isCurrentBillPeriod: Boolean = false): Flow<Either<UsageBreakdown>>
        /**
         * Keyed by a contractId string rather than an EnergyContract, and returned as a Single.
         */
        fun getSelfPoweredDetails(contractId: String, period: String): Single<SelfPoweredDetails>
        fun getMobileUsage(serviceId: String): Flow<Either<MobileUsage>>
        fun getMobileUsageUrlPassed(url: String): Flow<Either<MobileUsage>>
        /**
         * This is null until a link has been set.
         */
        var mobileExcessChargesLink: WebUrl?
        fun getSavingsDetails(contractId: String, period: String): Flow<Either<NorveLorDetails>>
        /**
         * Takes no period, unlike getSavingsDetails.
         */
        fun getVirtualPowerPlant(contractId: String): Flow<Either<VirtualPowerPlant>>
        fun getBatteryStateOfChargeDetails(contractId: String): Flow<Either<StateOfChargeDetails>>

        /**
         * Paired with getPreferredMeasurementUnit, whose return type is non-null.
         */
        fun setPreferredMeasurementUnit(unit: PreferredMeasurementUnit)
        fun getPreferredMeasurementUnit(): PreferredMeasurementUnit
    }
}
