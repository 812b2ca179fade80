package au.com.mitenor.aglenergydev.view.inappupdate

import au.com.mitenor.aglenergydev.data.common.Either
import com.google.android.play.core.appupdate.AppUpdateInfo
import kotlinx.coroutines.flow.Flow

object InAppUpdateContract {
    interface Manager {
        /**
         * Emits the update info wrapped in Either, so failures travel down the same stream.
         */
        fun checkUpdateAvailability(): Flow<Either<AppUpdateInfo>>
        fun getUpdateStateFlow(): Flow<Either<InAppUpdateState>>
        fun checkUpdateDownloaded(): Flow<Either<InAppUpdateState>>
        fun cancel()
    }
}
