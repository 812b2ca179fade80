/*
 * Fetches payment assistance for an account and contract through Retrofit and turns the result
 * into either the domain model or a mapped error. The Api interface returns a Flow of the raw
 * response. get converts it with toEither and then mapEither, sending success values through
 * PaymentAssistanceMapper and failures through ApiExceptionMapper.
 */
package au.com.mitenor.aglenergydev.data.paymentassistance

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.paymentassistance.model.PaymentAssistanceMapper
import au.com.mitenor.aglenergydev.data.paymentassistance.model.response.PaymentAssistanceResponse
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Repository implementation of [PaymentAssistanceContract.Repository].
 */
class PaymentAssistanceRepository(private val api: Api) :
    PaymentAssistanceContract.Repository {

    override fun get(accountNumber: String, contractNumber: String) =
        api.get(accountNumber, contractNumber)
            .toEither()
            .mapEither(
                { response -> PaymentAssistanceMapper.map(response) },
                { exception -> ApiExceptionMapper.map(exception) }
            )

    /**
     * Retrofit API for [PaymentAssistanceRepository]
     */
    interface Api {

        // Both arguments are placed into the path, e.g. account 123 and contract 456 give
        // v2/paymentAssistance/123/456, and Retrofit URL-encodes each segment.
        @GET("v2/paymentAssistance/{accountNumber}/{contractNumber}")
        fun get(
            @Path("accountNumber") accountNumber: String,
            @Path("contractNumber") contractNumber: String
        ): Flow<PaymentAssistanceResponse>
    }
}
