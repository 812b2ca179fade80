/*
 * Fetches energy, battery and mobile usage through the Api interface and turns each response into
 * app models through mapper objects and functions. Flow-based calls are wrapped with toEither, and
 * errors pass through a per-call error mapper, so callers receive Either values; Single-based
 * calls go through mapError instead. Energy methods choose an endpoint from the contract's meter
 * type, and getEnergyUsage also checks a battery flag first. Some methods throw for an unsupported
 * meter type before any request exists. The preferred measurement unit is the only state written
 * to SharedPreferences; mobileExcessChargesLink lives only on this instance.
 */
package au.com.mitenor.aglenergydev.data.usage

import android.content.SharedPreferences

import androidx.core.content.edit

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import au.com.mitenor.aglenergydev.data.usage.model.MobileUsageMapper
import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary
import au.com.mitenor.aglenergydev.data.usage.model.PreferredMeasurementUnit
import au.com.mitenor.aglenergydev.data.usage.model.SelfPoweredDetailsMapper
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdown
import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdownMapper
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummary
import au.com.mitenor.aglenergydev.data.usage.model.UsageSummaryMapper
import au.com.mitenor.aglenergydev.data.usage.model.battery.StateOfChargeDetailsMapper
import au.com.mitenor.aglenergydev.data.usage.model.battery.VirtualPowerPlantMapper
import au.com.mitenor.aglenergydev.data.usage.model.response.NorveLorDetailsResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.BatteryStateOfChargeResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.BatterySummaryResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergySystem
import au.com.mitenor.aglenergydev.data.usage.model.response.EnergySystemUsageResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.MobileUsageResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.SelfPoweredDetailsResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.SelfPoweredValues
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageBreakdownResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageSummaryResponse
import au.com.mitenor.aglenergydev.data.usage.model.response.VirtualPowerPlantResponse
import au.com.mitenor.aglenergydev.data.usage.model.telco.MobileUsage
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.usage.EnergySystemUsage
import au.com.mitenor.aglenergydev.domain.usage.SelfPoweredDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.NorveLorDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.StateOfChargeDetails
import au.com.mitenor.aglenergydev.domain.usage.battery.VirtualPowerPlant
import au.com.mitenor.aglenergydev.domain.usage.model.BasicUsageBreakdownMapper
import au.com.mitenor.aglenergydev.util.leftMap
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.mapError
import au.com.mitenor.aglenergydev.util.toEither
import au.com.mitenor.aglenergydev.util.tryOrNull

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

import io.reactivex.Single

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Takes the Api to call and the SharedPreferences that hold the measurement-unit preference, and
 * implements UsageContract.Repository.
 */
class UsageRepository(
    private val api: Api,
    private val store: SharedPreferences
) : UsageContract.Repository {

    interface Api {

        @GET("v2/usage/smart/{contractId}")
        fun smartUsage(
            @Path("contractId") contractId: String
        ): Flow<UsageSummaryResponse.Smart>

        @GET
        fun getSmartUsageSummary(
            @Url url: String
        ): Flow<UsageSummaryResponse.Smart>

        /**
         * Uses the same path template as smartPeriod, but adds a frequency query and returns a
         * Single of a response type that is mapped later. smartPeriod returns a Flow parsed
         * straight into PeriodSummary.Smart.
         */
        @GET("v2/usage/smart/{contractId}/{period}")
        fun smartPeriodBreakdown(
            @Path("contractId") contractId: String,
            @Path("period") period: String,
            @Query("frequency") frequency: String
        ): Single<UsageBreakdownResponse.Smart>

        @GET
        fun smartUsageBreakdown(
            @Url url: String
        ): Single<UsageBreakdownResponse.Smart>

        @GET("v2/usage/smart/{contractId}/{period}")
        fun smartPeriod(
            @Path("contractId") contractId: String,
            @Path("period") period: String
        ): Flow<PeriodSummary.Smart>

        @GET
        fun smartPeriod(
            @Url url: String
        ): Flow<PeriodSummary.Smart>

        @GET("v2/usage/basic/{contractId}")
        fun basicUsage(
            @Path("contractId") contractId: String
        ): Flow<UsageSummaryResponse.Basic>

        @GET
        fun getBasicUsageSummary(
            @Url url: String
        ): Flow<UsageSummaryResponse.Basic>

        /**
         * Parses straight into UsageBreakdown.Basic; the repository then passes that through
         * BasicUsageBreakdownMapper together with the current-bill-period flag.
         */
        @GET("v2/usage/basic/{contractId}/{period}")
        fun basicPeriodBreakdown(
            @Path("contractId") contractId: String,
            @Path("period") period: String
        ): Flow<UsageBreakdown.Basic>

        @GET
        fun basicUsageBreakdown(
            @Url url: String
        ): Flow<UsageBreakdown.Basic>

        @GET("v2/battery/{contractId}/usage/summary")
        fun batteryUsage(
            @Path("contractId") contractId: String
        ): Flow<BatterySummaryResponse>

        @GET("v2/battery/{contractId}/usage/selfPowered")
        fun selfPoweredDetails(
            @Path("contractId") contractId: String,
            @Query("period") period: String
        ): Single<SelfPoweredDetailsResponse>

        @GET("v2/battery/{contractId}/usage/virtualPowerPlant")
        fun virtualPowerPlant(
            @Path("contractId") contractId: String
        ): Flow<VirtualPowerPlantResponse>

        @GET("v2/battery/{contractId}/usage/stateOfCharge")
        fun stateOfCharge(
            @Path("contractId") contractId: String
        ): Flow<BatteryStateOfChargeResponse>

        @GET("v2/battery/{contractId}/usage/savings")
        fun getSavingsDetails(
            @Path("contractId") contractId: String,
            @Query("period") period: String
        ): Flow<NorveLorDetailsResponse>

        @GET("v2/battery/{contractId}/usage/energySystem")
        fun energySystemDetail(
            @Path("contractId") contractId: String,
            @Query("period") period: String,
            @Query("startDateTime") startDateTime: String?,
            @Query("endDateTime") endDateTime: String?
        ): Flow<EnergySystemUsageResponse>

        @GET("v2/usage/telco/services/{serviceId}")
        fun mobileUsage(
            @Path("serviceId") serviceId: String
        ): Flow<MobileUsageResponse>

        @GET
        fun getMobileUsage(
            @Url url: String
        ): Flow<MobileUsageResponse>
    }

    companion object {
        /**
         * The SharedPreferences key for the unit's enum name, read by getPreferredMeasurementUnit
         * and written by setPreferredMeasurementUnit.
         */
        private const val PREFERRED_MEASUREMENT_UNIT_KEY = "PreferredMeasurementUnit"
        /**
         * Sent as the frequency query when getUsageBreakdown receives a null frequency.
         */
        private const val DEFAULT_SMART_USAGE_BREAKDOWN_FREQUENCY = "daily"

        /**
         * Picks the subtype from the JSON field batteryAccountType: "Sales" gives Sales and "BYOB"
         * gives Byob. With no default set, Moshi throws on any other label. The factory works only
         * once it is added to the Moshi instance that parses responses.
         */
        val virtualPowerPlantDetailsAdapterFactory: PolymorphicJsonAdapterFactory<VirtualPowerPlantResponse.VirtualPowerPlantDetails> =
            PolymorphicJsonAdapterFactory.of(
                VirtualPowerPlantResponse.VirtualPowerPlantDetails::class.java, "batteryAccountType"
            )
                .withSubtype(
                    VirtualPowerPlantResponse.VirtualPowerPlantDetails.Sales::class.java,
                    "Sales"
                )
                .withSubtype(
                    VirtualPowerPlantResponse.VirtualPowerPlantDetails.Byob::class.java,
                    "BYOB"
                )

        /**
         * Chooses the SelfPoweredValues subtype from the "type" field: "Successful" gives Success
         * and "Unsuccessful" gives Error.
         */
        val selfPoweredValuesAdapterFactory: PolymorphicJsonAdapterFactory<SelfPoweredValues> =
            PolymorphicJsonAdapterFactory.of(
                SelfPoweredValues::class.java, "type"
            )
                .withSubtype(
                    SelfPoweredValues.Success::class.java,
                    "Successful"
                )
                .withSubtype(
                    SelfPoweredValues.Error::class.java,
                    "Unsuccessful"
                )

        /**
         * Uses the same "type" labels as selfPoweredValuesAdapterFactory, but targets EnergySystem
         * and its Success and Error subtypes.
         */
        val energySystemAdapterFactory: PolymorphicJsonAdapterFactory<EnergySystem> =
            PolymorphicJsonAdapterFactory.of(
                EnergySystem::class.java, "type"
            )
                .withSubtype(
                    EnergySystem.Success::class.java,
                    "Successful"
                )
                .withSubtype(
                    EnergySystem.Error::class.java,
                    "Unsuccessful"
                )
    }

    /**
     * Held only in memory on this instance; it is null until a link is set and is not persisted
     * across process restarts.
     */
    override var mobileExcessChargesLink: WebUrl? = null

    /**
     * The battery check comes before the meter type. An electricity contract with isBattery set
     * calls batteryUsage even when its meter is SMART or BASIC. The is-check smart-casts
     * resourceType so that isBattery can be read.
     */
    override fun getEnergyUsage(contract: EnergyContract): Flow<Either<UsageSummary>> {
        return when {
            contract.resourceType is ResourceType.Electricity && contract.resourceType.isBattery -> api.batteryUsage(contract.id)
                .map(UsageSummaryMapper::map)

            else -> when (contract.meterType) {
                // The inner when has one branch for each MeterType value, SMART and BASIC. Adding
                // a constant requires a new branch here.
                EnergyContract.MeterType.SMART -> api.smartUsage(contract.id)
                    .map(UsageSummaryMapper::map)

                EnergyContract.MeterType.BASIC -> api.basicUsage(contract.id)
                    .map(UsageSummaryMapper::map)
            }
        }.toEither().leftMap { EnergyUsageErrorMapper(it) }
    }

    /**
     * Unlike getEnergyUsage, this has no battery branch. A battery contract is routed only by its
     * meter type.
     */
    override fun getUsageSummary(url: String, contract: EnergyContract): Flow<Either<UsageSummary>> {
        return when (contract.meterType) {
            EnergyContract.MeterType.SMART -> api.getSmartUsageSummary(url)
                .map(UsageSummaryMapper::map)

            EnergyContract.MeterType.BASIC -> api.getBasicUsageSummary(url)
                .map(UsageSummaryMapper::map)
        }.toEither().leftMap { UsageSummaryErrorMapper(it) }
    }

    /**
     * The BASIC branch throws while this method runs, before any Single exists, so the caller gets
     * an exception and not an error emission. For SMART, a null frequency becomes "daily".
     */
    override fun getUsageBreakdown(contract: EnergyContract, period: String, frequency: String?): Single<UsageBreakdown> {
        return when (contract.meterType) {
            EnergyContract.MeterType.BASIC -> throw UnsupportedOperationException("Cannot get usage breakdown for basic usage")
            // The explicit map<UsageBreakdown> type argument widens the result, so the when yields
            // Single<UsageBreakdown> to match the return type.
            EnergyContract.MeterType.SMART -> api.smartPeriodBreakdown(contract.id, period, frequency ?: DEFAULT_SMART_USAGE_BREAKDOWN_FREQUENCY)
                .map<UsageBreakdown>(UsageBreakdownMapper::map)
        }.mapError()
    }

    /**
     * Always calls the smart breakdown endpoint and never checks a meter type, so the link must
     * point at a smart breakdown response.
     */
    override fun getUsageBreakdownUrlPassed(url: String): Single<UsageBreakdown> {
        return api.smartUsageBreakdown(url)
            .map<UsageBreakdown>(UsageBreakdownMapper::map)
            .mapError()
    }

    /**
     * The inverse of getUsageBreakdown: SMART throws synchronously here. isCurrentBillPeriod is
     * not part of the response, so it is handed to BasicUsageBreakdownMapper with every emitted
     * breakdown.
     */
    override fun getBasicUsageBreakdown(contract: EnergyContract, period: String, isCurrentBillPeriod: Boolean): Flow<Either<UsageBreakdown>> {
        return when (contract.meterType) {
            EnergyContract.MeterType.BASIC -> api.basicPeriodBreakdown(contract.id, period)
            EnergyContract.MeterType.SMART -> throw UnsupportedOperationException("Cannot get usage breakdown for smart usage")
        }
            .map { BasicUsageBreakdownMapper.map(it, isCurrentBillPeriod) }
            .toEither()
            .leftMap { BasicUsageBreakdownErrorMapper(it) }
    }

    override fun getBasicUsageBreakdownUrlPassed(url: String, isCurrentBillPeriod: Boolean): Flow<Either<UsageBreakdown>> {
        return api.basicUsageBreakdown(url)
            .map { BasicUsageBreakdownMapper.map(it, isCurrentBillPeriod) }
            .toEither()
            .leftMap { UrlBasicUsageBreakdownErrorMapper(it) }
    }

    /**
     * No mapper runs here, because the endpoint already yields PeriodSummary.Smart. A BASIC
     * contract throws at call time.
     */
    override fun getPeriod(contract: EnergyContract, period: String): Flow<Either<PeriodSummary.Smart>> {
        return when (contract.meterType) {
            EnergyContract.MeterType.BASIC -> throw UnsupportedOperationException("Cannot get individual periods for basic usage")
            EnergyContract.MeterType.SMART -> api.smartPeriod(contract.id, period)
        }.toEither().leftMap { SmartPeriodErrorMapper(it) }
    }

    /**
     * The link overload skips any meter-type check and uses a separate error mapper from the
     * contract-based getPeriod.
     */
    override fun getPeriod(url: String): Flow<Either<PeriodSummary.Smart>> {
        return api.smartPeriod(url).toEither().leftMap { UrlPeriodErrorMapper(it) }
    }

    /**
     * Single-based like getUsageBreakdown. The response is mapped with SelfPoweredDetailsMapper,
     * then passed through mapError.
     */
    override fun getSelfPoweredDetails(contractId: String, period: String): Single<SelfPoweredDetails> {
        return api.selfPoweredDetails(contractId, period)
            .map(SelfPoweredDetailsMapper::map)
            .mapError()
    }

    /**
     * Maps after toEither, through mapEither, with one function for the success side and one for
     * the error side. The usage methods above map the Flow first and then call toEither and
     * leftMap.
     */
    override fun getBatteryStateOfChargeDetails(contractId: String): Flow<Either<StateOfChargeDetails>> {
        return api.stateOfCharge(contractId)
            .toEither()
            .mapEither({ StateOfChargeDetailsMapper.map(it) }, { StateOfChargeErrorMapper(it) })
    }

    override fun getVirtualPowerPlant(contractId: String): Flow<Either<VirtualPowerPlant>> {
        return api.virtualPowerPlant(contractId)
            .toEither()
            .mapEither({ VirtualPowerPlantMapper.map(it) }, { VirtualPowerPlantErrorMapper(it) })
    }

    /**
     * The savings response is turned into NorveLorDetails by SavingsDetailsMapper, which is called
     * directly rather than through a map function.
     */
    override fun getSavingsDetails(contractId: String, period: String): Flow<Either<NorveLorDetails>> {
        return api.getSavingsDetails(contractId, period)
            .toEither()
            .mapEither({ SavingsDetailsMapper(it) }, { SavingsDetailsErrorMapper(it) })
    }

    /**
     * Only contract.id is sent; the meter type and resource type play no part. period,
     * startDateTime and endDateTime are forwarded unchanged.
     */
    override fun getGranularUsage(
        contract: EnergyContract,
        period: String,
        startDateTime: String?,
        endDateTime: String?
    ): Flow<Either<EnergySystemUsage>> {
        return api.energySystemDetail(contract.id, period, startDateTime, endDateTime)
            .toEither()
            .mapEither({ GranularUsageMapper(it) }, { GranularUsageErrorMapper(it) })
    }

    /**
     * Fetches by service id; getMobileUsageUrlPassed fetches the same response type from a full
     * link.
     */
    override fun getMobileUsage(serviceId: String): Flow<Either<MobileUsage>> {
        return api.mobileUsage(serviceId)
            .toEither()
            .mapEither({ MobileUsageMapper.map(it) }, { MobileUsageErrorMapper(it) })
    }

    /**
     * Uses UrlMobileUsageMapper and UrlMobileUsageErrorMapper instead of the mappers in
     * getMobileUsage.
     */
    override fun getMobileUsageUrlPassed(url: String): Flow<Either<MobileUsage>> {
        return api.getMobileUsage(url)
            .toEither()
            .mapEither({ UrlMobileUsageMapper(it) }, { UrlMobileUsageErrorMapper(it) })
    }

    /**
     * A missing key gives null and falls back to AMOUNT. A stored string that names no constant
     * makes valueOf throw inside tryOrNull, and a null from that step also falls back to AMOUNT.
     */
    override fun getPreferredMeasurementUnit(): PreferredMeasurementUnit = store.getString(PREFERRED_MEASUREMENT_UNIT_KEY, null)
        ?.let { tryOrNull { PreferredMeasurementUnit.valueOf(it) } }
        ?: PreferredMeasurementUnit.AMOUNT

    /**
     * Stores the enum name, which getPreferredMeasurementUnit reads back with valueOf. Renaming a
     * constant would leave older stored values unmatched. The KTX edit call applies the change
     * with apply() by default, so the disk write is asynchronous.
     */
    override fun setPreferredMeasurementUnit(unit: PreferredMeasurementUnit) {
        store.edit { putString(PREFERRED_MEASUREMENT_UNIT_KEY, unit.name) }
    }
}
