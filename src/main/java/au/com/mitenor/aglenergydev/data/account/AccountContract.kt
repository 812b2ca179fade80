/*
 * Declares the repository interface whose get returns account responses as a flow of Either
 * values.
 */
package au.com.mitenor.aglenergydev.data.account

import au.com.mitenor.aglenergydev.data.account.model.AccountResponse
import au.com.mitenor.aglenergydev.data.common.Either

import kotlinx.coroutines.flow.Flow

object AccountContract {
    interface Repository {
        fun get(): Flow<Either<AccountResponse>>
    }
}
