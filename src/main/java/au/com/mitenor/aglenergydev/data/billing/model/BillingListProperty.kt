/*
 * Models the billing list as a sealed hierarchy of immutable data classes with four branches:
 * telecommunications, energy, energy past bills and energy accounts. Most branches pair a success
 * shape with error shapes that hold a messaging entry point string, or a code, in place of data,
 * so consumers can match them exhaustively with `when`. Error entries for one account or address
 * sit in the same list as loaded entries, so one failure need not fail the whole result. The
 * classes hold no behaviour and no shared state.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import org.threeten.bp.LocalDate

sealed class BillingListProperty {
    sealed class Telecommunications : BillingListProperty() {

        data class ErrorRefactored(
            val messagingEntryPoint: String
        ) : Telecommunications()

        data class Error(
            val code: String
        ) : Telecommunications()

        /**
         * Every field has a default, so an empty Success is valid; accounts defaults to null but
         * pastBillsMessagingEntryPoint defaults to an empty string, so callers checking for
         * absence must handle both.
         */
        data class Success(
            val accounts: List<Account>? = null,
            val arePastBillsSuccessful: Boolean? = null,
            val pastBillsMessagingEntryPoint: String? = ""
        ) : Telecommunications() {
            /**
             * Being sealed lets one accounts list mix loaded accounts and per-account failures,
             * with both keyed by accountNumber.
             */
            sealed class Account {
                abstract val accountNumber: String

                data class TelcoAccount(
                    override val accountNumber: String,
                    val nextBillDate: LocalDate? = null,
                    val payableAmount: Double,
                    val carriedForwardCharges: Double,
                    val paymentUrl: WebUrl,
                    val hasDirectDebit: Boolean,
                    val extendedPaymentDueDate: LocalDate? = null,
                    val impediment: ContractImpediment.Telecommunications? = null,
                    val services: List<TelcoService>,
                    val bills: List<Bill.Telecommunications>
                ) : Account()

                data class TelcoAccountError(
                    override val accountNumber: String,
                    val messagingEntryPoint: String,
                ) : Account()
            }
        }
    }

    /**
     * Energy is a plain data class rather than sealed, so this branch has no error variant of its
     * own, and address may be null.
     */
    data class Energy(
        val address: String?,
        val accountNumber: String,
        val contracts: List<Contract>,
        val billSmoothing: Link,
        val paymentExtension: Link
    ) : BillingListProperty() {

        /**
         * bills and instalmentPlan are nullable without defaults, so callers must pass them
         * explicitly; every flag defaults to false and every date to null.
         */
        data class Contract(
            val contractNumber: String,
            val resourceType: ResourceType,
            val bills: List<Bill.Energy>?,
            val instalmentPlan: InstalmentPlan.Summary?,
            val payableAmount: Double,
            val billSmoothingAmount: Double? = null,
            val amountBroughtForward: Double? = null,
            val impediment: ContractImpediment.Energy? = null,
            val hasDirectDebit: Boolean = false,
            val hasPendingPayment: Boolean = false,
            val isOverdue: Boolean = false,
            val isEligibleForPaymentExtension: Boolean = false,
            val nextBillDate: LocalDate? = null,
            val nextPaymentDate: LocalDate? = null
        )
    }

    sealed class EnergyPastBills : BillingListProperty() {

        data class EnergyPastBillsError(val messagingEntryPoint: String) : EnergyPastBills()

        /**
         * bills defaults to an empty list, so a success with nothing to show is empty rather than
         * null, unlike accounts in Telecommunications.Success.
         */
        data class EnergyPastBillsSuccess(
            val bills: List<BaseEnergyPastBill> = emptyList(),
        ) : EnergyPastBills() {

            /**
             * Entries are keyed by address, so a failed address stays beside loaded ones in the
             * same bills list.
             */
            sealed class BaseEnergyPastBill {
                abstract val address: String

                data class EnergyPastBill(
                    override val address: String,
                    val resourceTypes: List<ResourceType>,
                    val bills: List<PastBill.Energy>
                ) : BaseEnergyPastBill()

                data class EnergyPastBillError(
                    override val address: String,
                    val messagingEntryPoint: String
                ) : BaseEnergyPastBill()
            }
        }
    }

    sealed class EnergyAccounts : BillingListProperty() {

        data class Success(
            val accounts: List<BaseEnergyAccount>? = null
        ) : EnergyAccounts() {

            /**
             * EnergyAccount's contracts use the fully qualified Contract type from this package,
             * not Energy.Contract.
             */
            sealed class BaseEnergyAccount {
                abstract val accountNumber: String
                abstract val address: String?

                data class EnergyAccount(
                    override val accountNumber: String,
                    override val address: String?,
                    val hasDirectDebit: Boolean,
                    val contracts: List<au.com.mitenor.aglenergydev.data.billing.model.Contract>
                ) : BaseEnergyAccount()

                data class EnergyAccountError(
                    override val accountNumber: String,
                    override val address: String?,
                    val messagingEntryPoint: String
                ) : BaseEnergyAccount()
            }
        }

        /**
         * EnergyError stands in for the whole accounts result, whereas EnergyAccountError covers
         * only one account inside a Success.
         */
        data class EnergyError(
            val messagingEntryPoint: String
        ) : EnergyAccounts()
    }
}
