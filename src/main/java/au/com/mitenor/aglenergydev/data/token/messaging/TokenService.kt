package au.com.mitenor.aglenergydev.data.token.messaging

import kotlinx.coroutines.flow.Flow

/**
 * Interface for the Messaging Service to use for the app
 */
internal interface TokenService {
  /**
   * Gets the messaging service token
   */
  fun get(): Flow<String>

  /**
   * Deletes the messaging service token
   */
  fun delete(): Flow<Unit>
}
