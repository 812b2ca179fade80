/*
 * Declares the credential store contract: read, save, clear and refresh credentials as flows, plus
 * the persisted client configuration.
 */
package au.com.mitenor.aglenergydev.data.auth

import com.auth0.android.result.Credentials
import kotlinx.coroutines.flow.Flow

object CredentialsContract {

    interface Repository {
        fun get(): Flow<Credentials>
        fun set(credentials: Credentials): Flow<Unit>
        fun delete(): Flow<Unit>
        fun refresh(): Flow<Credentials>
        var credentialsClient: CredentialsClient
    }
}
