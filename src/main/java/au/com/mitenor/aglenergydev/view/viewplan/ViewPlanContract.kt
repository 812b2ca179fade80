/*
 * MVP contract for the plan screen. The presenter gets its view through LifecyclePresenter and
 * reacts to retry, menu, tab and change-plan events. It drives the view through calls for loading,
 * error, content, header, menu and web navigation.
 */
package au.com.mitenor.aglenergydev.view.viewplan

import au.com.mitenor.aglenergydev.data.viewplan.model.ViewPlanResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object ViewPlanContract {
    interface View {
        fun showLoading()
        fun showError(cause: Throwable)
        fun showViewPlanItems(item: ViewPlanResponse)
        fun showHeader(title: String, subtitle: String, productName: String)
        fun showMenu(resource: String, changePlan: WebUrl)
        fun navigateToWebLink(url: WebUrl)
    }

    interface Presenter : LifecyclePresenter<View> {
        fun onRetry()
        fun onActionMenu()
        fun onRateTabSelected()
        fun onFeaturesTabSelected()
        fun onChangePlan(url: WebUrl)
    }
}
