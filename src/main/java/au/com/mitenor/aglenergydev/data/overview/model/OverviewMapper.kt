/*
 * Turns a parsed overview response into the domain Overview. Each account variant goes to its own
 * mapper. Energy accounts send every contract through mapEnergyContract, which reads status and
 * meter type strings, battery details and solar health. Telco accounts map every service through
 * an extension that can also read the account's billing details. The object holds no state, so a
 * result depends only on the arguments and on TooltipsMapper and ProductHoldingsMapper. Any
 * exception from a nested step ends the whole call, so no partial Overview is returned.
 */
package au.com.mitenor.aglenergydev.data.overview.model

import au.com.mitenor.aglenergydev.data.common.tooltips.TooltipsMapper
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.Cost
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract.BatteryInfo
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract.SolarHealthInfo
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContractError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.EnergyContractError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.GasContract
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.GasContractError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.Projection
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccountError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccountError
import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse
import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse
import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.EnergyAccountResponse.EnergyContractResponse
import au.com.mitenor.aglenergydev.data.overview.model.response.OverviewResponse.OverviewAccountResponse.TelcoAccountResponse.TelcoServiceResponse
import au.com.mitenor.aglenergydev.data.productholdings.model.ProductHoldingsMapper
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Maps the values in [OverviewResponse] to [Overview]
 */
object OverviewMapper {

    /**
     * The order of accounts is preserved one for one. The service hub flag only affects how
     * contract error entries derive hasUsage.
     */
    fun map(overviewResponse: OverviewResponse, isServiceHubEnabled: Boolean): Overview {
        // The when is the lambda's value and has no else branch, so a new account response subtype
        // will not compile here until it gets its own branch. The output list keeps the input's
        // size and order.
        val overviewAccounts = overviewResponse.accounts.map {
            when (it) {
                is OverviewAccountResponse.EnergyAccountResponse -> {
                    // Only energy accounts receive the service hub flag. Telco mapping never sees
                    // it, so telco error services derive hasUsage from usage alone.
                    mapEnergyAccountResponse(it, isServiceHubEnabled)
                }
                is OverviewAccountResponse.EnergyAccountErrorResponse -> {
                    // An account that failed to load keeps its number, address and messaging entry
                    // point, and no contract list is built for it.
                    mapEnergyAccountErrorResponse(it)
                }
                is OverviewAccountResponse.TelcoAccountResponse -> {
                    mapTelcoAccountResponse(it)
                }
                is OverviewAccountResponse.TelcoAccountErrorResponse -> {
                    mapTelcoAccountErrorResponse(it)
                }
            }
        }
        // An unknown status or meter type string, a label without its value, or an unparsable
        // battery timestamp thrown from any branch surfaces from this call. A single bad contract
        // therefore fails the entire overview.
        return Overview(overviewAccounts)
    }

    /**
     * Contracts are mapped in order with the same flag. The tooltip goes through TooltipsMapper
     * only when the response has one, otherwise infoTooltip is null.
     */
    private fun mapEnergyAccountResponse(energyAccountResponse: OverviewAccountResponse.EnergyAccountResponse, isServiceHubEnabled: Boolean): EnergyAccount =
            EnergyAccount(
                accountNumber = energyAccountResponse.accountNumber,
                address = energyAccountResponse.address,
                contracts = energyAccountResponse.contracts.map { mapEnergyContract(it, isServiceHubEnabled) },
                infoTooltip = energyAccountResponse.tooltip?.let(TooltipsMapper::map)
            )

    /**
     * Fields are copied across unchanged, with no defaults applied.
     */
    private fun mapEnergyAccountErrorResponse(
        energyAccountErrorResponse: OverviewAccountResponse.EnergyAccountErrorResponse
    ): EnergyAccountError =
        EnergyAccountError(
            accountNumber = energyAccountErrorResponse.accountNumber,
            address = energyAccountErrorResponse.address,
            messagingEntryPoint = energyAccountErrorResponse.messagingEntryPoint
        )

    /**
     * Dispatches on five contract response variants. The two success branches default missing
     * contract number, title and accessibility to empty strings, and the three error branches pass
     * the contract number through nullable. Status and meter type are parsed only when present, so
     * a missing one stays null but an unrecognised one throws. Solar health status is converted by
     * enum name with valueOf. A response status name that has no same-named domain constant throws
     * IllegalArgumentException.
     */
    @Suppress("ALWAYS_NULL")
    private fun mapEnergyContract(energyContractResponse: EnergyContractResponse, isServiceHubEnabled: Boolean): EnergyContract =
            when (energyContractResponse) {
                is EnergyContractResponse.ElectricityContractResponse -> {
                    // batteryInfo has three outcomes. With a detail present it becomes one of the
                    // two success variants. With no detail but an error present it becomes
                    // ErrorRefactored carrying the error's manufacturer. With no battery, or with
                    // neither detail nor error, it is null. Detail wins when both detail and error
                    // are set.
                    val batteryResponse = energyContractResponse.battery
                    val batteryInfo = when {
                        batteryResponse?.detail != null -> {
                            // The formatter takes the detail's time zone, so a timestamp with no
                            // offset or zone of its own is read in the battery's zone. ZoneId.of
                            // throws for an unrecognised zone ID, and that fails the whole
                            // mapping.
                            val dateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.of(batteryResponse.detail.timeZone))
                            batteryResponse.detail.evaluateBatterySuccess(dateTimeFormatter)
                        }
                        else -> batteryResponse?.error?.let { BatteryInfo.ErrorRefactored(it.manufacturer) }
                    }
                    // The cost and projection are present only when their label is present. A
                    // label without its matching value throws a NullPointerException from the !!
                    // rather than dropping the entry. hasUsage is always true for a contract that
                    // mapped successfully.
                    ElectricityContract(
                        contractNumber = energyContractResponse.contractNumber.orEmpty(),
                        status = energyContractResponse.status?.let(::mapEnergyContractStatus),
                        meterType = energyContractResponse.meterType?.let(::mapEnergyContractMeterType),
                        title = energyContractResponse.title.orEmpty(),
                        accessibility = energyContractResponse.accessibility.orEmpty(),
                        cost = energyContractResponse.label?.let { Cost(it, energyContractResponse.labelValue!!) },
                        projection = energyContractResponse.additionalLabel?.let {
                            Projection(
                                it,
                                energyContractResponse.additionalLabelValue!!
                            )
                        },
                        batteryInfo = batteryInfo,
                        hasCarbonNeutral = energyContractResponse.hasCarbonNeutral ?: false,
                        hasSolar = energyContractResponse.hasSolar,
                        solarHealthInfo = energyContractResponse.solarHealth?.let { SolarHealthInfo(SolarHealthInfo.Status.valueOf(it.status.name), it.detail) },
                        hasUsage = true
                    )
                }
                is EnergyContractResponse.GasContractResponse -> {
                    // Uses the same defaults, status and meter type parsing and label rules as the
                    // electricity branch, but has no battery, solar or solar health fields.
                    GasContract(
                        contractNumber = energyContractResponse.contractNumber.orEmpty(),
                        status = energyContractResponse.status?.let(::mapEnergyContractStatus),
                        meterType = energyContractResponse.meterType?.let(::mapEnergyContractMeterType),
                        title = energyContractResponse.title.orEmpty(),
                        accessibility = energyContractResponse.accessibility.orEmpty(),
                        cost = energyContractResponse.label?.let { Cost(it, energyContractResponse.labelValue!!) },
                        projection = energyContractResponse.additionalLabel?.let {
                            Projection(
                                it,
                                energyContractResponse.additionalLabelValue!!
                            )
                        },
                        hasCarbonNeutral = energyContractResponse.hasCarbonNeutral ?: false,
                        hasUsage = true
                    )
                }
                is EnergyContractResponse.ElectricityContractErrorResponse -> {
                    // The value for hasUsage depends on the flag: with service hub enabled
                    // it is whether serviceHub is present, otherwise whether usage is present. The
                    // contract number passes through as it stands, nullable, unlike the success
                    // branches, which default it to empty.
                    ElectricityContractError(
                        hasUsage = if (isServiceHubEnabled) energyContractResponse.serviceHub != null else energyContractResponse.usage != null,
                        meterType = energyContractResponse.meterType?.let(::mapEnergyContractMeterType),
                        hasSolar = energyContractResponse.hasSolar,
                        status = energyContractResponse.status?.let(::mapEnergyContractStatus),
                        messagingEntryPoint = energyContractResponse.messagingEntryPoint,
                        contractNumber = energyContractResponse.contractNumber
                    )
                }
                is EnergyContractResponse.GasContractErrorResponse -> {
                    // hasUsage follows the same flag-dependent presence check as the
                    // electricity error branch.
                    GasContractError(
                        hasUsage = if (isServiceHubEnabled) energyContractResponse.serviceHub != null else energyContractResponse.usage != null,
                        meterType = energyContractResponse.meterType?.let(::mapEnergyContractMeterType),
                        status = energyContractResponse.status?.let(::mapEnergyContractStatus),
                        messagingEntryPoint = energyContractResponse.messagingEntryPoint,
                        contractNumber = energyContractResponse.contractNumber
                    )
                }
                is EnergyContractResponse.EnergyContractErrorResponse -> {
                    // A generic contract error carries no contract number or meter type, and
                    // hasUsage is always false. Only the messaging entry point comes from
                    // the response.
                    EnergyContractError(
                        null,
                        null,
                        false,
                        energyContractResponse.messagingEntryPoint
                    )
                }
            }

    /**
     * The summary only decides which variant is built; its contents are never copied. With a
     * summary, the result carries the reading's state, the manufacturer, the reading value and the
     * parsed timestamp. Without one, only state and manufacturer are kept and the timestamp is
     * never parsed. A malformed dateTime makes ZonedDateTime.parse throw DateTimeParseException.
     */
    private fun EnergyContractResponse.ElectricityContractResponse.BatteryResponse.BatteryDetailResponse.evaluateBatterySuccess(dateTimeFormatter: DateTimeFormatter) =
        when {
            batterySummary != null -> BatteryInfo.Success(
                lastReading.state,
                manufacturer,
                lastReading.value,
                ZonedDateTime.parse(lastReading.dateTime, dateTimeFormatter)
            )
            else -> BatteryInfo.SuccessWithNoSummary(lastReading.state, manufacturer)
        }

    /**
     * Matching is exact and case-sensitive, so "Active" or " active" throws. Callers reach this
     * only through ?.let, so a null status never gets here and maps to a null status instead.
     */
    private fun mapEnergyContractStatus(value: String): EnergyContract.Status = when (value) {
        "active" -> EnergyContract.Status.ACTIVE
        "inactive" -> EnergyContract.Status.INACTIVE
        "disconnected" -> EnergyContract.Status.DISCONNECTED
        "processing" -> EnergyContract.Status.PROCESSING
        else -> throw UnsupportedOperationException("Contract status $value does not exist.")
    }

    /**
     * Only the two lowercase strings are accepted. For example "Smart" throws
     * UnsupportedOperationException, while a missing meter type stays null at the call site.
     */
    private fun mapEnergyContractMeterType(value: String): EnergyContract.MeterType = when (value) {
        "basic" -> EnergyContract.MeterType.BASIC
        "smart" -> EnergyContract.MeterType.SMART
        else -> throw UnsupportedOperationException("Contract meter type $value does not exist.")
    }

    /**
     * Only the account number and messaging entry point carry over; no services are mapped for a
     * failed telco account.
     */
    private fun mapTelcoAccountErrorResponse(
        telcoAccountErrorResponse: OverviewAccountResponse.TelcoAccountErrorResponse
    ): TelcoAccountError =
        TelcoAccountError(
            accountNumber = telcoAccountErrorResponse.accountNumber,
            messagingEntryPoint = telcoAccountErrorResponse.messagingEntryPoint
        )

    /**
     * Service mapping is an extension on the response, so each service branch can read the
     * account-level billingDetails without it being passed in.
     */
    private fun mapTelcoAccountResponse(
        telcoAccountResponse: OverviewAccountResponse.TelcoAccountResponse
    ): TelcoAccount {
        return TelcoAccount(
            accountNumber = telcoAccountResponse.accountNumber,
            services = telcoAccountResponse.mapTelcoService()
        )
    }

    private fun OverviewAccountResponse.TelcoAccountResponse.mapTelcoService(): List<TelcoAccount.TelcoService> {
        // As with accounts, this when has no else branch. A new service response subtype needs a
        // branch here before it compiles. Service order is preserved.
        return services.map {
            when (it) {
                is TelcoServiceResponse.NbnServiceResponse -> {
                    // nextBillIssueDate comes from the account's billing details, not from the
                    // service, so every service in the account shares the same next bill issue
                    // date. It is null when the account has no billing details. A missing address
                    // becomes an empty string.
                    TelcoAccount.TelcoService.NbnService(
                        type = it.type.lowercase(Locale.ENGLISH),
                        serviceNumber = it.serviceNumber,
                        status = ProductHoldingsMapper.mapStatus(it.status),
                        plan = TelcoAccount.TelcoService.Plan(name = it.plan.name, monthlyCost = it.plan.monthlyCost),
                        address = it.address.orEmpty(),
                        nextBillIssueDate = billingDetails?.nextBillIssueDate,
                        serviceHubUrl = it.serviceHubUrl
                    )
                }
                is TelcoServiceResponse.NbnServiceErrorResponse -> {
                    // Error variants keep type exactly as received, while success variants
                    // lowercase it with the English locale. A type of "NBN" therefore becomes
                    // "nbn" on success but stays "NBN" on error. Status is mapped only when
                    // present, and address is not defaulted to empty here.
                    TelcoAccount.TelcoService.NbnServiceError(
                        type = it.type,
                        serviceNumber = it.serviceNumber,
                        status = it.status?.let(ProductHoldingsMapper::mapStatus),
                        messagingEntryPoint = it.messagingEntryPoint,
                        address = it.address
                    )
                }
                is TelcoServiceResponse.MobileServiceResponse -> {
                    // hasUsage is always true for a successfully mapped mobile service.
                    TelcoAccount.TelcoService.MobileService(
                        type = it.type.lowercase(Locale.ENGLISH),
                        serviceNumber = it.serviceNumber,
                        hasUsage = true,
                        status = ProductHoldingsMapper.mapStatus(it.status),
                        plan = TelcoAccount.TelcoService.Plan(name = it.plan.name, monthlyCost = it.plan.monthlyCost),
                        mobileNumber = it.mobileNumber,
                        nextBillIssueDate = billingDetails?.nextBillIssueDate,
                        serviceHubUrl = it.serviceHubUrl
                    )
                }
                is TelcoServiceResponse.MobileServiceErrorResponse -> {
                    // Unlike the energy error branches, hasUsage here depends only on whether
                    // usage is present, because no service hub flag reaches telco mapping. Plan
                    // data is reduced to the plan name.
                    TelcoAccount.TelcoService.MobileServiceError(
                        type = it.type,
                        serviceNumber = it.serviceNumber,
                        status = it.status?.let(ProductHoldingsMapper::mapStatus),
                        hasUsage = it.usage != null,
                        messagingEntryPoint = it.messagingEntryPoint,
                        mobileNumber = it.mobileNumber,
                        planName = it.planName
                    )
                }
                is TelcoServiceResponse.VoipServiceResponse -> {
                    // Like the other success variants, status goes straight to
                    // ProductHoldingsMapper without a null check, and the type is lowercased.
                    // Unlike NBN and mobile, no service hub URL is passed on.
                    TelcoAccount.TelcoService.VoipService(
                        type = it.type.lowercase(Locale.ENGLISH),
                        serviceNumber = it.serviceNumber,
                        status = ProductHoldingsMapper.mapStatus(it.status),
                        plan = TelcoAccount.TelcoService.Plan(name = it.plan.name, monthlyCost = it.plan.monthlyCost),
                        phoneNumber = it.phoneNumber,
                        nextBillIssueDate = billingDetails?.nextBillIssueDate
                    )
                }
                is TelcoServiceResponse.VoipServiceErrorResponse -> {
                    // Keeps the received type, the optional status, the messaging entry point and
                    // the phone number.
                    TelcoAccount.TelcoService.VoipServiceError(
                        type = it.type,
                        serviceNumber = it.serviceNumber,
                        status = it.status?.let(ProductHoldingsMapper::mapStatus),
                        messagingEntryPoint = it.messagingEntryPoint,
                        phoneNumber = it.phoneNumber
                    )
                }
                is TelcoServiceResponse.TelcoServiceErrorResponse -> {
                    // A generic service error carries no service number or status, only its type
                    // as received and the messaging entry point.
                    TelcoAccount.TelcoService.TelcoServiceError(
                        type = it.type,
                        messagingEntryPoint = it.messagingEntryPoint
                    )
                }
            }
        }
    }
}
