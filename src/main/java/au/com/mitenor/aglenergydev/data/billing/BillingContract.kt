/*
 * Declares the billing repository contract. Bill details and PDFs come back as RxJava Singles,
 * while the bill list is a coroutine Flow of Either-wrapped lists; getPdf's contractNumber
 * defaults to null.
 */
package au.com.mitenor.aglenergydev.data.billing

import au.com.mitenor.aglenergydev.data.billing.model.Bill
import au.com.mitenor.aglenergydev.data.billing.model.BillingDetailsProperty
import au.com.mitenor.aglenergydev.data.billing.model.BillingListProperty
import au.com.mitenor.aglenergydev.data.common.Either
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

object BillingContract {
    interface Repository {
        fun get(id: String, type: Bill.BillType): Single<BillingDetailsProperty>
        fun getAll(): Flow<Either<List<BillingListProperty>>>
        fun getPdf(contractNumber: String? = null, bill: Bill): Single<String>
    }
}
