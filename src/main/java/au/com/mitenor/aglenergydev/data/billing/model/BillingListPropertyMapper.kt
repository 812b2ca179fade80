/*
 * Turns billing-list network responses into BillingListProperty values for energy and
 * telecommunications accounts. The two `map` overloads read BillingListResponse types.
 * `mapEnergy`, `mapEnergyPastBills` and `mapTelco` read the refactored response lists, together
 * with a ResultResponse.Result whose success flags choose between a success variant and an error
 * variant. Nested items are handed to ResourceTypeMapper, BillMapper, PastBillMapper,
 * TelcoServiceMapper and TelecommunicationsContractImpedimentMapper. The object holds no state, so
 * its functions can be called in any order and each result depends only on its arguments.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponse
import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponseRefactored.BillingAccountResponse
import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponseRefactored.PastBillsResponse
import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponseRefactored.ResultResponse
import au.com.mitenor.aglenergydev.data.common.Link
import au.com.mitenor.aglenergydev.data.web.external.WebUrl.Simple
import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper

/**
 * Stateless singleton, so each call builds a fresh BillingListProperty from its arguments alone.
 */
object BillingListPropertyMapper {

    /**
     * Builds one Energy property from the older response shape, passing both Link arguments
     * through unchanged. Each contract keeps null bills as null rather than an empty list. Each
     * BillMapper result is cast to Bill.Energy, so any other subtype throws ClassCastException.
     * Both flags derived from traits are true only when the list holds the exact string; a null
     * traits list gives false. For example, traits ["directdebit"] gives hasDirectDebit true and
     * isEligibleForPaymentExtension false.
     */
    fun map(
        property: BillingListResponse.Energy.Property,
        billSmoothing: Link,
        paymentExtension: Link,
    ): BillingListProperty = BillingListProperty.Energy(
        address = property.address,
        accountNumber = property.contractAccountNumber,
        contracts = property.contracts.map { contract ->
            BillingListProperty.Energy.Contract(
                contractNumber = contract.contractNumber,
                resourceType = ResourceTypeMapper.map(contract.resourceType, false),
                bills = contract.bills?.map { BillMapper.map(it) as Bill.Energy },
                instalmentPlan = contract.instalmentPlan,
                payableAmount = contract.amounts.payableAmount,
                billSmoothingAmount = contract.amounts.billSmoothingAmount,
                amountBroughtForward = contract.amounts.amountBroughtForward,
                impediment = contract.contractImpediment,
                hasDirectDebit = contract.traits?.contains("directdebit") ?: false,
                hasPendingPayment = contract.hasPendingPayment,
                isOverdue = contract.isOverdue,
                isEligibleForPaymentExtension = contract.traits?.contains("eligible-paymentextension") ?: false,
                nextBillDate = contract.nextBillDate,
                nextPaymentDate = contract.nextPaymentDate,
            )
        },
        billSmoothing = billSmoothing,
        paymentExtension = paymentExtension,
    )


    /**
     * Only energyResult.areAccountsSuccessful decides the variant. When it is true, the result is
     * Success with each account mapped by its response subtype; a null accounts list gives Success
     * with null accounts, not an empty list. When it is false, EnergyError is returned and
     * `accounts` is ignored entirely.
     */
    fun mapEnergy(
        accounts: List<BillingAccountResponse.EnergyAccountResponse>?,
        energyResult: ResultResponse.Result
    ): BillingListProperty {
        return if (energyResult.areAccountsSuccessful) {
            BillingListProperty.EnergyAccounts.Success(
                accounts = accounts?.map { energyAccountResponse ->
                    when (energyAccountResponse) {
                        is BillingAccountResponse.EnergyAccountResponse.EnergyAccount -> {
                            // A good account keeps its number, address and direct-debit flag, and
                            // each contract is mapped into the Contract variant matching its
                            // response subtype, so a new response subtype needs a new branch here.
                            BillingListProperty.EnergyAccounts.Success.BaseEnergyAccount.EnergyAccount(
                                accountNumber = energyAccountResponse.accountNumber,
                                address = energyAccountResponse.address,
                                hasDirectDebit = energyAccountResponse.hasDirectDebit,
                                contracts = energyAccountResponse.contracts.map { contract ->
                                    when (contract) {
                                        is BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.BillSmoothing -> {
                                            // Only this variant carries bill smoothing data: the
                                            // billSmoothing response is passed through
                                            // extractWebUrl, and the raw payment URL is wrapped in
                                            // Simple.
                                            Contract.BillSmoothing(
                                                resourceType = ResourceTypeMapper.map(contract.resourceType),
                                                contractNumber = contract.contractNumber,
                                                amount = contract.amount,
                                                hasPendingPayment = contract.hasPendingPayment,
                                                // bill smoothing
                                                billSmoothingAmount = contract.billSmoothingAmount,
                                                nextPaymentDate = contract.nextPaymentDate,
                                                billSmoothing = contract.billSmoothing.extractWebUrl(),
                                                paymentUrl = contract.paymentUrl.let(::Simple)
                                            )
                                        }

                                        is BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.Inflight -> {
                                            // An in-flight contract keeps only its resource type
                                            // and contract number, and amounts, flags and dates
                                            // are dropped.
                                            Contract.Inflight(
                                                resourceType = ResourceTypeMapper.map(contract.resourceType),
                                                contractNumber = contract.contractNumber,
                                            )
                                        }

                                        is BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithNoOutstandingBill -> {
                                            // Unlike WithOutstandingBill, this variant keeps
                                            // nextBillDate and carries no instalment plan,
                                            // outstanding bill or next payment date.
                                            Contract.WithNoOutstandingBill(
                                                resourceType = ResourceTypeMapper.map(contract.resourceType),
                                                contractNumber = contract.contractNumber,
                                                amount = contract.amount,
                                                hasPendingPayment = contract.hasPendingPayment,
                                                isOverdue = contract.isOverdue,
                                                isRestricted = contract.isRestricted,
                                                nextBillDate = contract.nextBillDate,
                                            )
                                        }

                                        is BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithOutstandingBill -> {
                                            // Carries the brought-forward flag, instalment plan,
                                            // outstanding bill and next payment date, which the
                                            // no-outstanding-bill variant lacks.
                                            Contract.WithOutstandingBill(
                                                resourceType = ResourceTypeMapper.map(contract.resourceType),
                                                contractNumber = contract.contractNumber,
                                                amount = contract.amount,
                                                hasPendingPayment = contract.hasPendingPayment,
                                                isOverdue = contract.isOverdue,
                                                isRestricted = contract.isRestricted,
                                                hasAmountBroughtForward = contract.hasAmountBroughtForward,
                                                instalmentPlan = contract.instalmentPlan,
                                                outstandingBill = contract.outstandingBill,
                                                nextPaymentDate = contract.nextPaymentDate
                                            )
                                        }


                                        is BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.EnergyContractError -> {
                                            // Arguments are positional, so their order must match
                                            // the EnergyContractError constructor's parameters.
                                            Contract.EnergyContractError(
                                                ResourceTypeMapper.map(contract.resourceType),
                                                contract.messagingEntryPoint
                                            )
                                        }
                                    }
                                }
                            )
                        }

                        is BillingAccountResponse.EnergyAccountResponse.EnergyAccountError -> {
                            // An account that failed on its own still sits inside the Success
                            // list, and its arguments are positional.
                            BillingListProperty.EnergyAccounts.Success.BaseEnergyAccount.EnergyAccountError(
                                energyAccountResponse.accountNumber,
                                energyAccountResponse.address,
                                energyAccountResponse.messagingEntryPoint
                            )
                        }
                    }
                }
            )
        } else {
            // A null messagingEntryPoint becomes an empty string, so it is never null.
            BillingListProperty.EnergyAccounts.EnergyError(
                messagingEntryPoint = energyResult.messagingEntryPoint ?: ""
            )
        }
    }

    /**
     * Returns an error only when accounts succeeded and past bills failed. Every other flag
     * combination gives EnergyPastBillsSuccess, including both flags false. For example,
     * areAccountsSuccessful false with arePastBillsSuccessful false maps whatever list is given,
     * and a null list becomes an empty one.
     */
    fun mapEnergyPastBills(
        energyPastBills: List<PastBillsResponse.EnergyPastBillsResponse>?,
        energyResult: ResultResponse.Result
    ): BillingListProperty {
        return if (energyResult.areAccountsSuccessful && !energyResult.arePastBillsSuccessful) {
            BillingListProperty.EnergyPastBills.EnergyPastBillsError(
                messagingEntryPoint = energyResult.messagingEntryPoint ?: ""
            )
        } else {
            BillingListProperty.EnergyPastBills.EnergyPastBillsSuccess(
                bills = energyPastBills?.map { energyPastBillResponse ->
                    when (energyPastBillResponse) {
                        is PastBillsResponse.EnergyPastBillsResponse.EnergyPastBill -> {
                            // Each resource type is mapped one by one, and each PastBillMapper
                            // result is cast to PastBill.Energy, so any other subtype throws
                            // ClassCastException.
                            BillingListProperty.EnergyPastBills.EnergyPastBillsSuccess.BaseEnergyPastBill.EnergyPastBill(
                                address = energyPastBillResponse.address,
                                resourceTypes = energyPastBillResponse.resourceTypes.map { resourceType ->
                                    ResourceTypeMapper.map(resourceType)
                                },
                                bills = energyPastBillResponse.bills.map { pastBill -> PastBillMapper.map(pastBill) as PastBill.Energy }
                            )
                        }

                        is PastBillsResponse.EnergyPastBillsResponse.EnergyPastBillError -> {
                            // A per-address failure is kept as an entry inside the success list
                            // rather than failing the whole result.
                            BillingListProperty.EnergyPastBills.EnergyPastBillsSuccess.BaseEnergyPastBill.EnergyPastBillError(
                                address = energyPastBillResponse.address,
                                messagingEntryPoint = energyPastBillResponse.messagingEntryPoint
                            )
                        }
                    }
                } ?: listOf()
            )
        }
    }

    /**
     * telcoResult.areAccountsSuccessful chooses between Success and ErrorRefactored. Success also
     * stores arePastBillsSuccessful and the entry point, so the past-bills outcome travels in the
     * same value. A null accounts list stays null, while a null bills list on an account becomes
     * empty.
     */
    fun mapTelco(
        accounts: List<BillingAccountResponse.TelcoAccountResponse>?,
        telcoResult: ResultResponse.Result
    ): BillingListProperty {
        return if (telcoResult.areAccountsSuccessful) {
            BillingListProperty.Telecommunications.Success(
                accounts = accounts?.map { telcoAccountResponse ->
                    when (telcoAccountResponse) {
                        is BillingAccountResponse.TelcoAccountResponse.TelcoAccount -> {
                            // impediment is derived from all of the account's services together,
                            // while services maps each service separately. Both therefore read the
                            // same service list.
                            BillingListProperty.Telecommunications.Success.Account.TelcoAccount(
                                accountNumber = telcoAccountResponse.accountNumber,
                                nextBillDate = telcoAccountResponse.nextBillIssueDate,
                                payableAmount = telcoAccountResponse.paymentDetails.balanceDue,
                                carriedForwardCharges = telcoAccountResponse.paymentDetails.overdueCharges,
                                paymentUrl = Simple(telcoAccountResponse.paymentDetails.payment),
                                hasDirectDebit = telcoAccountResponse.paymentDetails.hasDirectDebit,
                                extendedPaymentDueDate = telcoAccountResponse.paymentDetails.extendedPaymentDueDate,
                                impediment = TelecommunicationsContractImpedimentMapper.map(
                                    telcoAccountResponse.services
                                ),
                                services = telcoAccountResponse.services.map { TelcoServiceMapper.map(service = it) },
                                bills = telcoAccountResponse.bills?.map { BillMapper.map(it) as Bill.Telecommunications } ?: listOf()
                            )
                        }

                        is BillingAccountResponse.TelcoAccountResponse.TelcoAccountError -> {
                            // Arguments are positional, so they must keep the TelcoAccountError
                            // constructor's order.
                            BillingListProperty.Telecommunications.Success.Account.TelcoAccountError(
                                telcoAccountResponse.accountNumber,
                                telcoAccountResponse.messagingEntryPoint
                            )
                        }
                    }
                },
                arePastBillsSuccessful = telcoResult.arePastBillsSuccessful,
                pastBillsMessagingEntryPoint = telcoResult.messagingEntryPoint ?: ""
            )
        } else {
            // The refactored path returns ErrorRefactored with an entry point, whereas the older
            // `map` returns Error with a code.
            BillingListProperty.Telecommunications.ErrorRefactored(
                messagingEntryPoint = telcoResult.messagingEntryPoint ?: ""
            )
        }
    }

    /**
     * Older telecommunications path, where a present error object alone decides the outcome. It
     * reads paymentDetails.paymentUrl, and bills are mapped without a null check.
     */
    fun map(telco: BillingListResponse.Telecommunications): BillingListProperty {
        // The return inside `let` is a non-local return from `map`, so Success is never built when
        // `error` is non-null.
        telco.error?.let { error ->
            return BillingListProperty.Telecommunications.Error(
                code = error.code
            )
        }
        // Reached only when error is null; a null accounts list gives Success with null accounts.
        return BillingListProperty.Telecommunications.Success(
            accounts = telco.accounts?.map { account ->
                BillingListProperty.Telecommunications.Success.Account.TelcoAccount(
                    accountNumber = account.accountNumber,
                    nextBillDate = account.nextBillIssueDate,
                    payableAmount = account.paymentDetails.balanceDue,
                    carriedForwardCharges = account.paymentDetails.overdueCharges,
                    paymentUrl = Simple(account.paymentDetails.paymentUrl),
                    hasDirectDebit = account.paymentDetails.hasDirectDebit,
                    extendedPaymentDueDate = account.paymentDetails.extendedPaymentDueDate,
                    impediment = TelecommunicationsContractImpedimentMapper.map(
                        account.services
                    ),
                    services = account.services.map { TelcoServiceMapper.map(service = it) },
                    bills = account.bills.map { BillMapper.map(it) as Bill.Telecommunications }
                )
            }
        )
    }
}
