/*
 * Declares the help centre data contract: a repository that emits either the content or a failure
 * as a flow.
 */
package au.com.mitenor.aglenergydev.data.helpcentre

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import kotlinx.coroutines.flow.Flow

object HelpCentreContract {
    interface Repository {
        fun get(): Flow<Either<HelpCentre>>
    }
}
