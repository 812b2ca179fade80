/*
 * Sets the two-way contract for the solar health screen. The view shows a loading, error or
 * details state and opens web links. The presenter takes the user's learn-more, health-check and
 * retry actions.
 */
package au.com.mitenor.aglenergydev.view.solarhealth

import au.com.mitenor.aglenergydev.data.solarhealth.model.SolarHealthDetails
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object SolarHealthContract {

    interface View {
        fun showLoading()
        fun showError(cause: Throwable)
        fun showSolarDetails(solarHealthDetails: SolarHealthDetails)
        fun navigateToLink(url: WebUrl)
    }

    interface Presenter: LifecyclePresenter<View> {
        fun onLearnMore(status: SolarHealthDetails.HealthStatus)
        fun onSolarHealthCheck(status: SolarHealthDetails.HealthStatus)
        fun onRetry()
    }

}
