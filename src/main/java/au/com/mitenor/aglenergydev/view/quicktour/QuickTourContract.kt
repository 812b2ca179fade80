/*
 * Declares the presenter and view interfaces for the quick tour. The presenter receives the
 * notifications, finish and skip actions, and the view shows loading, the pages, home or the
 * notification preference screen.
 */
package au.com.mitenor.aglenergydev.view.quicktour

import au.com.mitenor.aglenergydev.data.repository.QuickTourPage
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object QuickTourContract {
    interface Presenter : LifecyclePresenter<View> {
        fun onNotificationsSelected()

        fun onFinish()
        fun onSkip()
    }

    interface View {
        fun navigateToNotificationPreference()

        fun showHome()

        fun showLoading()
        fun showQuickTourPages(quickTourPages: Set<QuickTourPage>)
    }
}
