/*
 * Declares the splash facade, whose calls each yield a flow of Either-wrapped InitialisationInfo:
 * one at app start and one after sign-in with Auth0 credentials.
 */
package au.com.mitenor.aglenergydev.domain.splash

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.domain.splash.model.InitialisationInfo
import com.auth0.android.result.Credentials
import kotlinx.coroutines.flow.Flow

object SplashContract {

    interface Facade {
        fun initialiseApp(): Flow<Either<InitialisationInfo>>
        fun authenticateUser(credentials: Credentials): Flow<Either<InitialisationInfo>>
    }
}
