/*
 * Models a decoded billing-list payload as a tree of sealed types. Accounts split into energy and
 * telco branches, and past bills form a third energy-only branch; each branch has a data variant
 * and an error variant that carries messagingEntryPoint in place of its data. A result block
 * reports, per category, whether accounts and past bills loaded. Moshi generates adapters only for
 * the concrete data classes; the sealed parents have no generated adapter, so decoding into a
 * parent needs a separately registered polymorphic adapter.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/**
 * Only result is non-null, so Moshi's generated adapter rejects a payload without it, while
 * missing accounts or pastBills decode as null.
 */
@JsonClass(generateAdapter = true)
data class BillingListResponseRefactored(
    val accounts: List<BillingAccountResponse>?,
    val pastBills: List<PastBillsResponse>?,
    val result: ResultResponse
) {
    /**
     * Every account variant overrides accountNumber and type, so callers can read both without
     * first matching the subtype.
     */
    sealed class BillingAccountResponse {
        abstract val accountNumber: String
        abstract val type: String

        sealed class EnergyAccountResponse : BillingAccountResponse() {

            /**
             * The contracts list is non-null but may be empty; only address may be null here.
             */
            @JsonClass(generateAdapter = true)
            data class EnergyAccount(
                override val type: String,
                override val accountNumber: String,
                val address: String?,
                val hasDirectDebit: Boolean,
                val contracts: List<Contract>
            ) : EnergyAccountResponse() {

                /**
                 * The contract variants share only type and resourceType. Which bill fields exist
                 * depends on the variant, so callers must match the subtype before reading amounts
                 * or dates.
                 */
                sealed class Contract {
                    abstract val type: String
                    abstract val resourceType: String

                    /**
                     * outstandingBill is required in this variant, while instalmentPlan and
                     * nextPaymentDate may be null.
                     */
                    @JsonClass(generateAdapter = true)
                    data class WithOutstandingBill(
                        override val type: String,
                        override val resourceType: String,
                        val contractNumber: String,
                        val amount: Double,
                        val isOverdue: Boolean,
                        val isRestricted: Boolean,
                        val hasPendingPayment: Boolean,
                        val instalmentPlan: InstalmentPlan.Energy?,
                        val outstandingBill: OutstandingBill.Energy,
                        val hasAmountBroughtForward: Boolean,
                        val nextPaymentDate: LocalDate?
                    ) : Contract()

                    /**
                     * This variant has paymentUrl and a nullable nextBillDate but no
                     * outstanding-bill object or instalment plan.
                     */
                    @JsonClass(generateAdapter = true)
                    data class WithNoOutstandingBill(
                        override val type: String,
                        override val resourceType: String,
                        val contractNumber: String,
                        val amount: Double,
                        val hasPendingPayment: Boolean,
                        val isOverdue: Boolean,
                        val isRestricted: Boolean,
                        val paymentUrl: String,
                        val nextBillDate: LocalDate?
                    ) : Contract()

                    /**
                     * Unlike WithOutstandingBill, nextPaymentDate is non-null here, so a smoothing
                     * contract without that date fails to decode.
                     */
                    @JsonClass(generateAdapter = true)
                    data class BillSmoothing(
                        override val type: String,
                        override val resourceType: String,
                        val contractNumber: String,
                        val amount: Double,
                        val hasPendingPayment: Boolean,
                        val billSmoothingAmount: Double,
                        val nextPaymentDate: LocalDate,
                        val billSmoothing: Link,
                        val paymentUrl: String,
                    ) : Contract()

                    /**
                     * Holds only identifiers, with no amount or payment fields.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Inflight(
                        override val type: String,
                        override val resourceType: String,
                        val contractNumber: String
                    ) : Contract()

                    /**
                     * Has no contractNumber, so the contract can only be told apart by type and
                     * resourceType.
                     */
                    @JsonClass(generateAdapter = true)
                    data class EnergyContractError(
                        override val type: String,
                        override val resourceType: String,
                        val messagingEntryPoint: String
                    ) : Contract()
                }
            }

            /**
             * Still carries accountNumber and the nullable address alongside messagingEntryPoint,
             * but has no contracts.
             */
            @JsonClass(generateAdapter = true)
            data class EnergyAccountError(
                override val type: String,
                override val accountNumber: String,
                val address: String?,
                val messagingEntryPoint: String
            ) : EnergyAccountResponse()
        }

        sealed class TelcoAccountResponse : BillingAccountResponse() {

            /**
             * services and paymentDetails are required, while nextBillIssueDate and the bills list
             * may be null.
             */
            @JsonClass(generateAdapter = true)
            data class TelcoAccount(
                override val type: String,
                override val accountNumber: String,
                val nextBillIssueDate: LocalDate?,
                val services: List<TelcoServiceResponse>,
                val paymentDetails: AmountsResponseRefactored.Telecommunications,
                val bills: List<BillResponse.Telecommunications>?
            ) : TelcoAccountResponse()

            @JsonClass(generateAdapter = true)
            data class TelcoAccountError(
                override val type: String,
                override val accountNumber: String,
                val messagingEntryPoint: String
            ) : TelcoAccountResponse()
        }
    }

    /**
     * Past-bill groups share address and type rather than an account number.
     */
    sealed class PastBillsResponse {
        abstract val address: String
        abstract val type: String

        /**
         * This is the only past-bills branch, so all past-bill data here is energy-only.
         */
        sealed class EnergyPastBillsResponse : PastBillsResponse() {

            @JsonClass(generateAdapter = true)
            data class EnergyPastBill(
                override val type: String,
                override val address: String,
                val resourceTypes: List<String>,
                val bills: List<PastBillResponse.Energy>,
            ) : PastBillsResponse.EnergyPastBillsResponse()

            @JsonClass(generateAdapter = true)
            data class EnergyPastBillError(
                override val type: String,
                override val address: String,
                val messagingEntryPoint: String
            ) : PastBillsResponse.EnergyPastBillsResponse()
        }
    }

    /**
     * telco and energy may each be null independently, for example when a payload reports on only
     * one category.
     */
    @JsonClass(generateAdapter = true)
    data class ResultResponse(
        val telco: Result?,
        val energy: Result?
    ) {
        /**
         * Accounts and past bills have separate success flags, so either one can fail while the
         * other succeeds.
         */
        @JsonClass(generateAdapter = true)
        data class Result(
            val areAccountsSuccessful: Boolean,
            val arePastBillsSuccessful: Boolean,
            val messagingEntryPoint: String?
        )
    }
}
