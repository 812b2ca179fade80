/*
 * Declares the single repository operation that turns an id token into a flow of web token
 * responses.
 */
package au.com.mitenor.aglenergydev.data.token.webtoken

import au.com.mitenor.aglenergydev.data.token.webtoken.model.WebTokenResponse

import kotlinx.coroutines.flow.Flow

object WebTokenContract {
    interface Repository {
        fun get(idToken: String): Flow<WebTokenResponse>
    }
}
