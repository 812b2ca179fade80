/*
 * Fetches product holdings from the v2/me/productHoldings endpoint through a Retrofit interface
 * and maps the response into ProductHolding models.
 */
package au.com.mitenor.aglenergydev.data.productholdings

import au.com.mitenor.aglenergydev.data.productholdings.model.ProductHolding
import au.com.mitenor.aglenergydev.data.productholdings.model.ProductHoldingsMapper
import au.com.mitenor.aglenergydev.data.productholdings.model.response.ProductHoldingsResponse
import au.com.mitenor.aglenergydev.util.mapError
import io.reactivex.Single
import retrofit2.http.GET

class ProductHoldingsRepository(private val api: Api) : ProductHoldingsContract.Repository {

    /**
     * Errors from the request and errors from ProductHoldingsMapper.map both reach mapError,
     * because it is applied after map.
     */
    override fun get(): Single<List<ProductHolding>> =
            api.get()
                    .map(ProductHoldingsMapper::map)
                    .mapError()

    interface Api {
        @GET("v2/me/productHoldings")
        fun get(): Single<ProductHoldingsResponse>
    }
}
