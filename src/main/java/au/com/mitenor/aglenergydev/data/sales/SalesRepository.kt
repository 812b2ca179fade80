/*
 * Fetches in-app sales from the v2/sales endpoint as a Flow of parsed responses and turns it into
 * a Flow of Either. The raw Flow is passed through toEither, and then mapEither is given
 * InAppSalesResponseMapper::map for responses and ApiExceptionMapper::map for errors.
 */
package au.com.mitenor.aglenergydev.data.sales

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.sales.model.InAppSalesResponse
import au.com.mitenor.aglenergydev.data.sales.model.InAppSalesResponseMapper
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET

class SalesRepository(private val api: Api) : SalesContract.Repository {

    interface Api {
        @GET("v2/sales")
        fun getInAppSales(): Flow<InAppSalesResponse>
    }

    override fun getInAppSales(): Flow<Either<List<InAppSalesService>>> = api
        .getInAppSales()
        .toEither()
        .mapEither(InAppSalesResponseMapper::map, ApiExceptionMapper::map)
}
