/*
 * Declares the billing facade contract. Bill lists arrive as a Flow of Either results, while
 * single-bill details and PDF lookups are one-shot RxJava Singles.
 */
package au.com.mitenor.aglenergydev.domain.billing

import au.com.mitenor.aglenergydev.data.billing.model.Bill
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.domain.billing.model.BillDetailsProperty
import au.com.mitenor.aglenergydev.domain.billing.model.BillListProperty
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

object BillContract {
    interface Facade {
        fun retrieveBills(): Flow<Either<List<BillListProperty>>>

        fun retrieveBill(
            billIdentifier: String,
            billType: Bill.BillType
        ): Single<BillDetailsProperty>

        /**
         * contractNumber defaults to null, so callers may omit it.
         */
        fun retrievePdf(
            contractNumber: String? = null,
            bill: au.com.mitenor.aglenergydev.domain.billing.model.Bill
        ) : Single<String>
    }
}
