/*
 * Defines the repository contract: two mutable settings plus a flow that yields the config.
 */
package au.com.mitenor.aglenergydev.data.config

import au.com.mitenor.aglenergydev.data.config.model.Config
import kotlinx.coroutines.flow.Flow

object ConfigContract {
  interface Repository {
    var nameId: String
    var hasMultipleProperties: Boolean

    fun get(): Flow<Config>
  }
}
