/*
 * Declares a facade that returns a flow of Either carrying the given URL rewritten with a web
 * token.
 */
package au.com.mitenor.aglenergydev.domain.token

import au.com.mitenor.aglenergydev.data.common.Either
import kotlinx.coroutines.flow.Flow

object TokenContract {

    interface Facade {
        fun qualifyUrlWithToken(originalUrl: String): Flow<Either<String>>
    }
}
