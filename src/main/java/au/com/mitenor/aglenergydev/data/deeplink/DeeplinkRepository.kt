/*
 * Resolves a URL string into a Deeplink by trying local mapping first, and calls the backend
 * resolve endpoint only when that mapping yields null.
 */
package au.com.mitenor.aglenergydev.data.deeplink

import android.net.Uri
import android.util.Base64

import au.com.mitenor.aglenergydev.data.deeplink.model.Deeplink
import au.com.mitenor.aglenergydev.data.deeplink.model.DeeplinkMapper
import au.com.mitenor.aglenergydev.data.deeplink.model.response.DeeplinkResponse
import au.com.mitenor.aglenergydev.util.mapError

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

class DeeplinkRepository(private val api: Api) : DeeplinkContract.Repository {

    companion object {

        const val INTERNAL_NAV_PATH = "aglmobileapp"
        const val INTERNAL_NAV_QUERY_KEY = "open"
    }

    interface Api {
        @GET("v2/deeplink")
        fun resolve(@Query("url") url: String): Single<DeeplinkResponse>
    }

    /**
     * A failure while parsing or mapping locally becomes a non-null error Single, so it never
     * falls through to the backend call.
     */
    override fun get(url: String) = try {

        // Deeplinks that map locally are resolved without a backend call.
        DeeplinkMapper.map(Uri.parse(url))
            ?.let { response -> Single.just(response) }
    } catch (exception: Exception) {
        Single.error<Deeplink>(exception)
    } ?: api.resolve(Base64.encodeToString(url.toByteArray(), Base64.NO_WRAP)).map {
        DeeplinkMapper.map(url, it)
    }.mapError()


}
