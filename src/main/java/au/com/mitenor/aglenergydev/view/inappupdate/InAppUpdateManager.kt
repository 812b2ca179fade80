/*
 * Turns the Play Core AppUpdateManager's callback API into flows that each emit at most one update
 * state or update info, wrapped in Either by toEither and mapEither. Each flow suspends in
 * suspendCancellableCoroutine until a Play listener resumes it, then emits that single value.
 * getUpdateStateFlow keeps its install listener in a shared field so that cancel can unregister it
 * later; only the most recently created listener is reachable that way.
 */
package au.com.mitenor.aglenergydev.view.inappupdate

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.toEither
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import timber.log.Timber

/**
 * [InAppUpdateManager] wraps play core in app update lib.
 */
class InAppUpdateManager(private val appUpdateManager: AppUpdateManager) : InAppUpdateContract.Manager {

  /**
   * Stays null until getUpdateStateFlow runs, and while it is null cancel does nothing.
   */
  private var updateListener: InstallStateUpdatedListener? = null

  override fun cancel() {
    updateListener?.let {
      appUpdateManager.unregisterListener(it)
    }
  }

  override fun checkUpdateDownloaded(): Flow<Either<InAppUpdateState>> = flow {
    suspendCancellableCoroutine<InAppUpdateState> { continuation ->
      appUpdateManager.appUpdateInfo.addOnSuccessListener {
        // Any other status leaves the continuation unresumed, so the flow emits nothing and stays
        // suspended until it is cancelled. There is no failure listener here.
        if (it.installStatus() == InstallStatus.DOWNLOADED) {
          continuation.resume(InAppUpdateState.DOWNLOADED)
        }
      }
    }.also {
      emit(it)
    }
  }.toEither().mapEither({ it }, { it })

  override fun getUpdateStateFlow(): Flow<Either<InAppUpdateState>> = flow {
    suspendCancellableCoroutine<InAppUpdateState> { continuation ->
      updateListener = InstallStateUpdatedListener { result ->
        when (result.installStatus()) {
          // The isActive checks matter because the listener can fire for DOWNLOADED and later for
          // INSTALLED, but a continuation accepts only one resume.
          InstallStatus.DOWNLOADED -> if (continuation.isActive) continuation.resume(InAppUpdateState.DOWNLOADED)
          InstallStatus.INSTALLED -> if (continuation.isActive) continuation.resume(InAppUpdateState.INSTALLED)
          else -> Timber.d("nothing to emit")
        }
      }
      // The listener stays registered after the value is emitted and is removed only through
      // cancel.
      updateListener?.let { appUpdateManager.registerListener(it) }
    }.also {
      emit(it)
    }
  }.toEither().mapEither({ it }, { it })

  override fun checkUpdateAvailability(): Flow<Either<AppUpdateInfo>> = flow {
    suspendCancellableCoroutine<AppUpdateInfo> { continuation ->
      appUpdateManager
        .appUpdateInfo
        .addOnSuccessListener {
          // Other availability values never resume the continuation. A failed lookup resumes with
          // the exception, which is thrown out of the flow into toEither.
          if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
            it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
          ) {
            continuation.resume(it)
          }
        }
        .addOnFailureListener { continuation.resumeWithException(it) }
    }.also {
      emit(it)
    }
  }.toEither().mapEither({ it }, { it })
}
