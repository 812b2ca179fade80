/*
 * Holds the account overview as immutable data, with no logic of its own. An Overview lists
 * accounts. Sealed hierarchies at each level (account, telco service, energy contract, battery
 * info) let a consumer use an exhaustive `when` to tell full variants from error variants. Error
 * variants mostly carry a messagingEntryPoint string instead of detail fields. Only the solar
 * health status uses Moshi `@Json` names to map lowercase JSON strings onto enum constants.
 */
package au.com.mitenor.aglenergydev.data.overview.model

import au.com.mitenor.aglenergydev.data.battery.model.ChargeState
import au.com.mitenor.aglenergydev.data.common.tooltips.Tooltip
import com.squareup.moshi.Json
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

/**
 * Keeps accounts in the order given; an empty list is a valid overview.
 */
data class Overview(
    val accounts: List<OverviewAccount>
) {

    /**
     * The base accountNumber is nullable, but TelcoAccount, EnergyAccount and EnergyAccountError
     * narrow it to non-null String. Only TelcoAccountError can hold null here.
     */
    sealed class OverviewAccount {
        abstract val accountNumber: String?

        data class TelcoAccountError(
            override val accountNumber: String? = null,
            val messagingEntryPoint: String? = null,
        ) : OverviewAccount()

        /**
         * Unlike TelcoAccountError, both accountNumber and messagingEntryPoint are required here;
         * only the address may be null.
         */
        data class EnergyAccountError(
            override val accountNumber: String,
            val address: String?,
            val messagingEntryPoint: String,
        ) : OverviewAccount()

        /**
         * Each entry in services is matched on its own, so one account can mix working and failed
         * services.
         */
        data class TelcoAccount(
            override val accountNumber: String,
            val services: List<TelcoService>,
        ) : OverviewAccount() {
            // Has seven subclasses, each exposing a type string. Plan is nested here for scoping
            // but is not itself a TelcoService.
            sealed class TelcoService {
                abstract val type: String

                data class TelcoServiceError(
                    override val type: String,
                    val messagingEntryPoint: String
                ) : TelcoService()

                /**
                 * The fully qualified status type keeps it distinct from the energy Status enum
                 * declared later in this file.
                 */
                data class NbnService(
                    override val type: String,
                    val serviceNumber: String?,
                    val status: au.com.mitenor.aglenergydev.data.productholdings.model.Status,
                    val plan: Plan,
                    val nextBillIssueDate: LocalDate?,
                    val address: String,
                    val serviceHubUrl: String?,
                ) : TelcoService()

                /**
                 * The error form makes status and address nullable and drops plan and bill date,
                 * so a partial service can still be shown.
                 */
                data class NbnServiceError(
                    override val type: String,
                    val serviceNumber: String?,
                    val status: au.com.mitenor.aglenergydev.data.productholdings.model.Status?,
                    val messagingEntryPoint: String,
                    val address: String?
                ) : TelcoService()

                /**
                 * Here the identifier is phoneNumber rather than the address used by the NBN
                 * variant.
                 */
                data class VoipService(
                    override val type: String,
                    val serviceNumber: String?,
                    val status: au.com.mitenor.aglenergydev.data.productholdings.model.Status,
                    val plan: Plan,
                    val nextBillIssueDate: LocalDate?,
                    val phoneNumber: String?
                ) : TelcoService()

                data class VoipServiceError(
                    override val type: String,
                    val serviceNumber: String?,
                    val status: au.com.mitenor.aglenergydev.data.productholdings.model.Status?,
                    val messagingEntryPoint: String,
                    val phoneNumber: String?
                ) : TelcoService()

                /**
                 * hasUsage is required on both the mobile success and error forms, so usage
                 * availability is known even when the service failed.
                 */
                data class MobileService(
                    override val type: String,
                    val serviceNumber: String?,
                    val hasUsage: Boolean,
                    val status: au.com.mitenor.aglenergydev.data.productholdings.model.Status,
                    val plan: Plan,
                    val nextBillIssueDate: LocalDate?,
                    val mobileNumber: String?,
                    val serviceHubUrl: String?
                ) : TelcoService()

                /**
                 * Keeps only a nullable planName instead of a full Plan, so no cost is available
                 * in this error case.
                 */
                data class MobileServiceError(
                    override val type: String,
                    val serviceNumber: String?,
                    val hasUsage: Boolean,
                    val status: au.com.mitenor.aglenergydev.data.productholdings.model.Status?,
                    val messagingEntryPoint: String,
                    val mobileNumber: String?,
                    val planName: String?
                ) : TelcoService()

                /**
                 * monthlyCost is a Double, so data-class equality compares the raw floating value.
                 */
                data class Plan(
                    val name: String,
                    val monthlyCost: Double
                )
            }
        }

        data class EnergyAccount(
            override val accountNumber: String,
            val address: String?,
            val contracts: List<EnergyContract>,
            val infoTooltip: Tooltip?,
        ) : OverviewAccount() {
            /**
             * All variants share a nullable meterType and status and a non-null hasUsage, so a
             * list can be filtered on these without matching the subtype.
             */
            sealed class EnergyContract {
                abstract val meterType: MeterType?
                abstract val status: Status?
                abstract val hasUsage: Boolean

                /**
                 * hasSolar is nullable here but non-null on ElectricityContract, so callers must
                 * treat an unknown solar flag as a separate case.
                 */
                data class ElectricityContractError(
                    override val meterType: MeterType?,
                    override val status: Status?,
                    override val hasUsage: Boolean,
                    val messagingEntryPoint: String,
                    val contractNumber: String,
                    val hasSolar: Boolean?
                ) : EnergyContract()

                /**
                 * cost and projection hold ready-made label and value strings. Either may be null
                 * independently of the other.
                 */
                data class ElectricityContract(
                    override val meterType: MeterType?,
                    override val status: Status?,
                    override val hasUsage: Boolean,
                    val contractNumber: String,
                    val title: String,
                    val accessibility: String,
                    val cost: Cost?,
                    val projection: Projection?,
                    val batteryInfo: BatteryInfo?,
                    val hasCarbonNeutral: Boolean,
                    val hasSolar: Boolean,
                    val solarHealthInfo: SolarHealthInfo?
                ) : EnergyContract() {
                    data class SolarHealthInfo(
                        val status: Status,
                        val detail: String?
                    ) {
                        enum class Status {
                            @Json(name = "green") GREEN,
                            @Json(name = "amber") AMBER,
                            @Json(name = "red") RED,
                            @Json(name = "black") BLACK
                        }
                    }

                    /**
                     * Three variants. Only Success carries a numeric value and a lastUpdated
                     * timestamp.
                     */
                    sealed class BatteryInfo {
                        data class Success(
                            val state: ChargeState,
                            val manufacturer: String,
                            val value: Double,
                            val lastUpdated: ZonedDateTime,
                        ) : BatteryInfo()

                        /**
                         * Carries a state and a subtitle in place of the manufacturer, value and
                         * timestamp of Success.
                         */
                        data class SuccessWithNoSummary(
                            val state: ChargeState,
                            val subtitle: String,
                        ) : BatteryInfo()

                        /**
                         * Carries only the manufacturer, with no charge state.
                         */
                        data class ErrorRefactored(
                            val manufacturer: String,
                        ) : BatteryInfo()
                    }
                }

                /**
                 * Unlike ElectricityContractError, it has no solar flag.
                 */
                data class GasContractError(
                    override val meterType: MeterType?,
                    override val status: Status?,
                    override val hasUsage: Boolean,
                    val messagingEntryPoint: String,
                    val contractNumber: String
                ) : EnergyContract()

                data class GasContract(
                    override val meterType: MeterType?,
                    override val status: Status?,
                    override val hasUsage: Boolean,
                    val contractNumber: String,
                    val title: String,
                    val accessibility: String,
                    val cost: Cost?,
                    val projection: Projection?,
                    val hasCarbonNeutral: Boolean,
                ) : EnergyContract()

                /**
                 * The generic error has no contractNumber, unlike the gas and electricity error
                 * forms.
                 */
                data class EnergyContractError(
                    override val meterType: MeterType?,
                    override val status: Status?,
                    override val hasUsage: Boolean,
                    val messagingEntryPoint: String
                ) : EnergyContract()

                enum class Status {
                    ACTIVE,
                    INACTIVE,
                    DISCONNECTED,
                    PROCESSING
                }

                /**
                 * Shared by every contract variant through the nullable meterType property.
                 */
                enum class MeterType {
                    SMART,
                    BASIC
                }

                /**
                 * Projection and Cost have the same two string fields but are separate types, so
                 * one cannot be passed where the other is expected.
                 */
                data class Projection(
                    val label: String,
                    val value: String
                )

                data class Cost(
                    val label: String,
                    val value: String
                )
            }
        }
    }
}
