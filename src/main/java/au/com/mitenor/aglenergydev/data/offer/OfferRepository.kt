/*
 * Fetches offers over Retrofit and posts offer events. Each read turns the HTTP response flow into
 * a flow of nullable Offers and rethrows failures as mapped by ApiExceptionMapper. trackOffer
 * wraps its three arguments in an OfferImpression body and returns the call's flow unchanged.
 */
package au.com.mitenor.aglenergydev.data.offer

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.offer.model.Offers
import au.com.mitenor.aglenergydev.data.offer.model.OffersMapper
import au.com.mitenor.aglenergydev.data.offer.model.response.MultiOfferResponse
import au.com.mitenor.aglenergydev.data.offer.model.response.OfferResponse
import au.com.mitenor.aglenergydev.util.toNullableFlow
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

class OfferRepository(val api: Api) : OfferContract.Repository {

    override fun get(): Flow<Offers?> {
        // Responses go through OffersMapper::map via toNullableFlow (a 204 gives null), and
        // upstream errors are rethrown as mapped by ApiExceptionMapper.
        return api.get().toNullableFlow(OffersMapper::map).catch { throw ApiExceptionMapper.map(it) }
    }

    /**
     * A getter, so each access builds a new flow from a fresh api.getAll() call instead of caching
     * one.
     */
    override val all: Flow<Offers?>
        get() = api.getAll().toNullableFlow(OffersMapper::map).catch { throw ApiExceptionMapper.map(it) }

    /**
     * Errors from this flow reach the caller without going through ApiExceptionMapper.
     */
    override fun trackOffer(interactionId: String, offerId: String, direction: String): Flow<Unit> {
        val impression = Api.OfferImpression(interactionId, offerId, direction)
        return api.event(impression)
    }

    /**
     * Retrofit endpoint definitions, with paths relative to the configured base URL; get fetches
     * one offer and getAll several.
     */
    interface Api {
        @GET("v2/offer")
        fun get(): Flow<Response<OfferResponse>>

        @GET("v2/offers")
        fun getAll(): Flow<Response<MultiOfferResponse>>

        @POST("v2/offer/event")
        fun event(@Body body: OfferImpression): Flow<Unit>

        /**
         * Serialized as the JSON body of the event POST, with fields named as declared.
         */
        @JsonClass(generateAdapter = true)
        data class OfferImpression(val interactionId: String,
                                   val offerId: String,
                                   val direction: String)
    }
}
