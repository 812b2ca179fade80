/*
 * Converts data-layer billing list properties into domain BillListProperty values for the bill
 * list. map picks one private mapper for each subtype. Energy contracts get their bill list
 * rebuilt according to the contract impediment. Telecommunications accounts get derived flags and
 * service totals. Account and past-bill error variants keep their messaging entry point.
 * mapPayable and mapActiveBill build the energy Bill entries, while BillMapper and
 * TelcoServiceMapper convert single bills and service lists. The object keeps no fields, so its
 * calls need no particular order.
 */
package au.com.mitenor.aglenergydev.domain.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.BillingListProperty
import au.com.mitenor.aglenergydev.data.billing.model.ContractImpediment
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus
import au.com.mitenor.aglenergydev.data.billing.model.TelcoService
import au.com.mitenor.aglenergydev.data.billing.model.Bill as DataBill
import org.threeten.bp.LocalDate

/**
 * Stateless mapper; each function builds new domain objects from its argument and reads nothing
 * else shared.
 */
object BillListPropertyMapper {

    /**
     * The when is an expression with no else branch, so it must cover every BillingListProperty
     * subtype. A new subtype will not compile until a branch is added here.
     */
    fun map(property: BillingListProperty): BillListProperty {
        return when (property) {
            is BillingListProperty.Energy -> mapBillingListEnergyProperty(property)
            is BillingListProperty.EnergyAccounts -> mapBillingListEnergyAccounts(property)
            is BillingListProperty.Telecommunications -> mapBillingListTelecommunicationProperty(property)
            is BillingListProperty.EnergyPastBills -> mapBillingListEnergyPastBills(property)
        }
    }

    /**
     * Each contract's bills list has two parts. First comes exactly one current entry, chosen by
     * impediment. After it comes every PAID bill converted through BillMapper, in the order the
     * data holds them. PAID bills are appended for every impediment, including BILL_SMOOTHING and
     * IN_FLIGHT. In the else branch, used for any other impediment including null, the first
     * OUTSTANDING bill becomes the current entry. If there is none, a placeholder carrying only
     * the payable amount is used.
     */
    private fun mapBillingListEnergyProperty(property: BillingListProperty.Energy): BillListProperty.Energy {
        return (property).run {
            BillListProperty.Energy(
                address = address,
                accountNumber = accountNumber,
                contracts = contracts.map { contract ->
                    BillListProperty.Energy.Contract(
                        resourceType = contract.resourceType,
                        contractNumber = contract.contractNumber,
                        bills = when (contract.impediment) {
                            // RESTRICTED accepts the first bill whose status is anything other
                            // than PAID, not just OUTSTANDING. With statuses PAID, OUTSTANDING,
                            // PAID the second bill becomes the current entry and both PAID bills
                            // follow it. If bills is null or every bill is PAID, the placeholder
                            // from mapActiveBill is used instead.
                            ContractImpediment.Energy.RESTRICTED ->
                                //only use the first non-paid bill
                                contract.bills?.filter { bill -> bill.paymentStatus != PaymentStatus.Energy.PAID }?.firstOrNull()
                                    ?.let { mapPayable(contract, it) }
                                    ?.let { listOf(it) }
                                    ?: listOf(mapActiveBill(contract))
                            // Bill smoothing ignores the individual bills for the current entry.
                            // It shows the contract's smoothing amount beside the contract-level
                            // payable amount.
                            ContractImpediment.Energy.BILL_SMOOTHING ->
                                listOf(
                                    Bill.Energy(
                                        amount = contract.billSmoothingAmount,
                                        amountPayable = contract.payableAmount
                                    )
                                )
                            // In-flight contracts get an entry with only the payable amount set;
                            // no bill fields are copied.
                            ContractImpediment.Energy.IN_FLIGHT -> listOf(
                                Bill.Energy(amountPayable = contract.payableAmount)
                            )
                            else -> contract.bills?.filter { bill ->
                                bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING
                            }
                                ?.firstOrNull()
                                ?.let { mapPayable(contract, it) }
                                ?.let { listOf(it) }
                                ?: listOf(mapActiveBill(contract))
                        } + (contract.bills?.filter { it.paymentStatus == PaymentStatus.Energy.PAID }?.map {
                            // The cast requires BillMapper.map to return Bill.Energy for a data
                            // energy bill. Any other result throws ClassCastException while the
                            // list is mapped.
                            BillMapper.map(it) as Bill.Energy
                        } ?: listOf()),
                        instalmentPlan = contract.instalmentPlan,
                        impediment = contract.impediment,
                        nextBillDate = contract.nextBillDate,
                        nextPaymentDate = contract.nextPaymentDate,
                        hasDirectDebit = contract.hasDirectDebit,
                        hasPendingPayment = contract.hasPendingPayment,
                        isOverdue = contract.isOverdue,
                        isEligibleForPaymentExtension = contract.isEligibleForPaymentExtension,
                        billSmoothingUrl = if (contract.impediment == ContractImpediment.Energy.BILL_SMOOTHING) {
                            // The URL is built only for BILL_SMOOTHING contracts and is null
                            // otherwise. The contract number is passed as the contractNumber
                            // template value.
                            billSmoothing.extractWebUrl(
                                templateValues = mapOf(
                                    "contractNumber" to contract.contractNumber
                                )
                            )
                        } else null,
                        paymentExtensionUrl = if (contract.isEligibleForPaymentExtension) {
                            // Set only when the contract is eligible for a payment extension. It
                            // uses the same contractNumber template value as the bill smoothing
                            // URL.
                            paymentExtension.extractWebUrl(
                                templateValues = mapOf(
                                    "contractNumber" to contract.contractNumber
                                )
                            )
                        } else null
                    )
                },
            )
        }
    }

    /**
     * Copies accounts one to one and keeps their order. A null accounts list becomes an empty
     * list, so Success always carries a non-null list. Contracts are passed through unconverted.
     */
    private fun mapBillingListEnergyAccounts(property: BillingListProperty.EnergyAccounts): BillListProperty.EnergyAccounts {
        return when (property) {
            is BillingListProperty.EnergyAccounts.Success -> {
                // Each account keeps its own variant, so one failed account appears as an
                // EnergyAccountError and does not turn the whole result into an error.
                BillListProperty.EnergyAccounts.Success(
                    accounts = (property).accounts?.map { account ->
                        when (account) {
                            is BillingListProperty.EnergyAccounts.Success.BaseEnergyAccount.EnergyAccount -> {
                                BillListProperty.EnergyAccounts.Success.Account.EnergyAccount(
                                    accountNumber = account.accountNumber,
                                    address = account.address,
                                    hasDirectDebit = account.hasDirectDebit,
                                    contracts = account.contracts
                                )
                            }
                            is BillingListProperty.EnergyAccounts.Success.BaseEnergyAccount.EnergyAccountError -> {
                                BillListProperty.EnergyAccounts.Success.Account.EnergyAccountError(
                                    accountNumber = account.accountNumber,
                                    address = account.address,
                                    messagingEntryPoint = account.messagingEntryPoint
                                )
                            }
                        }
                    }.orEmpty()
                )
            }
            is BillingListProperty.EnergyAccounts.EnergyError ->
                BillListProperty.EnergyAccounts
                    .EnergyError(property.messagingEntryPoint)
        }
    }

    /**
     * Past bills map one to one in order; an entry that failed keeps only its address and
     * messaging entry point. Unlike the other Success cases, bills is read without a null check
     * here.
     */
    private fun mapBillingListEnergyPastBills(property: BillingListProperty.EnergyPastBills): BillListProperty.EnergyPastBills {
        return when (property) {
            is BillingListProperty.EnergyPastBills.EnergyPastBillsSuccess ->
                BillListProperty.EnergyPastBills.Success(
                    pastBills = (property).bills.map { pastBill ->
                        when (pastBill) {
                            is BillingListProperty.EnergyPastBills.EnergyPastBillsSuccess.BaseEnergyPastBill.EnergyPastBill -> {
                                // resourceTypes and bills are passed through as they are; only the
                                // wrapper type changes.
                                BillListProperty.EnergyPastBills.Success.BaseEnergyPastBill.EnergyPastBill(
                                    address = pastBill.address,
                                    resourceTypes = pastBill.resourceTypes,
                                    bills = pastBill.bills
                                )
                            }
                            is BillingListProperty.EnergyPastBills.EnergyPastBillsSuccess.BaseEnergyPastBill.EnergyPastBillError -> {
                                BillListProperty.EnergyPastBills.Success.BaseEnergyPastBill.EnergyPastBillError(
                                    address = pastBill.address,
                                    messagingEntryPoint = pastBill.messagingEntryPoint
                                )
                            }
                        }
                    }
                )
            is BillingListProperty.EnergyPastBills.EnergyPastBillsError ->
                BillListProperty.EnergyPastBills.Error(property.messagingEntryPoint)
        }
    }

    /**
     * Success converts each account and also totals services across all accounts. Error keeps its
     * code, and ErrorRefactored keeps its messaging entry point.
     */
    private fun mapBillingListTelecommunicationProperty(property: BillingListProperty.Telecommunications): BillListProperty.Telecommunications {
        return when (property) {
            is BillingListProperty.Telecommunications.Success -> {
                // A null accounts list gives an empty accounts list and both service totals 0. A
                // null pastBillsMessagingEntryPoint becomes an empty string.
                BillListProperty.Telecommunications.Success(
                    accounts = property.accounts?.map { account ->
                        when (account) {
                            is BillingListProperty.Telecommunications.Success.Account.TelcoAccount -> {
                                // The identifier is shown only when the account has two or more
                                // services that are not VoIP. For example, one mobile plus one
                                // VoIP service counts as 1, so no identifier is shown.
                                // hasCarriedForwardCharges is true only for carried charges
                                // strictly above zero.
                                BillListProperty.Telecommunications.Success.Account.TelcoAccount(
                                    accountNumber = account.accountNumber,
                                    identifier = TelcoServiceMapper.mapTelecommunicationsIdentifier(account.services),
                                    hasMultipleServices = account.services.count { it !is TelcoService.VoIP } > 1,
                                    nextBillDate = account.nextBillDate,
                                    nextPaymentDate = mapTelcoNextPaymentDate(account),
                                    payableAmount = account.payableAmount,
                                    paymentUrl = account.paymentUrl,
                                    carriedForwardCharges = account.carriedForwardCharges,
                                    hasCarriedForwardCharges = account.carriedForwardCharges > 0,
                                    hasDirectDebit = account.hasDirectDebit,
                                    extendedPaymentDueDate = account.extendedPaymentDueDate,
                                    impediment = account.impediment,
                                    hasMobile = TelcoServiceMapper.hasMobileProducts(account.services),
                                    hasBroadBand = TelcoServiceMapper.hasBroadbandProducts(account.services),
                                    hasHomePhone = TelcoServiceMapper.hasHomePhoneProducts(account.services),
                                    bills = account.bills.map { bill -> BillMapper.map(bill) as Bill.Telecommunications }
                                )
                            }
                            is BillingListProperty.Telecommunications.Success.Account.TelcoAccountError -> {
                                // A failed account carries only its account number and messaging
                                // entry point. It adds 0 to both service totals.
                                BillListProperty.Telecommunications.Success.Account.TelcoAccountError(
                                    accountNumber = account.accountNumber,
                                    messagingEntrypoint = account.messagingEntryPoint
                                )
                            }
                        }
                    }.orEmpty(),
                    broadbandServicesCount = property.accounts?.sumBy { account ->
                        when (account) {
                            is BillingListProperty.Telecommunications.Success.Account.TelcoAccount -> account.services.count { it is TelcoService.NBN }
                            is BillingListProperty.Telecommunications.Success.Account.TelcoAccountError -> 0
                        }
                    } ?: 0,
                    mobileServicesCount = property.accounts?.sumBy { account ->
                        when (account) {
                            is BillingListProperty.Telecommunications.Success.Account.TelcoAccount -> account.services.count { it is TelcoService.Mobile }
                            is BillingListProperty.Telecommunications.Success.Account.TelcoAccountError -> 0
                        }
                    } ?: 0,
                    arePastBillsSuccessful = property.arePastBillsSuccessful,
                    pastBillsMessagingEntryPoint = property.pastBillsMessagingEntryPoint.orEmpty()
                )
            }
            is BillingListProperty.Telecommunications.Error ->
                BillListProperty.Telecommunications.Error(code = property.code)
            is BillingListProperty.Telecommunications.ErrorRefactored ->
                BillListProperty.Telecommunications.ErrorRefactored(property.messagingEntryPoint)
        }
    }

    /**
     * Returns a next payment date only for a direct-debit account whose first bill is not PAID. It
     * prefers extendedPaymentDueDate over that bill's due date. For example, with direct debit, an
     * unpaid first bill and no extended date, the bill's dueDate is returned. Without direct
     * debit, the result is null.
     */
    private fun mapTelcoNextPaymentDate(account: BillingListProperty.Telecommunications.Success.Account.TelcoAccount): LocalDate? {
        // "First" is the first bill in the order the data layer provides; an account with no bills
        // has no next payment date.
        val bill = account.bills.firstOrNull() ?: return null
        return if (account.hasDirectDebit && bill.paymentStatus != PaymentStatus.Telecommunications.PAID) {
            account.extendedPaymentDueDate ?: bill.dueDate
        } else null
    }

    /**
     * Merges a single bill's own fields with contract-level values. amountBroughtForward and
     * amountPayable come from the contract, not the bill, so they reflect the whole contract
     * balance.
     */
    private fun mapPayable(
        contract: BillingListProperty.Energy.Contract,
        bill: DataBill.Energy
    ) = Bill.Energy(
        id = bill.id,
        amount = bill.amount,
        amountBroughtForward = contract.amountBroughtForward,
        amountPayable = contract.payableAmount,
        paymentStatus = bill.paymentStatus,
        startDate = bill.startDate,
        endDate = bill.endDate,
        dueDate = bill.dueDate,
        issueDate = bill.issueDate,
        documentId = bill.documentId,
        breakdown = bill.breakdown
    )

    /**
     * Placeholder used when no suitable bill exists. Only amountPayable is set from the contract;
     * every other field keeps Bill.Energy's defaults.
     */
    private fun mapActiveBill(contract: BillingListProperty.Energy.Contract) =
        Bill.Energy(amountPayable = contract.payableAmount)
}
