/*
 * Describes the JSON body of an account overview as Kotlin types that Moshi turns into objects
 * through generated adapters. The root holds a list of accounts. Each account is a telco or an
 * energy account, in either a normal or an error form. Telco accounts hold services and energy
 * accounts hold contracts, and these are again split into normal and error forms. The sealed bases
 * expose only the fields their subtypes share, so callers branch on the concrete subtype to reach
 * the rest, and each error subtype of a sealed class carries a non-null messagingEntryPoint.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import au.com.mitenor.aglenergydev.data.battery.model.response.ChargeReadingResponse
import au.com.mitenor.aglenergydev.data.common.tooltips.TooltipResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/**
 * Because accounts is non-null, Moshi fails the parse when the key is missing or null; an empty
 * JSON array gives an empty list.
 */
@JsonClass(generateAdapter = true)
data class OverviewResponse(
    val accounts: List<OverviewAccountResponse>
) {

    /**
     * The sealed base has no JsonClass annotation, so only its concrete subtypes get generated
     * adapters; accountNumber and type are readable before the caller knows which of the four
     * variants it holds.
     */
    sealed class OverviewAccountResponse {
        abstract val accountNumber: String
        abstract val type: String

        /**
         * Keeps only the identifying fields plus messagingEntryPoint, with no billing details or
         * services.
         */
        @JsonClass(generateAdapter = true)
        data class TelcoAccountErrorResponse(
            override val type: String,
            override val accountNumber: String,
            val messagingEntryPoint: String
        ) : OverviewAccountResponse()

        /**
         * Both billingDetails and its nextBillIssueDate may be null, so a bill date needs two null
         * checks; services is required but may be empty.
         */
        @JsonClass(generateAdapter = true)
        data class TelcoAccountResponse(
            override val type: String,
            override val accountNumber: String,
            val billingDetails: BillingDetailsResponse?,
            val services: List<TelcoServiceResponse>
        ) : OverviewAccountResponse() {
            /**
             * Moshi has no built-in adapter for threeten LocalDate, so parsing this field depends
             * on one being registered with the Moshi instance in use.
             */
            @JsonClass(generateAdapter = true)
            data class BillingDetailsResponse(
                val nextBillIssueDate: LocalDate?
            )

            /**
             * Success variants here require plan and status, while their error counterparts drop
             * plan, make status nullable and add messagingEntryPoint.
             */
            sealed class TelcoServiceResponse {
                abstract val type: String

                @JsonClass(generateAdapter = true)
                data class TelcoServiceErrorResponse(
                    override val type: String,
                    val messagingEntryPoint: String
                ) : TelcoServiceResponse()

                /**
                 * The JSON key serviceHub lands in serviceHubUrl; a missing or null plan or status
                 * makes Moshi fail on this element.
                 */
                @JsonClass(generateAdapter = true)
                data class NbnServiceResponse(
                    override val type: String,
                    val serviceNumber: String?,
                    val address: String?,
                    val plan: Plan,
                    val status: String,
                    @Json(name = "serviceHub") val serviceHubUrl: String?
                ) : TelcoServiceResponse()

                /**
                 * Unlike NbnServiceResponse it has no plan or service hub link, so only
                 * identifying details remain for display.
                 */
                @JsonClass(generateAdapter = true)
                data class NbnServiceErrorResponse(
                    override val type: String,
                    val serviceNumber: String?,
                    val status: String?,
                    val messagingEntryPoint: String,
                    val address: String?
                ) : TelcoServiceResponse()

                /**
                 * Identifies the line by phoneNumber and, unlike the NBN and mobile success
                 * variants, has no service hub field.
                 */
                @JsonClass(generateAdapter = true)
                data class VoipServiceResponse(
                    override val type: String,
                    val serviceNumber: String?,
                    val phoneNumber: String?,
                    val plan: Plan,
                    val status: String
                ) : TelcoServiceResponse()

                @JsonClass(generateAdapter = true)
                data class VoipServiceErrorResponse(
                    override val type: String,
                    val serviceNumber: String?,
                    val status: String?,
                    val messagingEntryPoint: String,
                    val phoneNumber: String?
                ) : TelcoServiceResponse()
                /**
                 * Keeps the plan only as the nullable planName string, not a full Plan, so no
                 * monthly cost is available for a mobile service in error.
                 */
                @JsonClass(generateAdapter = true)
                data class MobileServiceErrorResponse(
                    override val type: String,
                    val serviceNumber: String?,
                    val usage: String?,
                    val status: String?,
                    val messagingEntryPoint: String,
                    val mobileNumber: String?,
                    val planName: String?
                ) : TelcoServiceResponse()

                /**
                 * As with NbnServiceResponse, serviceHub maps to serviceHubUrl; usage arrives as a
                 * nullable string, not a number.
                 */
                @JsonClass(generateAdapter = true)
                data class MobileServiceResponse(
                    override val type: String,
                    val serviceNumber: String?,
                    val mobileNumber: String?,
                    val usage: String?,
                    val plan: Plan,
                    val status: String,
                    @Json(name = "serviceHub") val serviceHubUrl: String?
                ) : TelcoServiceResponse()

                /**
                 * Both fields are required; monthlyCost is a Double, so a JSON value of 59.5
                 * parses as-is and 60 becomes 60.0.
                 */
                @JsonClass(generateAdapter = true)
                data class Plan(
                    val name: String,
                    val monthlyCost: Double
                )
            }
        }

        /**
         * Unlike EnergyAccountResponse it has no contracts list or tooltip, only address and
         * messagingEntryPoint besides the shared fields.
         */
        @JsonClass(generateAdapter = true)
        data class EnergyAccountErrorResponse(
            override val type: String,
            override val accountNumber: String,
            val address: String?,
            val messagingEntryPoint: String
        ) : OverviewAccountResponse()

        /**
         * tooltip is optional and parsed by TooltipResponse's own adapter; contracts is required
         * but may be empty.
         */
        @JsonClass(generateAdapter = true)
        data class EnergyAccountResponse(
            override val type: String,
            override val accountNumber: String,
            val address: String?,
            val contracts: List<EnergyContractResponse>,
            val tooltip: TooltipResponse?
        ) : OverviewAccountResponse() {
            /**
             * type is the only field every contract variant shares, and the success variants make
             * contractNumber nullable while both typed error variants require it.
             */
            sealed class EnergyContractResponse {
                abstract val type: String

                /**
                 * The bare error form, with no contract number or meter details, unlike the
                 * electricity and gas error variants.
                 */
                @JsonClass(generateAdapter = true)
                data class EnergyContractErrorResponse(
                    override val type: String,
                    val messagingEntryPoint: String
                ) : EnergyContractResponse()

                /**
                 * hasSolar is nullable here but required in ElectricityContractResponse, so code
                 * moving between the two forms cannot assume a value.
                 */
                @JsonClass(generateAdapter = true)
                data class ElectricityContractErrorResponse(
                    override val type: String,
                    val contractNumber: String,
                    val meterType: String?,
                    val usage: String?,
                    val serviceHub: String?,
                    val hasSolar: Boolean?,
                    val status: String?,
                    val messagingEntryPoint: String
                ): EnergyContractResponse()

                /**
                 * Same shape as ElectricityContractErrorResponse without hasSolar.
                 */
                @JsonClass(generateAdapter = true)
                data class GasContractErrorResponse(
                    override val type: String,
                    val contractNumber: String,
                    val meterType: String?,
                    val usage: String?,
                    val serviceHub: String?,
                    val status: String?,
                    val messagingEntryPoint: String
                ): EnergyContractResponse()

                /**
                 * hasSolar is the only required Boolean; solarHealth and battery are separate
                 * optional objects, so solarHealth may be null even when hasSolar is true.
                 */
                @JsonClass(generateAdapter = true)
                data class ElectricityContractResponse(
                    override val type: String,
                    val title: String?,
                    val status: String?,
                    val meterType: String?,
                    val usage: String?,
                    val hasSolar: Boolean,
                    val solarHealth: SolarHealth?,
                    val contractNumber: String?,
                    val accessibility: String?,
                    val hasCarbonNeutral: Boolean?,
                    val label: String?,
                    val labelValue: String?,
                    val additionalLabel: String?,
                    val additionalLabelValue: String?,
                    val battery: BatteryResponse?
                ) : EnergyContractResponse() {
                    // status is required and detail optional, so a present SolarHealth always has
                    // one of the four colours.
                    @JsonClass(generateAdapter = true)
                    data class SolarHealth(
                        val status: Status,
                        val detail: String?
                    ) {
                        /**
                         * Each constant reads a lower-case JSON string, so "amber" becomes AMBER;
                         * any other string, including "Amber", makes Moshi throw a
                         * JsonDataException.
                         */
                        enum class Status {
                            @Json(name = "green")
                            GREEN,
                            @Json(name = "amber")
                            AMBER,
                            @Json(name = "red")
                            RED,
                            @Json(name = "black")
                            BLACK
                        }
                    }

                    // Both parts are nullable and nothing here forces exactly one to be set, so
                    // readers must handle both, either, or neither being present.
                    @JsonClass(generateAdapter = true)
                    data class BatteryResponse(
                        val detail: BatteryDetailResponse?,
                        val error: BatteryErrorResponse?
                    ) {
                        /**
                         * lastReading goes through ChargeReadingResponse's adapter; timeZone stays
                         * a raw string and is not parsed into a zone type here.
                         */
                        @JsonClass(generateAdapter = true)
                        data class BatteryDetailResponse(
                            val manufacturer: String,
                            val lastReading: ChargeReadingResponse,
                            val timeZone: String,
                            val batterySummary: String?
                        )

                        /**
                         * When battery data cannot be given, only the manufacturer name is
                         * carried.
                         */
                        @JsonClass(generateAdapter = true)
                        data class BatteryErrorResponse(
                            val manufacturer: String
                        )
                    }
                }

                /**
                 * Mirrors ElectricityContractResponse without hasSolar, solarHealth and battery;
                 * every field except type may be null.
                 */
                @JsonClass(generateAdapter = true)
                data class GasContractResponse(
                    override val type: String,
                    val title: String?,
                    val status: String?,
                    val contractNumber: String?,
                    val meterType: String?,
                    val usage: String?,
                    val accessibility: String?,
                    val hasCarbonNeutral: Boolean?,
                    val label: String?,
                    val labelValue: String?,
                    val additionalLabel: String?,
                    val additionalLabelValue: String?
                ) : EnergyContractResponse()
            }
        }
    }
}
