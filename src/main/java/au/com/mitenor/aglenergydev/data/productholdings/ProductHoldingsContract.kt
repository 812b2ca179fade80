/*
 * Declares the repository contract for fetching product holdings as a one-shot RxJava Single
 * holding a list.
 */
package au.com.mitenor.aglenergydev.data.productholdings

import au.com.mitenor.aglenergydev.data.productholdings.model.ProductHolding
import io.reactivex.Single

object ProductHoldingsContract {

    interface Repository {
        fun get(): Single<List<ProductHolding>>
    }
}
