/*
 * Converts a network PastBillResponse into the PastBill domain model. Every field is copied as is
 * except resourceType, which goes through ResourceTypeMapper.
 */
package au.com.mitenor.aglenergydev.data.billing.model

import au.com.mitenor.aglenergydev.data.billing.model.response.PastBillResponse
import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper

object PastBillMapper {

    /**
     * The when has no else branch, so it must cover every PastBillResponse subtype. Adding a
     * subtype stops compilation until a branch is added here.
     */
    fun map(bill: PastBillResponse): PastBill =
        when (bill) {
            is PastBillResponse.Energy -> PastBill.Energy(
                id = bill.id,
                amount = bill.amount,
                resourceType = ResourceTypeMapper.map(bill.resourceType),
                issueDate = bill.issueDate,
                startDate = bill.startDate,
                endDate = bill.endDate,
            )
        }


}
