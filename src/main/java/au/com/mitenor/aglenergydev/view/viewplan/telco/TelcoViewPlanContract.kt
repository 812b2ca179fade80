/*
 * Declares the MVP pair for the telco plan screen: the view renders an NBN or mobile plan and
 * opens web links, and the presenter reacts to selected external links.
 */
package au.com.mitenor.aglenergydev.view.viewplan.telco

import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub.Setting.TelcoViewPlan
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

class TelcoViewPlanContract {

    interface View {
        fun showNBNViewPlan(nbnViewPlan: TelcoViewPlan.NBNViewPlan)

        fun showMobileViewPlan(mobileViewPlan: TelcoViewPlan.MobileViewPlan)

        fun navigateToWebLink(webUrl: WebUrl)
    }

    interface Presenter : LifecyclePresenter<View> {
        fun onExternalLinkSelected(webUrl: WebUrl, analyticTag: String?)
    }
}
