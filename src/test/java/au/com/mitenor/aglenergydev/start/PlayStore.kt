package au.com.mitenor.aglenergydev.start

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The Play Store's part in the app's updates: there is no Play Store here, so Play core's own stand-in,
 * [FakeAppUpdateManager], answers where the app asks the factory for the real manager. [Device] offers an
 * update on it and plays the person's answer to the Play Store's update dialog.
 */
@Implements(AppUpdateManagerFactory::class)
class PlayStore {
    companion object {
        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = FakeAppUpdateManager(context)
    }
}
