/*
 * Defines the two sides of the rating prompt: the presenter receives user and lifecycle events,
 * and the view carries out the two actions it can be told to perform.
 */
package au.com.mitenor.aglenergydev.view.rating

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.LifecyclePresenter

object InAppRatingContract {

    interface Presenter : LifecyclePresenter<View> {
        fun onCancel()
        fun onLeaveFeedbackSelected()
        fun onRateAppSelected()
        fun onRatingDisplayed(appearAnalyticsEvent: String)
    }

    interface View {
        fun rateApp(onError: (Throwable) -> Unit)
        fun leaveFeedback(webUrl: WebUrl)
    }
}
