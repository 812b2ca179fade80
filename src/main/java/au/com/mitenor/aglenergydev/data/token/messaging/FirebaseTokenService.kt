/*
 * Wraps Firebase messaging and installations as cold flows: get emits the current messaging token
 * once, and delete removes the installation before the messaging token.
 */
package au.com.mitenor.aglenergydev.data.token.messaging

import au.com.mitenor.aglenergydev.util.completableFlow
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class FirebaseTokenService(
  private val firebaseInstanceId: FirebaseMessaging,
  private val firebaseInstallations: FirebaseInstallations
) : TokenService {

  override fun get(): Flow<String> = flow {
    // Tasks.await blocks the collecting thread and throws on the main thread, and a null token
    // ends in the RuntimeException.
    Tasks.await(firebaseInstanceId.token)?.let { emit(it) }
      ?: throw RuntimeException("No current instance id")
  }

  override fun delete() = completableFlow {
    Tasks.await(firebaseInstallations.delete())
    Tasks.await(firebaseInstanceId.deleteToken())
  }
}
