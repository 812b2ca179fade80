package au.com.mitenor.aglenergydev.data.token.webtoken

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.token.webtoken.model.WebTokenResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

import retrofit2.http.GET
import retrofit2.http.Header

class WebTokenRepository constructor(
    val api: Api,
) : WebTokenContract.Repository {

    interface Api {
        @GET("v2/account/token")
        fun get(
            @Header("Id-Token") idToken: String
        ): Flow<WebTokenResponse>
    }

    /**
     * The Id-Token header carries the given idToken unchanged, and errors from the call are
     * rethrown as mapped by ApiExceptionMapper.
     */
    override fun get(idToken: String): Flow<WebTokenResponse> {
        return api.get(idToken)
            .catch { throw ApiExceptionMapper.map(it) }
    }
}
