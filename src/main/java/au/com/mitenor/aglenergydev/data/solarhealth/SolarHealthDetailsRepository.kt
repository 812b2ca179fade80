/*
 * Fetches a contract's solar health status over HTTP and turns it into domain details. The
 * Retrofit call emits raw responses. toEither adapts that flow, and mapEither then converts
 * successful responses with the response mapper and sends exceptions through ApiExceptionMapper.
 */
package au.com.mitenor.aglenergydev.data.solarhealth

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.solarhealth.model.SolarHealthDetails
import au.com.mitenor.aglenergydev.data.solarhealth.model.mapToSolarHealthDetails
import au.com.mitenor.aglenergydev.data.solarhealth.model.response.SolarHealthDetailsResponse
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Path

class SolarHealthDetailsRepository(private val api: Api) : SolarHealthDetailsContract.Repository {

    interface Api {
        /**
         * The contract number fills the path placeholder, so "123" requests
         * v2/solarhealth/123/status relative to the Retrofit base URL.
         */
        @GET("v2/solarhealth/{contractNumber}/status")
        fun get(@Path("contractNumber") contractNumber: String): Flow<SolarHealthDetailsResponse>
    }

    override fun getSolarHealthDetails(contractNumber: String): Flow<Either<SolarHealthDetails>> =
        api.get(contractNumber).toEither().mapEither(SolarHealthDetailsResponse::mapToSolarHealthDetails) { exception ->
            ApiExceptionMapper.map(exception)
        }
}
