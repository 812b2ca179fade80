/*
 * Builds a BillingDetailsProperty from a billing details response, with map choosing the energy or
 * telecommunications path and copying nested fields into the matching domain shape. Both paths
 * send the nested bill through BillMapper and cast the result to their own Bill variant, so each
 * cast succeeds only when the bill has the matching kind.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.response.BillingDetailsResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper

object BillingDetailsPropertyMapper {

  private fun mapEnergy(response: BillingDetailsResponse.Energy): BillingDetailsProperty.Energy {
    // The trait flags test membership by exact string. For example, traits ["paymentextension"]
    // gives hasDirectDebit false and hasPaymentExtension true, and a null or empty traits list
    // makes both false.
    return BillingDetailsProperty.Energy(
        address = response.property.address,
        accountNumber = response.property.contractAccountNumber,
        contract = BillingDetailsProperty.Energy.Contract(
            contractNumber = response.property.contract.contractNumber,
            resourceType = ResourceTypeMapper.map(response.property.contract.resourceType, isBattery = false),
            payableAmount = response.property.contract.amounts.payableAmount,
            amountBroughtForward = response.property.contract.amounts.amountBroughtForward,
            hasDirectDebit = !response.property.contract.traits.isNullOrEmpty() && "directdebit" in response.property.contract.traits,
            hasPendingPayment = response.property.contract.hasPendingPayment,
            hasPaymentExtension = !response.property.contract.traits.isNullOrEmpty() && "paymentextension" in response.property.contract.traits,
            isOverdue = response.property.contract.isOverdue,
            nextBillDate = response.property.contract.nextBillDate,
            bill = BillMapper.map(response.property.contract.bill) as Bill.Energy,
            nextPaymentDate = response.property.contract.nextPaymentDate,
            instalmentPlan = response.property.contract.instalmentPlan,
            extendedPayment = response.property.contract.extendedPayment
        ),
        paymentExtension = response.paymentExtension
    )
  }

  /**
   * The account is asserted non-null with !!, so a response with no account throws
   * NullPointerException at the first field, and the later reads of account need no further check.
   */
  private fun mapTelecommunications(response: BillingDetailsResponse.Telecommunications): BillingDetailsProperty.Telecommunications {
    return BillingDetailsProperty.Telecommunications(
        account = BillingDetailsProperty.Telecommunications.Account(
            accountNumber = response.account!!.accountNumber,
            nextBillDate = response.account.nextBillIssueDate,
            payableAmount = response.account.paymentDetails.balanceDue,
            carriedForwardCharges = response.account.paymentDetails.overdueCharges,
            paymentUrl = WebUrl.Simple(response.account.paymentDetails.paymentUrl),
            hasDirectDebit = response.account.paymentDetails.hasDirectDebit,
            extendedPaymentDueDate = response.account.paymentDetails.extendedPaymentDueDate,
            services = response.account.services.map(TelcoServiceMapper::map),
            bill = BillMapper.map(response.account.bill) as Bill.Telecommunications
        )
    )
  }

  /**
   * This is an expression with no else branch, so it compiles only while these two branches cover
   * every response variant.
   */
  fun map(response: BillingDetailsResponse): BillingDetailsProperty = when (response) {
    is BillingDetailsResponse.Energy -> mapEnergy(response)
    is BillingDetailsResponse.Telecommunications -> mapTelecommunications(response)
  }
}
