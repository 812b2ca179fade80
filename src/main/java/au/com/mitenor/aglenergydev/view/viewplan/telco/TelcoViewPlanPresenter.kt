/*
 * Drives the telco plan screen from the single plan given at construction. On each attach it
 * stores the view, records a screen-state analytics event for the plan's kind, and tells the view
 * which layout to show. A link selection records an action event when a tag is present, then asks
 * the view to navigate.
 */
package au.com.mitenor.aglenergydev.view.viewplan.telco

import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.servicehub.TelcoServiceHub.Setting.TelcoViewPlan
import au.com.mitenor.aglenergydev.data.web.external.WebUrl

class TelcoViewPlanPresenter(
    private val telcoViewPlan: TelcoViewPlan,
    private val analytics: Analytics
) : TelcoViewPlanContract.Presenter {
    /**
     * Set only between onAttach and onDetach. While it is null, every call that would reach the
     * view is skipped.
     */
    private var view: TelcoViewPlanContract.View? = null

    companion object {
        private const val ANALYTICS_SCREEN_APPEARED_NBN = "app:servicehub:nbn:viewplan"
        private const val ANALYTICS_SCREEN_APPEARED_MOBILE = "app:servicehub:mobile:viewplan"
    }

    override fun onAttach(view: TelcoViewPlanContract.View) {
        super.onAttach(view)
        this.view = view
        showTelcoViewPlan(telcoViewPlan)
    }

    private fun showTelcoViewPlan(telcoViewPlan: TelcoViewPlan) {
        // A TelcoViewPlan that is neither NBN nor mobile produces no analytics event and no view
        // call.
        if (telcoViewPlan is TelcoViewPlan.NBNViewPlan) {
            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED_NBN))
            view?.showNBNViewPlan(telcoViewPlan)
        } else if (telcoViewPlan is TelcoViewPlan.MobileViewPlan) {
            analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SCREEN_APPEARED_MOBILE))
            view?.showMobileViewPlan(telcoViewPlan)
        }
    }

    override fun onDetach() {
        view = null
    }

    override fun onExternalLinkSelected(webUrl: WebUrl, analyticTag: String?) {
        if (analyticTag != null) {
            analytics.track(AnalyticsData(AnalyticsKind.ACTION, analyticTag))
        }
        view?.navigateToWebLink(webUrl)
    }
}
