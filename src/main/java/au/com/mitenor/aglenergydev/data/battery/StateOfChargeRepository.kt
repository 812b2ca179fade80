/*
 * Fetches a contract's battery state of charge over HTTP and returns it as Readings: getReadings
 * calls the Retrofit Api, maps the response through ReadingsMapper and passes every failure
 * through ApiExceptionMapper.
 */
package au.com.mitenor.aglenergydev.data.battery

import au.com.mitenor.aglenergydev.data.battery.model.Readings
import au.com.mitenor.aglenergydev.data.battery.model.ReadingsMapper
import au.com.mitenor.aglenergydev.data.battery.model.response.ReadingsResponse
import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Battery state of charge data provider.
 */
class StateOfChargeRepository(
    private val api: Api
) : StateOfChargeContract.Repository {

    interface Api {

        @GET("v2/battery/{contractId}/stateofcharge")
        fun get(@Path("contractId") contractId: String): Single<ReadingsResponse>
    }

    /**
     * Errors are mapped after map, so a ReadingsMapper failure, such as a bad time zone id, is
     * converted just like a network or HTTP error.
     */
    override fun getReadings(contractId: String): Single<Readings> {
        // Make GET request
        return api.get(contractId)
            // Map on success to Readings object
            .map(ReadingsMapper::map)
            // Map errors through ApiExceptionMapper
            .onErrorResumeNext { error: Throwable ->
                Single.error<Readings>(ApiExceptionMapper.map(error))
            }
    }

}
