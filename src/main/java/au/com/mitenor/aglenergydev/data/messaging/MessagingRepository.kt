/*
 * Keeps the selected brand in SharedPreferences and exposes the minted-token and messaging
 * endpoints as flows. Any upstream error is passed through ApiExceptionMapper and rethrown. Reads
 * of brand go straight to preferences, so a value stored by setBrand is seen on the next read.
 * delete clears every key in that preferences file, not only the brand.
 */
package au.com.mitenor.aglenergydev.data.messaging

import android.content.SharedPreferences

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.messaging.model.Messaging
import au.com.mitenor.aglenergydev.data.messaging.model.response.MintedTokenResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

import retrofit2.http.GET
import retrofit2.http.Query

class MessagingRepository(
    private val api: Api,
    private val preferences: SharedPreferences
) : MessagingContract.Repository {

    companion object {
        private const val KEY_BRAND = "brand_id"
    }

    override val brand: String?
        get() = preferences.getString(KEY_BRAND, null)

    /**
     * commit writes synchronously, unlike the apply used by delete, so the brand is stored before
     * this call returns.
     */
    override fun setBrand(brand: String) {
        preferences.edit().run {
            putString(KEY_BRAND, brand)
            commit()
        }
    }

    override fun delete() {
        preferences.edit().clear().apply()
    }

    /**
     * Each read of this property builds a new request flow that yields only the mintedToken
     * string.
     */
    override val token: Flow<String>
        get() = api.getToken()
            .map { it.mintedToken }
            .catch { throw ApiExceptionMapper.map(it) }

    override fun get(entryPoint: String) =
        api.get(entryPoint).catch { throw ApiExceptionMapper.map(it) }

    interface Api {
        @GET("v2/messaging/mintedtoken")
        fun getToken(): Flow<MintedTokenResponse>

        @GET("v2/messaging")
        fun get(@Query("entryPoint") entryPoint: String): Flow<Messaging>
    }
}
