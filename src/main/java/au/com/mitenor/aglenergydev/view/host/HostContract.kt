/*
 * Declares the host screen's contract: the presenter receives deep links, unauthorised-user
 * signals and update-prompt choices, and the view shows links, splash, session expiry and the app
 * update flow.
 */
package au.com.mitenor.aglenergydev.view.host

import android.net.Uri

import au.com.mitenor.aglenergydev.view.LifecyclePresenter

import com.google.android.play.core.appupdate.AppUpdateInfo

interface HostContract {
    interface Presenter : LifecyclePresenter<View> {
        fun onDeeplink(link: Uri, channelId: String? = null)
        fun onUserUnauthorised()
        fun onUpdatePromptSelected()
        fun onUpdatePromptDismissed()
    }

    interface View {
        fun showDeeplink(link: String)
        fun showSplash()
        fun showSessionExpired()
        fun startUpdateFlow(appUpdateInfo: AppUpdateInfo)
    }
}
