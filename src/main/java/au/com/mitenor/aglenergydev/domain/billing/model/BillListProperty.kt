/*
 * Models the bill list screen's data as a closed set of Parcelable states, grouped into four
 * families: a single energy account with its contracts, energy accounts, energy past bills and
 * telecommunications. Each family except Energy is a sealed subtype with a Success case holding
 * per-account items and one or more error cases holding a messaging entry point string or a code.
 * Inside a Success, each account or past-bill group is itself sealed into a data case and an error
 * case, so one entry can fail while its siblings still carry data. Every concrete leaf uses
 * @Parcelize, so the whole tree can be written to a Parcel.
 */
package au.com.mitenor.aglenergydev.domain.billing.model

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.billing.model.Contract
import au.com.mitenor.aglenergydev.data.billing.model.ContractImpediment
import au.com.mitenor.aglenergydev.data.billing.model.InstalmentPlan
import au.com.mitenor.aglenergydev.data.billing.model.PastBill
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDate

sealed class BillListProperty : Parcelable {

    @Parcelize
    data class Energy(
        val address: String?,
        val accountNumber: String,
        val contracts: List<Contract>
    ) : BillListProperty() {

        /**
         * Every field after instalmentPlan has a default, so a contract with no impediment, dates
         * or URLs can be built from the first four values, with all flags false.
         */
        @Parcelize
        data class Contract(
            val resourceType: ResourceType,
            val contractNumber: String,
            val bills: List<Bill.Energy>,
            val instalmentPlan: InstalmentPlan.Summary?,
            val impediment: ContractImpediment.Energy? = null,
            val nextBillDate: LocalDate? = null,
            val nextPaymentDate: LocalDate? = null,
            val hasDirectDebit: Boolean = false,
            val hasPendingPayment: Boolean = false,
            val isOverdue: Boolean = false,
            val isEligibleForPaymentExtension: Boolean = false,
            val billSmoothingUrl: WebUrl? = null,
            val paymentExtensionUrl: WebUrl? = null
        ): Parcelable
    }

    /**
     * Within Success, each entry may independently be an EnergyAccountError, while EnergyError
     * replaces the whole list.
     */
    sealed class EnergyAccounts : BillListProperty() {
        @Parcelize
        data class Success(val accounts: List<Account>) : EnergyAccounts() {
            /**
             * accountNumber and address are abstract here so callers can read them without first
             * checking which subtype an entry is.
             */
            sealed class Account : Parcelable {
                abstract val accountNumber: String
                abstract val address: String?

                @Parcelize
                data class EnergyAccount(
                    override val accountNumber: String,
                    override val address: String?,
                    val hasDirectDebit: Boolean,
                    val contracts: List<Contract>
                ) : Account()

                @Parcelize
                data class EnergyAccountError(
                    override val accountNumber: String,
                    override val address: String?,
                    val messagingEntryPoint: String
                ) : Account()
            }
        }

        @Parcelize
        data class EnergyError(val messagingEntryPoint: String) : EnergyAccounts()
    }

    /**
     * Success defaults pastBills to an empty list, so an empty Success means no past bills, while
     * a failure is the separate Error case.
     */
    sealed class EnergyPastBills : BillListProperty() {
        @Parcelize
        data class Success(val pastBills: List<BaseEnergyPastBill> = listOf()) : EnergyPastBills() {

            /**
             * Unlike the account types, address is non-null here, so every past-bill group and its
             * error case must carry one.
             */
            sealed class BaseEnergyPastBill : Parcelable {
                abstract val address: String

                @Parcelize
                data class EnergyPastBill(
                    override val address: String,
                    val resourceTypes: List<ResourceType>,
                    val bills: List<PastBill.Energy>
                ) : BaseEnergyPastBill()

                @Parcelize
                data class EnergyPastBillError(
                    override val address: String,
                    val messagingEntryPoint: String
                ) : BaseEnergyPastBill()
            }

        }

        @Parcelize
        data class Error(val messagingEntryPoint: String) : EnergyPastBills()
    }

    sealed class Telecommunications : BillListProperty() {

        /**
         * arePastBillsSuccessful is nullable, giving a third state beside true and false, and
         * pastBillsMessagingEntryPoint is required even when past bills succeed.
         */
        @Parcelize
        data class Success(
            val accounts: List<Account>,
            val broadbandServicesCount: Int,
            val mobileServicesCount: Int,
            val arePastBillsSuccessful: Boolean?,
            val pastBillsMessagingEntryPoint: String
        ) : Telecommunications() {

            sealed class Account : Parcelable {
                abstract val accountNumber: String

                /**
                 * carriedForwardCharges and hasCarriedForwardCharges are separate values that this
                 * class never derives from each other, so whoever builds an account must keep them
                 * consistent.
                 */
                @Parcelize
                data class TelcoAccount(
                    override val accountNumber: String,
                    val identifier: String? = null,
                    val hasMultipleServices: Boolean,
                    val nextBillDate: LocalDate? = null,
                    val nextPaymentDate: LocalDate? = null,
                    val payableAmount: Double,
                    val paymentUrl: WebUrl,
                    val carriedForwardCharges: Double,
                    val hasCarriedForwardCharges: Boolean,
                    val hasDirectDebit: Boolean,
                    val extendedPaymentDueDate: LocalDate? = null,
                    val impediment: ContractImpediment.Telecommunications?,
                    val hasMobile: Boolean,
                    val hasBroadBand: Boolean,
                    val hasHomePhone: Boolean,
                    val bills: List<Bill.Telecommunications>
                ) : Account()

                @Parcelize
                data class TelcoAccountError(
                    override val accountNumber: String,
                    val messagingEntrypoint: String
                ) : Account()
            }
        }

        /**
         * Telecommunications has two failure cases, this one carrying a code and ErrorRefactored a
         * messaging entry point, so a when over the family must handle both.
         */
        @Parcelize
        data class Error(val code: String) : Telecommunications()

        @Parcelize
        data class ErrorRefactored(val messagingEntrypoint: String) : Telecommunications()
    }
}
