/*
 * Refreshes credentials, exchanges their id token for a web token, then rewrites the URL through
 * TokenMapper; toEither converts the resulting flow.
 */
package au.com.mitenor.aglenergydev.domain.token

import au.com.mitenor.aglenergydev.data.auth.CredentialsContract
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.token.webtoken.WebTokenContract
import au.com.mitenor.aglenergydev.util.toEither
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map

class TokenFacade(
    private val credentialsRepository: CredentialsContract.Repository,
    private val webTokenRepository: WebTokenContract.Repository,
) : TokenContract.Facade {

    override fun qualifyUrlWithToken(originalUrl: String): Flow<Either<String>> {
        // flatMapConcat makes one web-token request per refreshed credential, in order; the id
        // token is asserted non-null before it is passed on.
        return credentialsRepository.refresh()
            .map { it.idToken }
            .flatMapConcat { webTokenRepository.get(it!!) }
            .map { TokenMapper.map(it, originalUrl) }.toEither()
    }
}
