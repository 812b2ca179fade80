/*
 * Turns a domain Overview into the flat, ordered list of OverviewSection rows shown on the
 * overview screen, with energy accounts first and telco accounts after them. map walks each group
 * and adds a Header for each non-empty group and a SubHeader for each account. It then adds one
 * row per energy contract or telco service through mapEnergyContract and mapTelcoService, which
 * pick a success or error row from the concrete model type and its status. One AtomicInteger
 * created in map is passed down, so every emitted row takes the next id in creation order. All
 * text, icons and accessibility strings come from the Context given at construction, and so does
 * the battery time formatter, whose clock style is fixed when the mapper is built.
 */
package au.com.mitenor.aglenergydev.view.overview.model

import android.content.Context

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.battery.model.ChargeState
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContract
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.ElectricityContractError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.EnergyContractError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.GasContract
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.EnergyAccount.EnergyContract.GasContractError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccountError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount.TelcoService
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount.TelcoService.MobileService
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount.TelcoService.MobileServiceError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount.TelcoService.NbnService
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount.TelcoService.NbnServiceError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount.TelcoService.TelcoServiceError
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount.TelcoService.VoipService
import au.com.mitenor.aglenergydev.data.overview.model.Overview.OverviewAccount.TelcoAccount.TelcoService.VoipServiceError
import au.com.mitenor.aglenergydev.data.productholdings.model.ServiceType
import au.com.mitenor.aglenergydev.data.productholdings.model.Status
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.overview.model.Overview
import au.com.mitenor.aglenergydev.util.roundTo
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection.EnergyProductSection
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection.ErrorSection
import au.com.mitenor.aglenergydev.view.overview.model.OverviewSection.TelcoSection.TelcoProductSection
import au.com.mitenor.aglenergydev.view.util.getResource
import au.com.mitenor.aglenergydev.view.util.is24HourFormat

import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * Maps the overview data model from the domain layer to the
 * overview sections that will be displayed in the list UI.
 *
 * Each component of the list will show a single section. Note that sections may not necessarily
 * map to the account details, as sections will be displayed based on how many services an account
 * contains.
 */
class OverviewSectionMapper(private val context: Context) {

    /**
     * Built once from the device's 24-hour setting when the mapper is constructed, so a later
     * change of that setting shows up only in a new mapper. Locale.ENGLISH fixes the AM/PM marker,
     * so 21:05 formats as "21:05" in 24-hour mode and as "9:05PM" otherwise.
     */
    private val formatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern(if (context.is24HourFormat()) "H:mm" else "h:mma", Locale.ENGLISH)

    /**
     * A contract is actionable only if it has a meter type and usage. For example, a PROCESSING
     * contract with a meter type and usage is actionable while the Service Hub flag is off, but
     * not when it is on. Electricity, gas and both of their error rows all use this same rule.
     */
    private fun checkEnergyContractActionable(
        energyContract: EnergyContract,
        isServiceHubEnabled: Boolean
    ): Boolean {
        // Status should not be processing when Service Hub is enabled
        val status = (isServiceHubEnabled && energyContract.status == EnergyContract.Status.PROCESSING).not()
        return status && energyContract.meterType != null && energyContract.hasUsage
    }

    // Retrieve the next bill due message. If there is no issue date, then the
    // next_bill_soon message is returned instead.
    private fun getNextBillDueMessage(date: LocalDate?): String {
        // Counts whole days from today's local date to the issue date, or stays null when no date
        // is given. A date three days ahead gives 3, and yesterday gives -1.
        val nextBillDueIn = date?.let {
            ChronoUnit.DAYS.between(LocalDate.now(), it).toInt()
        }

        // Branches are checked in order. Zero or a negative count (today or already past) gives
        // next_bill_soon, exactly 1 gives next_bill_tomorrow, and any other positive count is
        // formatted into next_bill_in_days, so 5 yields that string with 5. The else null exists
        // only to reach the elvis fallback.
        return when {
            nextBillDueIn != null && nextBillDueIn <= 0 -> context.getString(R.string.next_bill_soon)
            nextBillDueIn != null && nextBillDueIn == 1 -> context.getString(R.string.next_bill_tomorrow)
            nextBillDueIn != null -> context.getString(R.string.next_bill_in_days, nextBillDueIn)
            else -> null
        } ?: context.getString(R.string.next_bill_soon)
    }

    /**
     * Chooses the telco group header from the services of every TelcoAccount in the list;
     * TelcoAccountError entries contribute no services. map calls it only when the telco list is
     * non-empty. The context parameter receives the same Context the class holds.
     */
    private fun getTelcoHeaderTitle(
        telcoAccounts: List<OverviewAccount>,
        context: Context
    ): String {
        // Gathers the services of all accounts into one list, so the title reflects the whole
        // telco group and not a single account.
        val telcoServices = telcoAccounts
            .filterIsInstance<TelcoAccount>()
            .flatMap { telcoAccount -> telcoAccount.services }

        // No services at all, for example only TelcoAccountError entries or accounts with empty
        // service lists, gives the general telco header.
        if (telcoServices.isEmpty()) return context.getString(R.string.telecommunication_overview_general_telco_header)

        // True when at least one service, successful or failed, is an NBN service.
        val hasOnlyBroadband = telcoServices.any { it is NbnService }
                || telcoServices.any { it is NbnServiceError }

        // True when at least one service, successful or failed, is a mobile service.
        val hasOnlyMobile = telcoServices.any { it is MobileService }
                || telcoServices.any { it is MobileServiceError }

        // For example, one NbnService plus one MobileServiceError gives the broadband-and-mobile
        // title. Only VoIP services, or only TelcoServiceError entries, leave both flags false and
        // fall to the general header.
        return when {
            hasOnlyBroadband && !hasOnlyMobile -> context.getString(R.string.broadband_account_details_title)
            !hasOnlyBroadband && hasOnlyMobile -> context.getString(R.string.mobile_account_details_title)
            hasOnlyBroadband && hasOnlyMobile -> context.getString(R.string.broadband_and_mobile_account_details_title)
            else -> context.getString(R.string.telecommunication_overview_general_telco_header)
        }
    }

    /**
     * Converts the data-layer battery state into its view model. Success builds the display texts
     * and one combined accessibility string. SuccessWithNoSummary and ErrorRefactored both use
     * battery_error_message as the description; the first keeps the charge state text and the
     * subtitle, and the second uses a fixed error title with the manufacturer as subtitle.
     */
    private fun mapBatteryInfo(batteryInfo: ElectricityContract.BatteryInfo): EnergyProductSection.Electricity.BatteryInfo =
        when(batteryInfo) {
            is ElectricityContract.BatteryInfo.Success -> {
                // The value is scaled by 100 and rounded to the nearest whole number, so 0.567
                // gives 57 and 0.004 gives 0.
                val percentage = (batteryInfo.value * 100).roundToInt()
                // The rounded percent is formatted into battery_charge_percentage. The result is
                // shown as chargeValue and is also spoken inside accessibility_battery_charge.
                val status = context.getString(R.string.battery_charge_percentage, percentage)
                // Localised text for the charge state, reused as the visible status and inside the
                // accessibility text.
                val statusResource = batteryInfo.state.getResource(context.resources)
                // For UNAVAILABLE the state text is spoken on its own. Every other state is
                // wrapped in accessibility_battery_status.
                val chargeStatusAltText = if (batteryInfo.state == ChargeState.UNAVAILABLE) {
                    statusResource
                } else {
                    context.getString(R.string.accessibility_battery_status, statusResource)
                }
                // The last update time is formatted with the class formatter, for example "9:05PM"
                // in 12-hour mode, and then placed into battery_charge_last_update.
                val lastCheckedTime =
                    context.getString(R.string.battery_charge_last_update, batteryInfo.lastUpdated.format(formatter))
                // chargePercentDisplay keeps 0 as 0 but raises any value from 1 to 9 up to 10, so
                // 3 becomes 10 while 57 stays 57. The chargeValue text still shows the real
                // rounded percent. The accessibility string joins the model, status, charge and
                // last-update parts with ". " between them.
                EnergyProductSection.Electricity.BatteryInfo.Success(
                    state = batteryInfo.state,
                    manufacturerText = batteryInfo.manufacturer,
                    chargeValue = status,
                    chargePercentDisplay = if (percentage == 0) 0 else percentage.coerceAtLeast(minimumValue = 10),
                    lastUpdatedText = lastCheckedTime,
                    statusText = statusResource,
                    accessibilityLabel = context.getString(R.string.battery_charge_status_accessibility_label),
                    accessibility =
                        "${context.getString(R.string.accessibility_battery_model, batteryInfo.manufacturer)}. $chargeStatusAltText. ${
                            context.getString(
                                R.string.accessibility_battery_charge,
                                status
                            )
                        }. $lastCheckedTime"
                )
            }
            is ElectricityContract.BatteryInfo.SuccessWithNoSummary -> EnergyProductSection.Electricity.BatteryInfo.SuccessWithNoSummary(
                statusText = batteryInfo.state.getResource(context.resources),
                manufacturerText = batteryInfo.subtitle,
                description = context.getString(R.string.battery_error_message)
            )
            is ElectricityContract.BatteryInfo.ErrorRefactored -> EnergyProductSection.Electricity.BatteryInfo.Error(
                title = context.getString(R.string.battery_error_charge_status),
                subtitle = batteryInfo.manufacturer,
                description = context.getString(R.string.battery_error_message)
            )
        }

    /**
     * Builds the single row for one energy contract and takes the next id from sectionIndex. The
     * last contract of an account gets showDivider false, and error rows also carry isLast.
     * Electricity rows flag a battery in ResourceType whenever batteryInfo is present, and they
     * drop solarInfo when the contract is DISCONNECTED. In the electricity and gas error rows, a
     * known meter type picks the summary-unavailable message and a missing one picks
     * usage-unavailable; a null hasSolar counts as no solar. Branches are tried top to bottom, so
     * only a contract that matches none of the first four reaches the generic row, which has no
     * title, icon or resource type.
     */
    private fun mapEnergyContract(
        sectionIndex: AtomicInteger,
        energyContract: EnergyContract,
        address: String?,
        isLastForAccount: Boolean,
        isFirstForAccount: Boolean,
        isServiceHubEnabled: Boolean
    ): OverviewSection = when (energyContract) {
        is ElectricityContract ->
            EnergyProductSection.Electricity(
                id = sectionIndex.getAndIncrement(),
                productName = context.getString(R.string.resource_title_electricity),
                contractNumber = energyContract.contractNumber,
                meterType = energyContract.meterType,
                hasUsage = energyContract.hasUsage,
                status = energyContract.status,
                address = address,
                resourceType = ResourceType.Electricity(energyContract.hasSolar, energyContract.batteryInfo != null),
                title = energyContract.title,
                accessibility = energyContract.accessibility,
                projection = energyContract.projection,
                cost = energyContract.cost,
                icon = mapEnergyIcon(energyContract)!!,
                showDivider = !isLastForAccount,
                isFirst = isFirstForAccount,
                isActionable = checkEnergyContractActionable(energyContract, isServiceHubEnabled),
                batteryInfo = energyContract.batteryInfo?.let { mapBatteryInfo(it) },
                solarInfo = if (energyContract.status != EnergyContract.Status.DISCONNECTED) energyContract.solarHealthInfo else null
            )
        is GasContract ->
            EnergyProductSection.Gas(
                id = sectionIndex.getAndIncrement(),
                productName = context.getString(R.string.resource_title_gas),
                contractNumber = energyContract.contractNumber,
                address = address,
                resourceType = ResourceType.Gas,
                meterType = energyContract.meterType,
                hasUsage = energyContract.hasUsage,
                status = energyContract.status,
                title = energyContract.title,
                accessibility = energyContract.accessibility,
                projection = energyContract.projection,
                cost = energyContract.cost,
                icon = mapEnergyIcon(energyContract)!!,
                showDivider = !isLastForAccount,
                isFirst = isFirstForAccount,
                isActionable = checkEnergyContractActionable(energyContract, isServiceHubEnabled)
            )
        is ElectricityContractError ->
            ErrorSection.EnergyError(
                id = sectionIndex.getAndIncrement(),
                messagingEntryPoint = energyContract.messagingEntryPoint,
                errorTitle = context.getString(R.string.resource_title_electricity),
                errorMessage = context.getString(
                    if (energyContract.meterType != null) R.string.overview_error_summary_unavailable
                    else R.string.overview_error_usage_unavailable
                ),
                resourceType = ResourceType.Electricity(energyContract.hasSolar ?: false, false),
                contractNumber = energyContract.contractNumber,
                icon = mapEnergyIcon(energyContract),
                showDivider = !isLastForAccount,
                isFirst = isFirstForAccount,
                isLast = isLastForAccount,
                meterType = energyContract.meterType,
                hasUsage = energyContract.hasUsage,
                status = energyContract.status,
                isActionable = checkEnergyContractActionable(energyContract, isServiceHubEnabled),
                errorType = ErrorSection.EnergyError.Type.ENERGY_CONTRACT
            )
        is GasContractError ->
            ErrorSection.EnergyError(
                id = sectionIndex.getAndIncrement(),
                messagingEntryPoint = energyContract.messagingEntryPoint,
                errorTitle = context.getString(R.string.resource_title_gas),
                errorMessage = context.getString(
                    if (energyContract.meterType != null) R.string.overview_error_summary_unavailable
                    else R.string.overview_error_usage_unavailable
                ),
                resourceType = ResourceType.Gas,
                contractNumber = energyContract.contractNumber,
                icon = mapEnergyIcon(energyContract),
                showDivider = !isLastForAccount,
                isFirst = isFirstForAccount,
                isLast = isLastForAccount,
                meterType = energyContract.meterType,
                hasUsage = energyContract.hasUsage,
                status = energyContract.status,
                isActionable = checkEnergyContractActionable(energyContract, isServiceHubEnabled),
                errorType = ErrorSection.EnergyError.Type.ENERGY_CONTRACT
            )
        is EnergyContractError ->
            ErrorSection.EnergyError(
                id = sectionIndex.getAndIncrement(),
                messagingEntryPoint = energyContract.messagingEntryPoint,
                errorMessage = context.getString(R.string.overview_error_service_info_unavailable),
                showDivider = !isLastForAccount,
                isFirst = isFirstForAccount,
                isLast = isLastForAccount,
                errorType = ErrorSection.EnergyError.Type.ENERGY_CONTRACT
            )
    }

    /**
     * Picks the drawable from the contract type, the solar flag and the status. Only ACTIVE gets
     * an active icon; any other status gets the in-flight or inactive variant. Each of the four
     * typed branches returns a drawable, which is what the success rows rely on when they unwrap
     * the result. The EnergyContractError branch returns null.
     */
    private fun mapEnergyIcon(energyContract: EnergyContract): Int? = when(energyContract) {
        is ElectricityContract ->  {
            // Solar electricity: ACTIVE gives the solar-active icon, while PROCESSING,
            // DISCONNECTED or any other status gives the solar in-flight-or-inactive icon.
            if (energyContract.hasSolar){
                when(energyContract.status){
                    EnergyContract.Status.ACTIVE -> R.drawable.ic_resource_electricity_solar_active
                    else -> R.drawable.ic_resource_electricity_solar_inflight_or_inactive
                }
            } else {
                // Non-solar electricity follows the same ACTIVE-versus-everything-else split,
                // using the plain electricity icons.
                when(energyContract.status){
                    EnergyContract.Status.ACTIVE -> R.drawable.ic_resource_electricity_active
                    else -> R.drawable.ic_resource_electricity_inflight
                }
            }
        }
        is ElectricityContractError -> {
            // hasSolar is nullable on the error type. Only an explicit true selects the solar
            // icons, and null behaves like false.
            if (energyContract.hasSolar == true){
                when(energyContract.status){
                    EnergyContract.Status.ACTIVE -> R.drawable.ic_resource_electricity_solar_active
                    else -> R.drawable.ic_resource_electricity_solar_inflight_or_inactive
                }
            } else {
                when(energyContract.status){
                    EnergyContract.Status.ACTIVE -> R.drawable.ic_resource_electricity_active
                    else -> R.drawable.ic_resource_electricity_inflight
                }
            }
        }
        is GasContract -> {
            // Gas has no solar variant, so only the status decides the icon. The GasContractError
            // branch below applies the same rule.
            when(energyContract.status){
                EnergyContract.Status.ACTIVE -> R.drawable.ic_resource_gas_active
                else -> R.drawable.ic_resource_gas_inflight_or_inactive
            }
        }
        is GasContractError -> {
            when(energyContract.status){
                EnergyContract.Status.ACTIVE -> R.drawable.ic_resource_gas_active
                else -> R.drawable.ic_resource_gas_inflight_or_inactive
            }
        }
        is EnergyContractError -> null
    }

    /**
     * Builds the row for one telco service, or returns null. For the NBN, VoIP and mobile success
     * types, only IN_FLIGHT, ACTIVE and INACTIVE produce a row. Any other status returns null
     * before sectionIndex is touched, so a skipped service consumes no id and ids stay
     * consecutive. The NBN, VoIP and mobile error rows choose the active icon only for ACTIVE, and
     * the generic error row has no icon.
     */
    private fun mapTelcoService(
        sectionIndex: AtomicInteger,
        service: TelcoService,
        accountNumber: String,
        isFirstForAccount: Boolean,
        isLastForAccount: Boolean
    ): OverviewSection? = when(service) {
        is NbnService -> {

            // This address text is used only in the accessibility strings. An empty address adds
            // nothing; otherwise it is formatted through telecommunication_address_message and
            // appended straight after the service type. The raw address is still passed to the row
            // unchanged.
            val address = when(service.address.isNotEmpty()) {
                true -> context.getString(R.string.telecommunication_address_message, service.address)
                false -> ""
            }

            // Each status below builds a Broadband row with the same title, icon family and
            // account fields. Only the subtitle, the cost and plan fields and the spoken text
            // differ between statuses.
            when(service.status) {
                // In-flight broadband hides cost and plan and shows connection_in_progress. It
                // adds nbn_inflight_disclaimer both as a visible disclaimer and at the end of the
                // spoken text.
                Status.IN_FLIGHT ->
                    TelcoProductSection.Broadband(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_telco_inflight_or_inactive,
                        title = context.getString(R.string.broadband_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = context.getString(R.string.connection_in_progress),
                        showCostPlan = false,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        isActionable = true,
                        accessibility = service.type + address + ", " + context.getString(R.string.connection_in_progress) + ", " + context.getString(R.string.nbn_inflight_disclaimer),
                        titleTextAppearance = R.style.TextAppearance_Subtitle1,
                        address = service.address,
                        serviceHubUrl = service.serviceHubUrl,
                        disclaimer = context.getString(R.string.nbn_inflight_disclaimer)
                    )
                // Active broadband shows the next-bill message along with the plan cost and name.
                // The spoken text reads the type, the address, the bill message and
                // cost_per_month, then the cost passed through roundTo(2) followed by the dollars
                // string, then ", within, " and the plan name.
                Status.ACTIVE ->
                    TelcoProductSection.Broadband(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_telco_active,
                        title = context.getString(R.string.broadband_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = getNextBillDueMessage(service.nextBillIssueDate),
                        showCostPlan = true,
                        costText = context.getString(R.string.dollar_amount, service.plan.monthlyCost.roundTo(2)),
                        planText = service.plan.name,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        isActionable = true,
                        accessibility = service.type + address + ", " + getNextBillDueMessage(service.nextBillIssueDate) + ", " + context.getString(R.string.cost_per_month) + ", " + service.plan.monthlyCost.roundTo(2) + context.getString(R.string.dollars) + ", within, " + service.plan.name,
                        titleTextAppearance = R.style.TextAppearance_Subtitle1,
                        address = service.address,
                        serviceHubUrl = service.serviceHubUrl,
                    )
                // Disconnected broadband shows no cost or plan, and both its subtitle and its
                // spoken text end with telecommunication_disconnected.
                Status.INACTIVE ->
                    TelcoProductSection.Broadband(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_telco_inflight_or_inactive,
                        title = context.getString(R.string.broadband_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = context.getString(R.string.telecommunication_disconnected),
                        showCostPlan = false,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        isActionable = true,
                        accessibility = service.type + address + ", " + context.getString(R.string.telecommunication_disconnected),
                        titleTextAppearance = R.style.TextAppearance_Subtitle1,
                        address = service.address,
                        serviceHubUrl = service.serviceHubUrl,
                    )
                else -> null
            }

        }
        is VoipService ->
            when (service.status) {
                // VoIP rows are not actionable in any status. While in flight, a null or empty
                // phone number shows voip_phone_number_processing_title, and the spoken "with
                // phone number" phrase is added only when the number is non-null.
                Status.IN_FLIGHT ->
                    TelcoProductSection.VoIP(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_homephone_inflight_or_inactive,
                        title = context.getString(R.string.voip_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = context.getString(R.string.connection_in_progress),
                        showCostPlan = false,
                        isActionable = false,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        accessibility = service.type + ", " + service.phoneNumber?.let { "with phone number $it, " }.orEmpty() + context.getString(
                            R.string.connection_in_progress
                        ),
                        phoneNumberTitle = context.getString(R.string.voip_phone_number_title),
                        phoneNumberText = service.phoneNumber.takeIf { it?.isNotEmpty() == true } ?: context.resources.getString(
                            R.string.voip_phone_number_processing_title
                        )
                    )
                // Active VoIP adds the next-bill subtitle, cost and plan in the same way as
                // broadband, with the phone-number phrase in place of the address.
                Status.ACTIVE ->
                    TelcoProductSection.VoIP(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_homephone_active,
                        title = context.getString(R.string.voip_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = getNextBillDueMessage(service.nextBillIssueDate),
                        showCostPlan = true,
                        costText = context.getString(
                            R.string.dollar_amount,
                            service.plan.monthlyCost.roundTo(2)
                        ),
                        planText = service.plan.name,
                        isActionable = false,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        accessibility = service.type + ", " + service.phoneNumber?.let { "with phone number $it, " }.orEmpty() +
                                getNextBillDueMessage(service.nextBillIssueDate) + ", " + context.getString(R.string.cost_per_month) + ", " +
                                service.plan.monthlyCost.roundTo(2) + context.getString(R.string.dollars) + ", within, " + service.plan.name,
                        phoneNumberTitle = context.getString(R.string.voip_phone_number_title),
                        phoneNumberText = service.phoneNumber.takeIf { it?.isNotEmpty() == true } ?: context.resources.getString(
                            R.string.voip_phone_number_processing_title
                        )
                    )
                // Disconnected VoIP sets showPhoneNumber only for a non-empty number. Its fallback
                // text is an empty string rather than the processing title.
                Status.INACTIVE ->
                    TelcoProductSection.VoIP(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_homephone_inflight_or_inactive,
                        title = context.getString(R.string.voip_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = context.getString(R.string.telecommunication_disconnected),
                        showCostPlan = false,
                        isActionable = false,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        accessibility = service.type + ", " + service.phoneNumber?.let { "with phone number $it, " }.orEmpty() + context.getString(
                            R.string.telecommunication_disconnected
                        ),
                        showPhoneNumber = !service.phoneNumber.isNullOrEmpty(),
                        phoneNumberTitle = context.getString(R.string.voip_phone_number_title),
                        phoneNumberText = service.phoneNumber ?: ""
                    )
                else -> null
            }
        is MobileService ->
            when (service.status) {
                // Mobile rows are actionable in every status and carry serviceHubUrl, status,
                // number and plan name. In flight, hasUsage is forced false, showSimActivation is
                // set, and the spoken text ends with the activate-your-SIM title and body after
                // connection_in_progress.
                Status.IN_FLIGHT ->
                    TelcoProductSection.Mobile(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_mobile_inflight_or_inactive,
                        title = context.getString(R.string.mobile_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = context.getString(R.string.connection_in_progress),
                        showCostPlan = false,
                        isActionable = true,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        accessibility = service.type + ", " + service.mobileNumber?.let { "with mobile number $it, " }.orEmpty() + context.getString(
                            R.string.connection_in_progress
                        ) + ", " + context.getString(R.string.mobile_phone_activate_your_sim_title) +
                                ", " + context.getString(R.string.mobile_phone_activate_your_sim_body),
                        mobileNumberTitle = context.getString(R.string.mobile_phone_number_title),
                        mobileNumberText = service.mobileNumber.takeIf { it?.isNotEmpty() == true } ?: context.resources.getString(
                            R.string.mobile_phone_number_processing_title
                        ),
                        serviceHubUrl = service.serviceHubUrl,
                        hasUsage = false,
                        status = service.status,
                        mobileNumber = service.mobileNumber,
                        planName = service.plan.name,
                        showSimActivation = true
                    )
                // Only the ACTIVE mobile row passes the service's own hasUsage; the in-flight and
                // inactive rows force it to false. A null or empty mobile number falls back to
                // mobile_phone_number_processing_title.
                Status.ACTIVE ->
                    TelcoProductSection.Mobile(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_mobile_active,
                        title = context.getString(R.string.mobile_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = getNextBillDueMessage(service.nextBillIssueDate),
                        showCostPlan = true,
                        costText = context.getString(R.string.dollar_amount, service.plan.monthlyCost.roundTo(2)),
                        planText = service.plan.name,
                        isActionable = true,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        accessibility = service.type + ", " + service.mobileNumber?.let { "with mobile number $it, " }.orEmpty() + getNextBillDueMessage(
                            service.nextBillIssueDate
                        ) + ", " + context.getString(R.string.cost_per_month) + ", " +
                                service.plan.monthlyCost.roundTo(2) + context.getString(R.string.dollars) + ", within, " + service.plan.name,
                        mobileNumberTitle = context.getString(R.string.mobile_phone_number_title),
                        mobileNumberText = service.mobileNumber.takeIf { it?.isNotEmpty() == true } ?: context.resources.getString(
                            R.string.mobile_phone_number_processing_title
                        ),
                        serviceHubUrl = service.serviceHubUrl,
                        hasUsage = service.hasUsage,
                        status = service.status,
                        mobileNumber = service.mobileNumber,
                        planName = service.plan.name
                    )
                // Disconnected mobile shows the number only when it is non-empty and falls back to
                // an empty string. It keeps the plan name even though no cost is shown.
                Status.INACTIVE ->
                    TelcoProductSection.Mobile(
                        id = sectionIndex.getAndIncrement(),
                        icon = R.drawable.ic_mobile_inflight_or_inactive,
                        title = context.getString(R.string.mobile_connection_title),
                        accountNumber = accountNumber,
                        serviceNumber = service.serviceNumber,
                        subtitle = context.getString(R.string.telecommunication_disconnected),
                        showCostPlan = false,
                        isActionable = true,
                        isFirst = isFirstForAccount,
                        isLast = isLastForAccount,
                        accessibility = service.type + ", " + service.mobileNumber?.let { "with mobile number $it, " }.orEmpty() + context.getString(
                            R.string.telecommunication_disconnected
                        ),
                        showMobileNumber = !service.mobileNumber.isNullOrEmpty(),
                        mobileNumberTitle = context.getString(R.string.mobile_phone_number_title),
                        mobileNumberText = service.mobileNumber ?: "",
                        serviceHubUrl = service.serviceHubUrl,
                        status =service.status,
                        mobileNumber = service.mobileNumber,
                        planName = service.plan.name,
                        hasUsage = false
                    )
                else -> null
            }
        is NbnServiceError ->
            ErrorSection.TelcoError(
                id = sectionIndex.getAndIncrement(),
                isActionable = true,
                icon = when(service.status) {
                    // On the broadband error row, ACTIVE keeps the active broadband icon and any
                    // other status gets the in-flight-or-inactive icon. The address is passed as
                    // serviceIdentifier.
                    Status.ACTIVE -> R.drawable.ic_telco_active
                    else -> R.drawable.ic_telco_inflight_or_inactive
                },
                errorTitle = context.getString(R.string.broadband_connection_title),
                errorMessage = context.getString(R.string.overview_error_summary_unavailable),
                showDivider = !isLastForAccount,
                isFirst = isFirstForAccount,
                isLast = isLastForAccount,
                accountNumber = accountNumber,
                serviceNumber = service.serviceNumber,
                serviceIdentifier = service.address,
                serviceType = ServiceType.BROADBAND,
                messagingEntryPoint = service.messagingEntryPoint,
                errorType = ErrorSection.TelcoError.Type.TELCO_SERVICE
            )
        is VoipServiceError ->
            ErrorSection.TelcoError(
                id = sectionIndex.getAndIncrement(),
                messagingEntryPoint = service.messagingEntryPoint,
                isFirst = isFirstForAccount,
                showDivider = !isLastForAccount,
                icon = when(service.status) {
                    // The phone-number sub header title appears only when a number exists, paired
                    // with the number itself as the secondary sub header. No isActionable argument
                    // is passed, so this row takes that parameter's default.
                    Status.ACTIVE -> R.drawable.ic_homephone_active
                    else -> R.drawable.ic_homephone_inflight_or_inactive
                },
                errorTitle = context.getString(R.string.voip_connection_title),
                errorMessage = context.getString(R.string.overview_error_summary_unavailable),
                primarySubHeader = service.phoneNumber?.let { context.getString(R.string.voip_phone_number_title) },
                secondarySubHeader = service.phoneNumber,
                isLast = isLastForAccount,
                accountNumber = accountNumber,
                serviceNumber = service.serviceNumber,
                errorType = ErrorSection.TelcoError.Type.TELCO_SERVICE
            )
        is MobileServiceError ->
            ErrorSection.TelcoError(
                id = sectionIndex.getAndIncrement(),
                isActionable = service.serviceNumber?.isNotBlank() == true,
                icon = when(service.status) {
                    // This row is actionable only when serviceNumber is non-null and not blank, so
                    // "  " is not actionable. A null serviceNumber selects the usage-unavailable
                    // message, and any other value, blank included, selects the
                    // summary-unavailable one. The mobile number fills serviceIdentifier and the
                    // secondary sub header, and whether it is present decides if the number title
                    // is shown.
                    Status.ACTIVE -> R.drawable.ic_mobile_active
                    else -> R.drawable.ic_mobile_inflight_or_inactive
                },
                errorTitle = context.getString(R.string.mobile_connection_title),
                errorMessage = context.getString(
                    if (service.serviceNumber == null)
                        R.string.overview_error_usage_unavailable
                    else
                        R.string.overview_error_summary_unavailable
                ),
                showDivider = !isLastForAccount,
                isFirst = isFirstForAccount,
                isLast = isLastForAccount,
                accountNumber = accountNumber,
                serviceNumber = service.serviceNumber,
                serviceIdentifier = service.mobileNumber,
                secondarySubHeader = service.mobileNumber,
                serviceType = ServiceType.MOBILE,
                planName = service.planName,
                hasUsage = service.hasUsage,
                messagingEntryPoint = service.messagingEntryPoint,
                status = service.status,
                primarySubHeader = service.mobileNumber?.let { context.getString(R.string.mobile_phone_number_title) },
                errorType = ErrorSection.TelcoError.Type.TELCO_SERVICE
            )
        is TelcoServiceError ->
            ErrorSection.TelcoError(
                messagingEntryPoint = service.messagingEntryPoint,
                isFirst = isFirstForAccount,
                isLast = isLastForAccount,
                showDivider = !isLastForAccount,
                id = sectionIndex.getAndIncrement(),
                errorMessage = context.getString(R.string.overview_error_service_info_unavailable),
                errorType = ErrorSection.TelcoError.Type.TELCO_SERVICE
            )
    }

    /**
     * Public entry point. It builds a fresh list and id counter on each call, so ids restart at 0
     * every time. Output order is the energy Header, then for each energy account its SubHeader,
     * contract rows and optional tooltip, then the telco Header and, for each telco account, its
     * SubHeader and service rows. isServiceHubEnabled affects only the isActionable flag of energy
     * rows.
     */
    fun map(
        data: Overview,
        isServiceHubEnabled: Boolean
    ): List<OverviewSection> {

        val sections = mutableListOf<OverviewSection>()
        // Every helper shares this counter through getAndIncrement, so each row gets the next
        // integer in the order rows are created; for example the Header gets 0, the first
        // SubHeader 1 and its first contract 2. The AtomicInteger acts as a mutable counter passed
        // by reference into the helpers.
        val sectionIndex = AtomicInteger(0)

        // Mapping account header and subheader section
        if (data.energyAccounts.isNotEmpty()) {
            // When present, the energy Header always opens the list, hence isFirst true. It is
            // added even if no entry in energyAccounts is of a kind that produces rows.
            sections.add(
                OverviewSection.Header(
                    id = sectionIndex.getAndIncrement(),
                    title = context.getString(R.string.energy_account_details_title),
                    isFirst = true
                )
            )
        }

        // index is the account's position in the list. Account entries of any type other than
        // EnergyAccount or EnergyAccountError add no rows.
        data.energyAccounts.forEachIndexed { index, overviewAccount ->
            // Mapping header explicitly for energy accounts in success state
            if (overviewAccount is OverviewAccount.EnergyAccount) {
                // Inside this block, accountNumber, address, contracts and infoTooltip refer to
                // the current energy account.
                with(overviewAccount) {
                    val carbonNeutralResourceList: MutableList<String> = mutableListOf()
                    // For an ElectricityContract with hasCarbonNeutral, add returns true, so the
                    // elvis is skipped. Otherwise the first chain yields null and the gas check
                    // runs, which does nothing for contracts that are not gas.
                    contracts.forEach { contract ->
                        (contract as? ElectricityContract)?.takeIf { it.hasCarbonNeutral }?.let {
                            carbonNeutralResourceList.add(context.getString(R.string.resource_title_electricity))
                        } ?: (contract as? GasContract)?.takeIf { it.hasCarbonNeutral }?.let {
                            carbonNeutralResourceList.add(context.getString(R.string.resource_title_gas))
                        }
                    }

                    // The spoken description reads the title, then the account number split into
                    // comma-separated characters ("123" becomes "1,2,3"), then "at <address>. "
                    // when an address exists, and finally the carbon-neutral phrase. isFirst is
                    // set only for the first energy account.
                    sections.add(
                        OverviewSection.SubHeader(
                            sectionIndex.getAndIncrement(),
                            title = context.getString(R.string.property_account_number_title),
                            value = accountNumber,
                            subTitle = address,
                            contentDescription = context.getString(R.string.property_account_number_title) +
                                    ". " +
                                    accountNumber.toCharArray().joinToString(",") +
                                    ". " +
                                    address?.let { "at $it. " }.orEmpty() +
                                    when (carbonNeutralResourceList.size) {
                                        // A size of 1 names the one resource. A size of 2 uses the
                                        // both-resources text whatever the labels are, so two
                                        // carbon-neutral electricity contracts also read as both.
                                        // A size of 0 or more than 2 adds nothing.
                                        1 -> context.getString(R.string.accessibility_overview_carbon_neutral_single_resource, carbonNeutralResourceList[0])
                                        2 -> context.getString(R.string.accessibility_overview_carbon_neutral_both_resources)
                                        else -> ""
                                    },
                            isFirst = index == 0,
                            carbonNeutralResources = when (carbonNeutralResourceList.size) {
                                // This is the visible counterpart of the spoken phrase and follows
                                // the same size rules, but gives null instead of empty text when
                                // the count is 0 or above 2.
                                1 -> context.getString(R.string.overview_carbon_neutral_single_resource, carbonNeutralResourceList[0])
                                2 -> context.getString(R.string.overview_carbon_neutral_both_resources)
                                else -> null
                            }
                        )
                    )

                    // Inside the loop below, index is the contract's position and shadows the
                    // account index. An account with one contract has that contract as both first
                    // and last, so its row draws no divider.
                    val totalContractsSize = contracts.size
                    contracts.forEachIndexed { index, energyContract ->
                        sections.add(
                            mapEnergyContract(
                                sectionIndex,
                                energyContract,
                                address,
                                index == totalContractsSize - 1,
                                index == 0,
                                isServiceHubEnabled
                            )
                        )
                    }
                    // A tooltip row follows the account's contracts only when infoTooltip is
                    // non-null, and it takes the next id after the last contract.
                    infoTooltip?.let { tooltip ->
                        sections.add(OverviewSection.EnergyTooltip(sectionIndex.getAndIncrement(), tooltip))
                    }
                }
                // Mapping header explicitly for energy accounts in error state
            } else if (overviewAccount is OverviewAccount.EnergyAccountError) {
                // An account that failed to load still gets its SubHeader, without carbon-neutral
                // text, followed by one ENERGY_ACCOUNT error row.
                with(overviewAccount) {
                    sections.add(
                        OverviewSection.SubHeader(
                            sectionIndex.getAndIncrement(),
                            title = context.getString(R.string.property_account_number_title),
                            value = accountNumber,
                            subTitle = address,
                            contentDescription = context.getString(R.string.property_account_number_title) +
                                    ". " +
                                    accountNumber.toCharArray().joinToString(",") +
                                    ". " +
                                    address?.let { "at $it. " }.orEmpty(),
                            isFirst = index == 0,
                            carbonNeutralResources = null
                        )
                    )
                    // This is the only row under the failed account, so it is both first and last
                    // and draws no divider.
                    sections.add(
                        ErrorSection.EnergyError(
                            id = sectionIndex.getAndIncrement(),
                            messagingEntryPoint = messagingEntryPoint,
                            errorMessage = context.getString(R.string.overview_error_service_info_unavailable),
                            showDivider = false,
                            isFirst = true,
                            isLast = true,
                            errorType = ErrorSection.EnergyError.Type.ENERGY_ACCOUNT
                        )
                    )
                }
            }
        }
        // isFirst is true only when there are no energy accounts, because otherwise the energy
        // Header already opens the list.
        if (data.telcoAccounts.isNotEmpty()) {
            sections.add(
                OverviewSection.Header(
                    id = sectionIndex.getAndIncrement(),
                    title = getTelcoHeaderTitle(data.telcoAccounts, context),
                    isFirst = data.energyAccounts.isEmpty()
                )
            )
        }
        // Telco entries that are neither TelcoAccount nor TelcoAccountError fall to the empty else
        // branch and add no rows.
        data.telcoAccounts.forEachIndexed { index, overviewAccount ->
            when (overviewAccount) {
                is TelcoAccount ->
                    with(overviewAccount) {
                        // Telco SubHeaders use the telecommunication_account_number title and show
                        // no address. Their spoken text always ends with
                        // accessibility_overview_carbon_neutral_telco.
                        sections.add(
                            OverviewSection.SubHeader(
                                id = sectionIndex.getAndIncrement(),
                                title = context.getString(R.string.telecommunication_account_number),
                                value = accountNumber,
                                contentDescription = context.getString(R.string.telecommunication_account_number) +
                                        ". " +
                                        accountNumber.toCharArray().joinToString(",") +
                                        ". " +
                                        context.getString(R.string.accessibility_overview_carbon_neutral_telco),
                                isFirst = index == 0,
                                carbonNeutralResources = null
                            )
                        )
                        // The first and last flags come from each service's position in services.
                        // A null result from mapTelcoService is dropped without adding a row.
                        services.forEachIndexed { i, telcoService ->
                            mapTelcoService(
                                sectionIndex = sectionIndex,
                                service = telcoService,
                                accountNumber = this.accountNumber,
                                isFirstForAccount = i == 0,
                                isLastForAccount = i == services.size - 1
                            )?.let {
                                sections.add(it)
                            }
                        }
                    }
                is TelcoAccountError -> {
                    with(overviewAccount) {
                        // The failed account gets a SubHeader and a TELCO_ACCOUNT error row only
                        // when both accountNumber and messagingEntryPoint are present. Otherwise a
                        // single TELCO error row stands alone, with no account header.
                        if (accountNumber != null && messagingEntryPoint != null) {
                            // This SubHeader uses the property account title, unlike the
                            // telecommunication title used for a loaded telco account.
                            sections.add(
                                OverviewSection.SubHeader(
                                    id = sectionIndex.getAndIncrement(),
                                    title = context.getString(R.string.property_account_number_title),
                                    value = accountNumber!!,
                                    contentDescription = context.getString(R.string.property_account_number_title) +
                                            ". " +
                                            accountNumber!!.toCharArray().joinToString(",") +
                                            ". " +
                                            context.getString(R.string.accessibility_overview_carbon_neutral_telco),
                                    isFirst = index == 0,
                                    carbonNeutralResources = null
                                )
                            )
                            // This is the only row for the failed account, so it is first and last
                            // and has no divider.
                            sections.add(
                                ErrorSection.TelcoError(
                                    messagingEntryPoint = messagingEntryPoint,
                                    isFirst = true,
                                    isLast = true,
                                    showDivider = false,
                                    id = sectionIndex.getAndIncrement(),
                                    errorMessage = context.getString(R.string.overview_error_service_info_unavailable),
                                    errorType = ErrorSection.TelcoError.Type.TELCO_ACCOUNT
                                )
                            )
                        } else {
                            // The fallback row carries no messaging entry point and no account
                            // number, only the generic service-info-unavailable message.
                            sections.add(
                                ErrorSection.TelcoError(
                                    id = sectionIndex.getAndIncrement(),
                                    errorMessage = context.getString(R.string.overview_error_service_info_unavailable),
                                    showDivider = false,
                                    isFirst = true,
                                    isLast = true,
                                    errorType = ErrorSection.TelcoError.Type.TELCO
                                )
                            )
                        }
                    }
                }
                else -> {}
            }
        }
        // Rows stay in the order they were added; nothing is sorted or deduplicated afterwards.
        return sections
    }

}
