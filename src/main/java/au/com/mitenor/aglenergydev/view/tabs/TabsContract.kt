/*
 * Presenter takes tab selections and update-install requests and is bound to a View through
 * LifecyclePresenter. The View shows pages, widgets, the account badge and in-app update prompts.
 */
package au.com.mitenor.aglenergydev.view.tabs

import au.com.mitenor.aglenergydev.view.LifecyclePresenter
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

object TabsContract {

	interface Presenter : LifecyclePresenter<View> {
		fun onUpdateInstall(appUpdateManager: AppUpdateManager)
		fun onTabSelected(selectedItemId: Int, selectedItemTitle: String, selectedItemAnalyticsTag: String)
	}

	interface View {
		fun showPage(id: Int, name: String)
		fun showWidgets(isWidgetEnabled: Boolean)
		fun showAccountNotificationBadge()
		fun hideAccountNotificationBadge()
		fun showUpdateSnackbar()
		fun callStartUpdateFlow(appUpdateInfo: AppUpdateInfo)
	}

}
