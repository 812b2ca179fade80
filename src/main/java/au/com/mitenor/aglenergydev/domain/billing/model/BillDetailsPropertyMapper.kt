/*
 * Converts data-layer billing detail properties into domain BillDetailsProperty values, with one
 * branch for energy and one for telecommunications. For energy, the bill's payment status decides
 * whether the bill goes through BillMapper or is rebuilt by mapPayable. It also decides which
 * contract payment extras are kept. For telecommunications, account fields are copied and service
 * flags come from TelcoServiceMapper, while the payable amount and next payment date are dropped
 * once the bill is PAID. The object keeps no state between calls.
 */
package au.com.mitenor.aglenergydev.domain.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.BillingDetailsProperty
import au.com.mitenor.aglenergydev.data.billing.model.PaymentStatus

object BillDetailsPropertyMapper {
    /**
     * Each branch casts BillMapper's result to the matching domain Bill subtype, so a mismatched
     * result would throw ClassCastException.
     */
    fun map(property: BillingDetailsProperty): BillDetailsProperty = when (property) {
        is BillingDetailsProperty.Energy -> property.run {
            // The extras are kept only while the bill is OUTSTANDING; under any other status they
            // become null or, for the two flags, false. For example, a PAID bill with
            // hasPendingPayment true maps to false. nextPaymentDate also needs direct debit.
            BillDetailsProperty.Energy.Contract(
                contractNumber = contract.contractNumber,
                resourceType = contract.resourceType,
                bill = when (contract.bill.paymentStatus) {
                    // Any status other than PAID, not just OUTSTANDING, takes the mapPayable path.
                    PaymentStatus.Energy.PAID -> BillMapper.map(contract.bill) as Bill.Energy
                    else -> mapPayable(contract, contract.bill)
                },
                instalmentPlan = contract.instalmentPlan.takeIf { contract.bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING },
                extendedPayment = contract.extendedPayment.takeIf { contract.bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING },
                nextPaymentDate = contract.nextPaymentDate.takeIf { contract.hasDirectDebit && contract.bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING },
                hasPendingPayment = contract.hasPendingPayment.takeIf { contract.bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING } ?: false,
                hasPaymentExtension = contract.hasPaymentExtension.takeIf { contract.bill.paymentStatus == PaymentStatus.Energy.OUTSTANDING } ?: false,
                isOverdue = contract.isOverdue
            ).run {
                // Inside this run the receiver is the new Contract, so address and accountNumber
                // resolve to the outer energy property.
                BillDetailsProperty.Energy(address, accountNumber, this)
            }
        }

        is BillingDetailsProperty.Telecommunications -> BillDetailsProperty.Telecommunications(
            account = property.account.run {
                // With direct debit and an unpaid bill, nextPaymentDate prefers
                // extendedPaymentDueDate and falls back to bill.dueDate. hasCarriedForwardCharges
                // is true only for amounts strictly above zero, so 0.0 gives false.
                BillDetailsProperty.Telecommunications.Account(
                    accountNumber = accountNumber,
                    identifier = TelcoServiceMapper.mapTelecommunicationsIdentifier(services),
                    nextBillDate = nextBillDate,
                    nextPaymentDate = if (this.hasDirectDebit && this.bill.paymentStatus != PaymentStatus.Telecommunications.PAID) extendedPaymentDueDate
                        ?: bill.dueDate
                    else null,
                    payableAmount = if (bill.paymentStatus != PaymentStatus.Telecommunications.PAID) payableAmount else 0.0,
                    paymentUrl = paymentUrl,
                    carriedForwardCharges = carriedForwardCharges,
                    hasCarriedForwardCharges = carriedForwardCharges > 0,
                    hasDirectDebit = hasDirectDebit,
                    extendedPaymentDueDate = extendedPaymentDueDate,
                    hasMobile = TelcoServiceMapper.hasMobileProducts(services),
                    hasBroadband = TelcoServiceMapper.hasBroadbandProducts(services),
                    hasHomePhone = TelcoServiceMapper.hasHomePhoneProducts(services),
                    bill = BillMapper.map(bill) as Bill.Telecommunications
                )
            }
        )

    }

    // An unpaid bill takes the brought-forward and payable amounts from its contract
    private fun mapPayable(
        contract: BillingDetailsProperty.Energy.Contract,
        bill: au.com.mitenor.aglenergydev.data.billing.model.Bill.Energy
    ) = Bill.Energy(
        id = bill.id,
        amount = bill.amount,
        amountBroughtForward = contract.amountBroughtForward,
        amountPayable = contract.payableAmount,
        includedGST = bill.includedGST,
        paymentStatus = bill.paymentStatus,
        startDate = bill.startDate,
        endDate = bill.endDate,
        dueDate = bill.dueDate,
        issueDate = bill.issueDate,
        documentId = bill.documentId,
        breakdown = bill.breakdown
    )
}
