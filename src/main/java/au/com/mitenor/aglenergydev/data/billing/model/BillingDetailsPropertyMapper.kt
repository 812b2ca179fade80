package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.response.BillingDetailsResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper

object BillingDetailsPropertyMapper {

  private fun mapEnergy(response: BillingDetailsResponse.Energy): BillingDetailsProperty.Energy {
    return BillingDetailsProperty.Energy(
        address = response.property.address,
        contractAccountNumber = response.property.contractAccountNumber,
        contract = BillingDetailsProperty.Energy.Contract(
            contractNumber = response.property.contract.contractNumber,
            type = ResourceTypeMapper.map(response.property.contract.resourceType, isAccount = false),
            payableAmount = response.property.contract.amounts.payableAmount,
            amountBroughtForward = response.property.contract.amounts.amountBroughtForward,
            isCreditCardEnabled = !response.property.contract.traits.isNullOrEmpty() && "directdebit" in response.property.contract.traits,
            hasPendingPayment = response.property.contract.hasPendingPayment,
            isPaymentExtensionEnabled = !response.property.contract.traits.isNullOrEmpty() && "paymentextension" in response.property.contract.traits,
            isOverdue = response.property.contract.isOverdue,
            nextBillDate = response.property.contract.nextBillDate,
            bill = BillMapper.map(response.property.contract.bill) as Bill.Energy,
            nextPaymentDate = response.property.contract.nextPaymentDate,
            instalmentPlanDetails = response.property.contract.instalmentPlan,
            extendedPaymentDetails = response.property.contract.extendedPayment
        ),
        paymentExtension = response.paymentExtension
    )
  }

  private fun mapTelecommunications(response: BillingDetailsResponse.Telecommunications): BillingDetailsProperty.Telecommunications {
    return BillingDetailsProperty.Telecommunications(
        account = BillingDetailsProperty.Telecommunications.Account(
            number = response.account!!.accountNumber,
            nextBillIssueDate = response.account.nextBillIssueDate,
            balanceDue = response.account.paymentDetails.balanceDue,
            overDueCharges = response.account.paymentDetails.overdueCharges,
            paymentUrl = WebUrl.Simple(response.account.paymentDetails.paymentUrl),
            hasDirectDebit = response.account.paymentDetails.hasDirectDebit,
            extendedPaymentDueDate = response.account.paymentDetails.extendedPaymentDueDate,
            services = response.account.services.map(TelcoServiceMapper::map),
            bill = BillMapper.map(response.account.bill) as Bill.Telecommunications
        )
    )
  }

  /**
   * Dispatch is exhaustive over the response variants, so each variant needs its own private
   * mapper.
   */
  fun map(response: BillingDetailsResponse): BillingDetailsProperty = when (response) {
    is BillingDetailsResponse.Energy -> mapEnergy(response)
    is BillingDetailsResponse.Telecommunications -> mapTelecommunications(response)
  }
}
