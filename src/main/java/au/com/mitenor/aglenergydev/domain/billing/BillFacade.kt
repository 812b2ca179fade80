/*
 * Implements the billing facade by forwarding each call to the billing repository and converting
 * models with mappers. Repository bills become list or detail properties on the way out, and a
 * domain Bill is converted to the data-layer Bill before a PDF request.
 */
package au.com.mitenor.aglenergydev.domain.billing

import au.com.mitenor.aglenergydev.data.billing.BillingContract
import au.com.mitenor.aglenergydev.data.billing.model.Bill
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsPropertyMapper
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import au.com.mitenor.aglenergydev.domain.billing.model.BillListPropertyMapper
import au.com.mitenor.aglenergydev.domain.billing.model.BillMapper
import au.com.mitenor.aglenergydev.util.rightMap
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

class BillFacade(
    private val billingRepository: BillingContract.Repository
) : BillContract.Facade {

    override fun retrieveBills(): Flow<Either<List<BillListProperty>>> {
        // Each bill in an emitted list is converted with BillListPropertyMapper, keeping the list
        // order.
        return billingRepository.getAll().rightMap { billings ->
            billings.map { BillListPropertyMapper.map(it) }
        }
    }

    override fun retrieveBill(
        billIdentifier: String,
        billType: Bill.BillType
    ): Single<BillDetailsProperty> {
        return billingRepository.get(billIdentifier, billType)
                .map { BillDetailsPropertyMapper.map(it) }
    }

    override fun retrievePdf(
        contractNumber: String?,
        bill: au.com.mitenor.aglenergydev.domain.billing.model.Bill
    ): Single<String> {
        // The repository only receives the data-layer Bill, and contractNumber passes through
        // unchanged, possibly null.
        return billingRepository.getPdf(
            contractNumber = contractNumber,
            bill = BillMapper.map(bill)
        )
    }
}
