/*
 * Converts bills both ways between the domain Bill types and the data-layer Bill types, choosing
 * the target subtype from the source subtype. Telecommunications bills copy field for field.
 * Energy bills copy their shared fields, and only the data-to-domain direction carries the
 * breakdown.
 */
package au.com.mitenor.aglenergydev.domain.billing.model

object BillMapper {
    /**
     * For Energy, id, amount, paymentStatus, startDate and endDate are asserted with !!, so a
     * domain Energy bill missing any of them throws NullPointerException.
     */
    fun map(bill: Bill): au.com.mitenor.aglenergydev.data.billing.model.Bill = when (bill) {
        is Bill.Telecommunications -> au.com.mitenor.aglenergydev.data.billing.model.Bill.Telecommunications(
            sourceSystem = bill.sourceSystem,
            id = bill.id,
            issueDate = bill.issueDate,
            dueDate = bill.dueDate,
            amount = bill.amount,
            paymentStatus = bill.paymentStatus,
            isCarriedForward = bill.isCarriedForward
        )
        is Bill.Energy -> au.com.mitenor.aglenergydev.data.billing.model.Bill.Energy(
            id = bill.id!!,
            amount = bill.amount!!,
            includedGST = bill.includedGST,
            paymentStatus = bill.paymentStatus!!,
            startDate = bill.startDate!!,
            endDate = bill.endDate!!,
            dueDate = bill.dueDate,
            issueDate = bill.issueDate,
            documentId = bill.documentId
        )
    }

    /**
     * Telecommunications arguments are positional, so their order must match the domain
     * constructor's parameter order.
     */
    fun map(bill: au.com.mitenor.aglenergydev.data.billing.model.Bill): Bill = when (bill) {
        is au.com.mitenor.aglenergydev.data.billing.model.Bill.Telecommunications -> Bill.Telecommunications(
            bill.sourceSystem,
            bill.id,
            bill.amount,
            bill.issueDate,
            bill.dueDate,
            bill.isCarriedForward,
            bill.paymentStatus
        )
        is au.com.mitenor.aglenergydev.data.billing.model.Bill.Energy -> Bill.Energy(
            id = bill.id,
            amount = bill.amount,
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
}
