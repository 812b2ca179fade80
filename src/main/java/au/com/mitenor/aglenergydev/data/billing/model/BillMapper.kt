/*
 * Turns a billing response into the domain Bill by picking the Bill variant that matches the
 * response variant and copying its fields across, with payment status converted by
 * PaymentStatusMapper.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.response.BillResponse

object BillMapper {

  /**
   * The telco status comes from both paymentStatus and isOverdue, while the energy status uses
   * paymentStatus alone; the energy field printDocumentNumber becomes documentId.
   */
  fun map(bill: BillResponse): Bill {
    return when (bill) {
      is BillResponse.Energy -> Bill.Energy(
          id = bill.id,
          amount = bill.amount,
          includedGST = bill.includedGST,
          paymentStatus = PaymentStatusMapper.mapEnergy(bill.paymentStatus),
          startDate = bill.startDate,
          endDate = bill.endDate,
          dueDate = bill.dueDate,
          issueDate = bill.issueDate,
          documentId = bill.printDocumentNumber,
          breakdown = bill.breakdownItems
      )
      is BillResponse.Telecommunications -> Bill.Telecommunications(
          sourceSystem = bill.sourceSystem,
          id = bill.identifier,
          issueDate = bill.issueDate,
          dueDate = bill.dueDate,
          amount = bill.amount,
          paymentStatus = PaymentStatusMapper.mapTelco(bill.paymentStatus, bill.isOverdue),
          isCarriedForward = bill.isCarriedForward
      )
    }
  }
}
